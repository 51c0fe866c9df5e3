// Stand-in for the OMS back end and its S3 bucket (servers not reachable here), written from the app's calls.
// One HTTPS server on 127.0.0.1:443 and :14251 answers every host the app names (stubs/hosts maps them to
// 127.0.0.1); replies are computed from the request and the in-memory State loaded from stubs/seed.json.
package omsstub;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.BindException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public final class OmsServer {

    static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
    private static final String SERVERS = "omsstub.servers";
    private static final String OWNER = "omsstub.handler";
    private static final HttpHandler HANDLER = OmsServer::handle;
    private static final Map<String, Route> ROUTES = new HashMap<>();
    private static volatile State state;

    interface Route {
        Reply handle(Call c) throws Exception;
    }

    static {
        on("api.example", "login/santsangAuthenticate.json", false, LoginRoutes::authenticate);
        on("api.example", "config/santsangRefresh.json", true, LoginRoutes::refresh);
        for (String op : new String[]{"register", "sendOTP", "resendOTP", "verifyOTP", "setMPIN"}) {
            on("api.sample.example", "santsangReg/" + op + ".json", false, c -> LoginRoutes.sevakendraReg(c, op, false));
            on("api.sample.example", "santsangMpin/" + op + ".json", false, c -> LoginRoutes.sevakendraReg(c, op, true));
            on("mobile-backend.example", "registration/" + op + ".json", false, c -> LoginRoutes.memberReg(c, op, false));
            on("mobile-backend.example", "mpin/" + op + ".json", false, c -> LoginRoutes.memberReg(c, op, true));
        }
        on("service.example", "registration/getOtpSenderList.json", false, LoginRoutes::otpSenders);
        on("app.service.example", "registration/changeMobile.json", false, LoginRoutes::changeMobile);

        on("server.example", "santsangMemberReg/register.json", true, MemberRoutes::register);
        on("server.example", "santsangMemberReg/sendOTP.json", true, MemberRoutes::sendOtp);
        on("server.example", "santsangMemberReg/resendOTP.json", true, MemberRoutes::sendOtp);
        on("server.example", "santsangMemberReg/verifyOTP.json", true, MemberRoutes::verifyOtp);
        on("server.example", "santsangMemberReg/captureSelfie.json", true, MemberRoutes::captureSelfie);
        on("server.example", "santsangMemberReg/reCaptureSelfie.json", true, MemberRoutes::reCaptureSelfie);
        on("api.example", "santsangMemberReg/reRegister.json", true, MemberRoutes::reRegister);
        on("api.example", "santsangMemberReg/getRegisterMembers.json", true, MemberRoutes::registeredMembers);
        on("api.sample.example", "santsangMemberReg/getRegisterOperatorMembers.json", true, MemberRoutes::registeredMembers);
        on("service.example", "santsangMemberReg/appntAttendanceOperator.json", true, MemberRoutes::appointOperators);
        on("app.service.example", "attendance/markAttendance.json", true, MemberRoutes::markAttendance);

        on("api.sample.example", "santsangMemberReg/setGeoLocation.json", true, DashboardRoutes::setGeoLocation);
        on("mobile-backend.example", "santsangView/uploadSantsangReceipt.json", true, DashboardRoutes::uploadReceipt);
        on("api.example", "omsmaster/logs.json", true, DashboardRoutes::logs);

        on("api.example service.example", "santsangView/getAudioVideoData.json", true, SantsangRoutes::schedule);

        on("app.service.example", "payment/getPaymentSchemesForSatsang.json", true, PaymentRoutes::schemes);
        on("app.service.example", "payment/sevakendraSearchforPayment.json", true, PaymentRoutes::sevakendraSearch);
        on("api.example", "payment/userSearchForPayment.json", true, PaymentRoutes::userSearch);
        on("service.example", "payment/getSantasangRechargeTxnMetaInfo.json", true, PaymentRoutes::initiate);
        on("service.example payments.example", "payment/pushSantsangRechargeTxnInfo.json", true, PaymentRoutes::push);
        on("service.example", "payment/santsangPaymentHistory.json", true, PaymentRoutes::history);
        on("oms.sampletrust.example", "pdf/generatePayReceiptDocSatsang.json", false, PaymentRoutes::receipt);
        on("app.service.example", "pdf/generatePayReceiptDoc.json", false, PaymentRoutes::receipt);
    }

    private OmsServer() {
    }

    private static void on(String hosts, String path, boolean auth, Route route) {
        for (String host : hosts.split(" ")) {
            ROUTES.put(host + "/OMSMob/" + path, auth ? c -> c.st.authorize(c) ? route.handle(c) : c.st.tokenError(c) : route);
        }
    }

    /** Starts the listeners once per JVM; in each class loader it also points them at this loader's state. */
    @SuppressWarnings("unchecked")
    public static synchronized void start() {
        if (state == null) {
            reset();
        }
        Map<Object, Object> props = System.getProperties();
        if (props.get(OWNER) == HANDLER) {
            return;
        }
        List<HttpServer> servers = (List<HttpServer>) props.get(SERVERS);
        if (servers == null) {
            servers = listen();
            props.put(SERVERS, servers);
        }
        for (HttpServer server : servers) {
            try {
                server.removeContext("/");
            } catch (IllegalArgumentException none) {
                // first start: no context yet
            }
            server.createContext("/", HANDLER);
        }
        props.put(OWNER, HANDLER);
    }

    /** Reloads the seed: stubs/seed.json, or the file named by -Domsstub.seed. */
    public static synchronized void reset() {
        state = State.load(System.getProperty("omsstub.seed", "stubs/seed.json"));
    }

    public static State state() {
        return state;
    }

    /** The text last "sent" by SMS to this mobile number, or null. */
    public static String lastSms(String mobile) {
        return state.lastSms(mobile);
    }

    private static List<HttpServer> listen() {
        List<HttpServer> servers = new ArrayList<>();
        try {
            char[] pass = "changeit".toCharArray();
            KeyStore ks = KeyStore.getInstance("PKCS12");
            try (InputStream in = new FileInputStream(System.getProperty("omsstub.keystore", "stubs/oms.p12"))) {
                ks.load(in, pass);
            }
            KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            kmf.init(ks, pass);
            SSLContext tls = SSLContext.getInstance("TLS");
            tls.init(kmf.getKeyManagers(), null, null);
            for (int port : new int[]{443, 14251}) {
                try {
                    HttpsServer server = HttpsServer.create(
                            new InetSocketAddress(InetAddress.getByName("api.example"), port), 0);
                    server.setHttpsConfigurator(new HttpsConfigurator(tls));
                    server.setExecutor(Executors.newCachedThreadPool(r -> {
                        Thread t = new Thread(r, "omsstub-" + port);
                        t.setDaemon(true);
                        return t;
                    }));
                    server.start();
                    servers.add(server);
                } catch (BindException e) {
                    System.err.println("omsstub: port " + port + " already in use, left to its owner");
                }
            }
        } catch (Exception e) {
            throw new IllegalStateException("omsstub: cannot start", e);
        }
        return servers;
    }

    private static void handle(HttpExchange ex) {
        State st = state;
        Reply reply;
        try {
            Call c = new Call(st, ex);
            if (c.host.endsWith(".amazonaws.com")) {
                reply = SantsangRoutes.s3(c);
            } else {
                Route route = ROUTES.get(c.host + c.path);
                if (route == null) {
                    reply = Reply.raw(404, "text/plain", ("No such resource: " + c.host + c.path).getBytes(StandardCharsets.UTF_8));
                } else {
                    synchronized (st) {
                        reply = route.handle(c);
                        if (reply.body == null) {
                            reply.body = envelope(reply, st.issueToken(c.subject));
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            reply = Reply.raw(500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
        try {
            Headers h = ex.getResponseHeaders();
            reply.headers.forEach(h::add);
            h.add("Content-Type", reply.type);
            boolean empty = reply.body.length == 0 || "HEAD".equals(ex.getRequestMethod());
            ex.sendResponseHeaders(reply.http, empty ? -1 : reply.body.length);
            if (!empty) {
                try (OutputStream out = ex.getResponseBody()) {
                    out.write(reply.body);
                }
            }
        } catch (Exception e) {
            System.err.println("omsstub: reply not delivered: " + e);
        } finally {
            ex.close();
        }
    }

    private static byte[] envelope(Reply r, String token) {
        Map<String, Object> env = new LinkedHashMap<>();
        env.put("STS", r.sts);
        env.put("MSG", r.msg);
        env.put("TKN", token);
        env.put("CONTENT", r.content);
        String json = GSON.toJson(env);
        StringBuilder ascii = new StringBuilder(json.length());
        for (char ch : json.toCharArray()) {
            if (ch < 0x80) {
                ascii.append(ch);
            } else {
                ascii.append(String.format("\\u%04x", (int) ch));
            }
        }
        return ascii.toString().getBytes(StandardCharsets.US_ASCII);
    }

    static Map<String, Object> obj(Object... keyValues) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < keyValues.length; i += 2) {
            m.put((String) keyValues[i], keyValues[i + 1]);
        }
        return m;
    }

    /** One request: host (no port), path with repeated slashes folded, query, JSON body, session subject. */
    static final class Call {
        final State st;
        final String method, host, path;
        final Headers headers;
        final byte[] raw;
        final Map<String, String> query = new HashMap<>();
        final JsonObject body;
        String subject;

        Call(State st, HttpExchange ex) throws Exception {
            this.st = st;
            method = ex.getRequestMethod();
            headers = ex.getRequestHeaders();
            String h = headers.getFirst("Host") == null ? "" : headers.getFirst("Host").toLowerCase();
            host = h.contains(":") ? h.substring(0, h.indexOf(':')) : h;
            path = ex.getRequestURI().getRawPath().replaceAll("/{2,}", "/");
            String q = ex.getRequestURI().getRawQuery();
            if (q != null) {
                for (String pair : q.split("&")) {
                    int eq = pair.indexOf('=');
                    if (eq > 0) {
                        query.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
                    }
                }
            }
            raw = ex.getRequestBody().readAllBytes();
            JsonObject parsed = new JsonObject();
            try {
                JsonElement e = JsonParser.parseString(new String(raw, StandardCharsets.UTF_8));
                if (e.isJsonObject()) {
                    parsed = e.getAsJsonObject();
                }
            } catch (RuntimeException notJson) {
                // S3 uploads and GETs carry no JSON
            }
            body = parsed;
        }

        boolean has(String key) {
            return body.has(key) && !body.get(key).isJsonNull();
        }

        String s(String key) {
            JsonElement e = body.get(key);
            if (e == null || e.isJsonNull()) {
                return "";
            }
            return e.isJsonPrimitive() ? e.getAsString().trim() : e.toString();
        }
    }

    /** A reply: the JSON envelope (sts, msg, content) unless body is set for a raw HTTP answer. */
    static final class Reply {
        int http = 200;
        String sts = "200", msg = "", type = "application/json; charset=utf-8";
        Object content;
        byte[] body;
        final Map<String, String> headers = new LinkedHashMap<>();

        static Reply ok(String msg, Object content) {
            Reply r = new Reply();
            r.msg = msg;
            r.content = content;
            return r;
        }

        static Reply fail(String sts, String msg) {
            Reply r = new Reply();
            r.sts = sts;
            r.msg = msg;
            return r;
        }

        static Reply raw(int http, String type, byte[] body) {
            Reply r = new Reply();
            r.http = http;
            r.type = type;
            r.body = body;
            return r;
        }
    }
}
