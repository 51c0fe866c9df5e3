/*
 * Sends JSON requests over HTTP or HTTPS and returns the server's reply as a string, turning
 * failures into error strings instead of throwing them. The GET and POST entry points check
 * whether the URL starts with "http:" and pass plain-HTTP calls to their own methods; HTTPS calls
 * build the connection, set headers and read the body here. Authorization tokens come from shared
 * preferences through getJSONReqHeader. Each request resets the static Constants.ERROR_CODE to 0
 * and some paths then set it, so callers can read it after the call. Streams and connections are
 * closed through the closeQuietly overloads, except in sendPostRequestHttp, which closes them
 * inline.
 */
package org.vellanor.omssantsang.controller;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;
import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.UnknownHostException;
import java.nio.charset.StandardCharsets;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManager;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;

import org.json.JSONException;
import org.json.JSONObject;
import org.vellanor.omssantsang.R;
import org.vellanor.omssantsang.app.App;
import org.vellanor.omssantsang.sslclient.EasySSLSocketFactory;
import org.vellanor.omssantsang.sslclient.EasyX509TrustManager;
import org.vellanor.omssantsang.utils.Constants;
import org.vellanor.omssantsang.utils.Logger;

/**
 * The request methods are all static; the Runnable part is only run, which reads from the static
 * in stream.
 */
public class HttpRequest implements Runnable {

    /**
     * These public streams are shared across the class; the request methods declare local in
     * variables that hide the static in, so only run reads it.
     */
    public static OutputStream os;
    public static InputStream in;
    /**
     * Set to a connection's error stream by the IO error handlers of ioErrorResult,
     * sendPostResponse and sendGETRequestHttp; being static, it holds whichever error stream was
     * assigned last.
     */
    private static InputStream input;
    private static OutputStream out;
    /**
     * The plain-HTTP methods declare a local httpConnection that hides this static field.
     */
    private static HttpURLConnection httpConnection;
    private static final String TAG = HttpRequest.class.getSimpleName();


    static SharedPreferences sharedPreferences;

    /**
     * 30 000 ms. It is the connect timeout for the HTTPS POST and both the read and connect
     * timeout for the plain-HTTP POST; the GET methods set no timeout.
     */
    private static final int HTTP_CONNECTION_TIMEOUT = 30 * 1000;


    @Override
    public void run()
    {

        System.out.println("inside run");

        try{

            // At most 1024 bytes are read in one call, into an array that stays local to this
            // method.
            byte[] outgoingbytes = new byte[1024];

            // available() is checked first, so the read only takes bytes that are already buffered
            // and does not wait for more.
            if(in.available()>0){
                in.read(outgoingbytes);
            }
        }catch(Exception e)
        {
            // Any exception, including a NullPointerException when in was never set, is printed
            // and swallowed.
            System.out.println("exp in run : "+e);

        }
    }

    /*
     * This method sends request(GET.)
     * returns response from server.
     */
    public static String sendGetRequestJSON(Context context, String server_url, byte data[]) {

        Logger.addLog("server_url : " + server_url);
        // Only a URL beginning with lowercase "http:" goes to the plain-HTTP method. Any other URL
        // takes the HTTPS path, and if its connection is not an HttpsURLConnection the cast fails
        // and the generic Exception handler returns the error string.
        if (server_url.startsWith("http:")) {
            //			Check if request is http.
            return sendGETRequestHttp(context, server_url, data);
        }
        HttpsURLConnection httpsConnection = null;
        InputStream in = null;
        String response = null;
        // Reset before the request so a code left by an earlier call is not reported; a successful
        // call leaves it at 0.
        Constants.ERROR_CODE = 0;
        try {
            URL url = new URL(server_url);
            {
                httpsConnection = (HttpsURLConnection) url.openConnection();

                // The verifier only hands each check to the platform default, so host names are
                // matched as they would be without it.
                httpsConnection.setHostnameVerifier(hostnameVerifier);


                String base = "<API_USERNAME>:<API_PASSWORD>";
                // NO_WRAP keeps the Base64 text on one line, because a line break inside a header
                // value would make the header invalid.
                String authHeader = "Basic " + Base64.encodeToString(base.getBytes(), Base64.NO_WRAP);
                httpsConnection.setRequestProperty("Authorization", authHeader);

            }


            {

                // code to GET data from the URL i.e CLIENT
                httpsConnection.setRequestMethod("GET");
                in = httpsConnection.getInputStream();
                // getInputStream runs before getResponseCode, and it throws IOException for 4xx
                // and 5xx statuses. So the else branch only sees other non-200 codes below 400,
                // while 4xx and 5xx end in ioErrorResult.
                int resCode = httpsConnection.getResponseCode();

                if (resCode == HttpsURLConnection.HTTP_OK) {
                    // READ ALL THE CONTENT OF the URL IN A STRING BUFFERFROM
                    StringBuffer b = new StringBuffer();
                    // Characters are decoded as UTF-8 and appended one at a time until read
                    // returns -1 at end of stream.
                    InputStreamReader reader = new InputStreamReader(in, StandardCharsets.UTF_8);
                    int ch;
                    while ((ch = reader.read()) != -1) {
                        // APPEND ALL THE CONTENT INTO THE STRING BUFFER
                        b.append((char) ch);
                    }
                    response = b.toString();
                } else {
                    // For example, a 204 reply gives "Error:No Content", and ERROR_CODE stays 0 on
                    // this branch.
                    response = "Error" + ':' + httpsConnection.getResponseMessage();
                }

                closeQuietly(in, httpsConnection);
                return response;

            }
        } catch (SecurityException e) {
            // Each handler below sets ERROR_CODE and builds its message before closing the stream
            // and connection.
            return securityErrorResult(httpsConnection, in);
        } catch (IOException e) {
            return ioErrorResult(httpsConnection, in, e);
        } catch (IllegalArgumentException e) {
            Logger.addLog("IllegalArgumentException exc");
            Constants.ERROR_CODE = Constants.IllegalArgumentException;
            response = "Error" + ':' + Constants.IllegalArgumentException + " -" + "Http operation.";
            closeQuietly(in, httpsConnection);
            return response;
        } catch (Exception exc) {
            Logger.addLog("Exc exc");
            Constants.ERROR_CODE = Constants.Exception;
            response = "Error" + ':' + Constants.Exception + " -" + "Http operation " + exc + '.';
            closeQuietly(in, httpsConnection);
            return response;
        }
    }

    /**
     * Records Constants.SecurityException in ERROR_CODE, puts the same code in the message, and
     * closes the stream and connection before returning.
     */
    private static String securityErrorResult(HttpsURLConnection httpsConnection, InputStream in) {
        String response;
        Logger.addLog("security exc");
        Constants.ERROR_CODE = Constants.SecurityException;
        response = "Error" + ':' + Constants.SecurityException + " - "
                + "GPRS Access Denied. Please restart application. -" + "Http operation.";
        closeQuietly(in, httpsConnection);
        return response;
    }

    /**
     * The error body is read only so it can be logged; the returned string is the same fixed
     * "Connection Failed" message whether or not the read works. The catch covers a null error
     * stream: getErrorStream returns null when there is no error body, and reading from null
     * throws.
     */
    private static String ioErrorResult(HttpsURLConnection httpsConnection, InputStream in, IOException ioe) {
        String response;
        Logger.addLog("IO exc");
        try {

            StringBuffer b = new StringBuffer();
            // Stored in the static input field rather than a local, so it replaces any error
            // stream assigned by an earlier call.
            input = httpsConnection.getErrorStream();
            Logger.addLog("input :" + input);

            int ch;
            while ((ch = input.read()) != -1) {
                b.append((char) ch);
            }
            String data1 = b.toString();
            Logger.addLog("response : " + data1);
        } catch (Exception e) {
            Logger.addLog("Exception :" + e.toString());
            Constants.ERROR_CODE = Constants.IOException;

            Logger.addLog(Constants.ERROR_CODE + " : " + ioe.getMessage());
            Logger.addLog(Constants.ERROR_CODE + " : " + ioe.toString());

            response = "Error" + ':' + Constants.IOException + " - "
                    + "Connection Failed. -" + "Http operation.";
            closeQuietly(in, httpsConnection);
            return response;
        }
        // Reached after the error body has been logged; this gives the same result as the catch
        // above.
        Constants.ERROR_CODE = Constants.IOException;

        response = "Error" + ':' + Constants.IOException + " - "
                + "Connection Failed. -" + "Http operation.";
        closeQuietly(in, httpsConnection);
        return response;
    }

    /**
     * The input is closed before the connection is disconnected; an IOException from close skips
     * the disconnect and is swallowed.
     */
    private static void closeQuietly(InputStream in, HttpsURLConnection httpsConnection) {
        try {
            if (in != null)
                in.close();
            if (httpsConnection != null)
                httpsConnection.disconnect();

        } catch (IOException e) {
        }
    }

    /*
     * This method sends request(POST.)
     * returns response from server.
     */
    public static String sendPostRequestJSON(Context context, String server_url, byte data[]) {
        // Always uses the Bearer-token header on HTTPS, because isBasicAuth is passed as false.
        return sendPostResponse(context, server_url, data, false);


    }

    /**
     * POST on HTTPS, with one of two TLS setups chosen by Constants.SSLPining. The result is the
     * response body on 200, the error body on statuses that throw IOException, "Error:" plus the
     * status message for other non-200 codes, or a fixed error string or code. isBasicAuth chooses
     * between the fixed Basic credentials and the stored Bearer token.
     */
    public static String sendPostResponse(Context context, String server_url, byte data[],
                                          boolean isBasicAuth) {

        // On plain HTTP, isBasicAuth is ignored; sendPostRequestHttp always sends
        // getJSONReqHeader's JSON in an Authentication header.
        if (server_url.startsWith("http:")) {
//			Check if request is http.
            return sendPostRequestHttp(context, server_url, data);
        } else {
            Logger.addLog("server_url : " + server_url);
            HttpsURLConnection httpsConnection = null;
            InputStream in = null;
            OutputStream out = null;
            String response = null;
            Constants.ERROR_CODE = 0;
            try {
                URL url = new URL(server_url);


                // Any value other than "y", compared ignoring case, replaces the process-wide
                // default socket factory. That affects every later HttpsURLConnection that does
                // not set its own factory, including those opened by sendGetRequestJSON. A new
                // factory, and so a new SSLContext, is created on each such call.
                if (!Constants.SSLPining.equalsIgnoreCase("y")) {
                    HttpsURLConnection.setDefaultSSLSocketFactory(new SSLSocketFactory() {
                        // Built on first use by getSSLContext and then reused for every socket
                        // this factory instance creates.
                        private SSLContext sslcontext = null;

                        private SSLContext createEasySSLContext() throws IOException {
                            try {
                                // The raw resource is loaded as a BKS keystore and used below as
                                // key material for a client certificate; trust decisions go to
                                // EasyX509TrustManager.
                                KeyStore localTrustStore = KeyStore.getInstance("BKS");

                                InputStream in = context.getResources().openRawResource(
                                        R.raw.oms);

                                // Load failures are logged but not rethrown, so the keystore may
                                // stay unloaded. Any error raised later in this method is wrapped
                                // into an IOException by the outer catch.
                                try {
                                    localTrustStore.load(in, "<KEYSTORE_PASSWORD>".toCharArray());
                                } catch (CertificateException e) {
                                    e.printStackTrace();
                                    Log.v("Exception", "CertificateException raised!!");
                                } catch (IOException e) {
                                    e.printStackTrace();
                                    Log.v("Exception", "IOException raised!!");
                                } finally {

                                    try {
                                        in.close();
                                    } catch (IOException e) {
                                        e.printStackTrace();
                                        Log.v("Exception", "IOException raised while closing input stream !!");
                                    }
                                }

                                // The KeyManagerFactory uses the same keystore, unlocked with a
                                // separate key password.
                                KeyManagerFactory kmf = KeyManagerFactory.getInstance("X509");
                                kmf.init(localTrustStore, "<KEY_PASSWORD>".toCharArray());
                                KeyManager[] keyManagers = kmf.getKeyManagers();


                                // Passing a null SecureRandom makes the context use the platform
                                // default source.
                                SSLContext sslContext = SSLContext.getInstance("TLS");
                                sslContext.init(keyManagers,
                                        new TrustManager[]{new EasyX509TrustManager()},
                                        null);


                                return sslContext;
                            } catch (Exception e) {
                                // Only the message survives the wrapping. The IOException comes
                                // out of createSocket during the connection and is handled by
                                // sendPostResponse's SSLException or IOException catch.
                                throw new IOException(e.getMessage());
                            }

                        }

                        // Builds the context lazily, so a failing keystore only shows up once the
                        // first socket is requested.
                        private SSLContext getSSLContext() throws IOException {
                            if (this.sslcontext == null) {
                                this.sslcontext = createEasySSLContext();
                            }
                            return this.sslcontext;
                        }

                        /**
                         * @see SocketFactory#createSocket()
                         */
                        public Socket createSocket() throws IOException {
                            // Returns an unconnected TLS socket from the lazily built context; the
                            // connection connects it later.
                            return getSSLContext().getSocketFactory().createSocket();
                        }

                        /**
                         * @see SocketFactory#createSocket(Socket, String, int, boolean)
                         */
                        public Socket createSocket(
                                Socket socket,
                                String host,
                                int port,
                                boolean autoClose) throws IOException, UnknownHostException {
                            // Wraps an already connected socket in TLS for the given host and
                            // port; autoClose decides whether closing the TLS socket also closes
                            // the socket underneath.
                            return getSSLContext().getSocketFactory().createSocket(
                                    socket,
                                    host,
                                    port,
                                    autoClose
                            );
                        }

                        // Equality is by class: the object must be exactly an
                        // EasySSLSocketFactory, and hashCode follows the same rule.
                        public boolean equals(Object obj) {
                            return ((obj != null) && obj.getClass().equals(EasySSLSocketFactory.class));
                        }

                        public int hashCode() {
                            return EasySSLSocketFactory.class.hashCode();
                        }

                        @Override
                        public Socket createSocket(String host, int port) throws IOException, UnknownHostException {
                            return null;
                        }

                        @Override
                        public Socket createSocket(String host, int port, InetAddress localHost, int localPort) throws IOException, UnknownHostException {
                            return null;
                        }

                        @Override
                        public Socket createSocket(InetAddress host, int port) throws IOException {
                            return null;
                        }

                        @Override
                        public Socket createSocket(InetAddress address, int port, InetAddress localAddress, int localPort) throws IOException {
                            return null;
                        }

                        @Override
                        public String[] getDefaultCipherSuites() {
                            return null;
                        }

                        @Override
                        public String[] getSupportedCipherSuites() {
                            return null;
                        }

                        public boolean isSecure(Socket socket) throws IllegalArgumentException {
                            return true;
                        }

                    });
                    // The default factory has to be set before openConnection, because an
                    // HttpsURLConnection takes the default factory when it is created.
                    httpsConnection = (HttpsURLConnection) url.openConnection();
                    httpsConnection.setHostnameVerifier(hostnameVerifier);
                } else {

                    // The pinning branch trusts only the single certificate in the raw resource
                    // and attaches its factory to this connection alone.
                    Log.d("omssantsang", "sendPostRequestJSONHttps: inside ssl ");

                    CertificateFactory cf = null;
                    cf = CertificateFactory.getInstance("X.509");

                    // Load the certificate from resources

                    Certificate ca;
                    // The same raw resource that the other branch reads as a BKS keystore is read
                    // here as one X.509 certificate.
                    InputStream caInput = context.getResources().openRawResource(R.raw.oms);

                    try {
                        ca = cf.generateCertificate(caInput);
                        System.out.println("ca=" + ((X509Certificate) ca).getSubjectDN());
                    } finally {
                        // The resource is closed even if parsing fails; a CertificateException
                        // then reaches the multi-catch below, which returns "".
                        caInput.close();
                    }

                    String keyStoreType = KeyStore.getDefaultType();
                    KeyStore keyStore = KeyStore.getInstance(keyStoreType);
                    // Loading with null creates an empty keystore; setCertificateEntry would throw
                    // KeyStoreException on a keystore that was never loaded.
                    keyStore.load(null, null);
                    keyStore.setCertificateEntry("ca", ca);

                    // Will trust only the certificates in the keyStore

                    TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
                    tmf.init(keyStore);

                    // Create an SSLContext and HttpsURLConnection

                    SSLContext sslContext = SSLContext.getInstance("TLS");

                    // No key managers are given, so no client certificate is sent in this branch.
                    sslContext.init(null, tmf.getTrustManagers(), null);

                    httpsConnection = (HttpsURLConnection) url.openConnection();

                    // Set on this connection only, so the process-wide default factory is left
                    // unchanged.
                    httpsConnection.setSSLSocketFactory(sslContext.getSocketFactory());
                    httpsConnection.setHostnameVerifier(hostnameVerifier);
                }


                // code to post data to the URL i.e SERVER
                httpsConnection.setConnectTimeout(HTTP_CONNECTION_TIMEOUT);
                httpsConnection.setDoInput(true);
                httpsConnection.setDoOutput(true);
                httpsConnection.setUseCaches(false);
                httpsConnection.setRequestMethod("POST");

                httpsConnection.setRequestProperty("Content-Type",
                        "application/json; charset=utf-8");
                // An empty body skips Content-Length and fixed-length mode. Otherwise fixed-length
                // mode requires exactly data.length bytes to be written, and write(data) below
                // provides exactly that many.
                if (data.length > 0) {
                    httpsConnection.setRequestProperty("Content-Length",
                            Integer.toString(data.length));
                    httpsConnection.setFixedLengthStreamingMode(data.length);
                }

                JSONObject jsonObject = getJSONReqHeader();

                try {
                    // getJSONReqHeader always puts AuthKey, with "" if no token is stored, so
                    // getString normally succeeds. If the key were missing, the JSONException is
                    // printed and the request goes out without an Authorization header.
                    if (isBasicAuth) {
                        String base = "<BASIC_AUTH_USERNAME>:<BASIC_AUTH_PASSWORD>";

                        // UTF-8 is stated explicitly, so the Basic header does not depend on the
                        // default charset.
                        byte[] encodeByte = Base64.encode(base.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
                        String authHeader = "Basic " + new String(encodeByte);
                        httpsConnection.setRequestProperty("Authorization", authHeader);
                    } else {
                        httpsConnection.setRequestProperty("Authorization", "Bearer " + jsonObject.getString("AuthKey"));
                    }

                    Log.d(TAG, "sendPostRequestJSON: Authorization header set");
                } catch (JSONException e) {
                    e.printStackTrace();
                }


                // getOutputStream opens the connection and runs the TLS handshake, so certificate
                // and handshake failures show up here, mostly as SSLException, which returns
                // "110".
                out = httpsConnection.getOutputStream();
                out.write(data);


                in = httpsConnection.getInputStream();
                // getInputStream runs first, so 4xx and 5xx statuses throw IOException, and their
                // error body becomes the response in the IOException handler.
                int resCode = httpsConnection.getResponseCode();

                if (resCode == HttpsURLConnection.HTTP_OK) {
                    // READ ALL THE CONTENT OF the URL IN A STRING BUFFERFROM

                    StringBuffer b = new StringBuffer();
                    // readLine drops line terminators, so a body such as "{\n\"a\":1\n}" comes
                    // back as "{\"a\":1}". The reader uses the platform default charset.
                    BufferedReader readers = new BufferedReader(new InputStreamReader(in));
                    String line;

                    while ((line = readers.readLine()) != null) {
                        b.append(line);
                    }

                    response = b.toString();
                } else {
                    // For example, a 204 reply gives "Error:No Content".
                    response = "Error" + ':' + httpsConnection.getResponseMessage();
                }

            } catch (SecurityException e) {
                // Each handler closes everything before returning; callers can only tell the
                // failure kind from the returned text.
                closeQuietly(in, out, httpsConnection);
                return "HTTP Error: GPRS Access Denied. Please restart application. Error Code : 105.";
            } catch (java.net.SocketTimeoutException e3) {
                closeQuietly(in, out, httpsConnection);
                return "Error: Please check GPRS availablity or the service is currently unavailable. Error Code : 105.";
            } catch (javax.net.ssl.SSLException e) {
                e.printStackTrace();
                closeQuietly(in, out, httpsConnection);
                // A bare "110" marks TLS failures, in contrast to the sentence-style messages
                // returned elsewhere.
                return "110";
            } catch (IOException e2) {
                // When the server sent an error body, for example a JSON reply with a 401, that
                // body becomes the response and the method falls through to the close at the end.
                // If getErrorStream is null, the read throws and the fixed 105 message is
                // returned.
                try {

                    StringBuffer b = new StringBuffer();
                    // Assigned to the static input field, which replaces the error stream of any
                    // earlier call.
                    input = httpsConnection.getErrorStream();
                    InputStreamReader reader = new InputStreamReader(input, StandardCharsets.UTF_8);

                    int ch;
                    while ((ch = reader.read()) != -1) {
                        b.append((char) ch);
                    }
                    response = b.toString();
                } catch (Exception e) {
                    closeQuietly(in, out, httpsConnection);
                    return "Error: Please check GPRS availablity or the service is currently unavailable. Error Code : 105.";
                }
            } catch (IllegalArgumentException e) {
                closeQuietly(in, out, httpsConnection);
                return "HTTP Error: Illegal Argument. Error Code : 106.";
            } catch (CertificateException | NoSuchAlgorithmException | KeyStoreException | KeyManagementException e) {
                e.printStackTrace();
                closeQuietly(in, out, httpsConnection);
                return "";
            } catch (Throwable e) {
                closeQuietly(in, out, httpsConnection);
                throw e;
            }

            // Reached on success, on a non-200 status below 400, and when an error body was read.
            closeQuietly(in, out, httpsConnection);
            return response;

        }
    }


    /*
     * This method sends request(POST.)
     * returns response from server.
     */
    public static String sendPostRequestHttp(Context context, String server_url, byte data[]) {
        // The plain-HTTP POST encodes failures as a code, then "*", then the full stack trace: 104
        // for SecurityException or unknown host, 105 for a timeout or an unreadable error body,
        // 106 otherwise. A non-200 status below 400 returns "", and ERROR_CODE is never set above
        // 0 here.
        Logger.addLog("server_url : " + server_url);
        HttpURLConnection httpConnection = null;
        InputStream in = null;
        OutputStream out = null;
        String response = null;
        Constants.ERROR_CODE = 0;
        try {
            // data must be non-null; a null array throws NullPointerException here, which the
            // final Exception handler turns into "106*" and a trace.
            Logger.addLog("data :" + new String(data));
            URL url = new URL(server_url);
            httpConnection = (HttpURLConnection) url.openConnection();
            httpConnection.setDoInput(true);
            httpConnection.setDoOutput(true);
            httpConnection.setUseCaches(false);
            httpConnection.setRequestMethod("POST");
            httpConnection.setRequestProperty("Content-Type", "application/json;charset=UTF-8");
            if (data.length > 0) {
                httpConnection.setRequestProperty("Content-Length",
                        Integer.toString(data.length));
                httpConnection.setFixedLengthStreamingMode(data.length);
            }
            // The header holds the whole JSON object, so a stored token "abc" is sent as
            // Authentication: {"AuthKey":"abc"}.
            httpConnection.setRequestProperty("Authentication", getJSONReqHeader().toString());
            // Both the read and connect timeouts are 30 000 ms here.
            httpConnection.setReadTimeout(HTTP_CONNECTION_TIMEOUT);
            httpConnection.setConnectTimeout(HTTP_CONNECTION_TIMEOUT);
            // code to post data to the URL i.e SERVER

            out = httpConnection.getOutputStream();
            out.write(data);
            in = httpConnection.getInputStream();
            int resCode = httpConnection.getResponseCode();

            // HttpsURLConnection.HTTP_OK is the 200 constant inherited from HttpURLConnection, so
            // the check is the same for plain HTTP.
            if (resCode == HttpsURLConnection.HTTP_OK) {
                // READ ALL THE CONTENT OF the URL IN A STRING BUFFERFROM

                StringBuffer b = new StringBuffer();
                BufferedReader reader = new BufferedReader(new InputStreamReader(in));


                String line;

                while ((line = reader.readLine()) != null) {
                    b.append(line);
                }

                response = b.toString();
            } else {
                response = "";
            }
        } catch (SecurityException e) {
            e.printStackTrace();
            response = "104*" + getStractrace(e);
        } catch (java.net.SocketTimeoutException e3) {
            e3.printStackTrace();
            response = "105*" + getStractrace(e3);
        } catch (java.net.UnknownHostException e) {
            e.printStackTrace();
            response = "104*" + getStractrace(e);
        } catch (IOException e2) {
            e2.printStackTrace();
            try {

                StringBuffer b = new StringBuffer();
                // A local stream here, unlike the other handlers, which write to the static input
                // field.
                InputStream input = httpConnection.getErrorStream();
                InputStreamReader reader = new InputStreamReader(input, StandardCharsets.UTF_8);

                int ch;
                while ((ch = reader.read()) != -1) {
                    b.append((char) ch);
                }
                response = b.toString();
            } catch (Exception e) {
                response = "105*" + getStractrace(e);
            }
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
            response = "106*" + getStractrace(e);
        } catch (Exception e) {
            response = "106*" + getStractrace(e);
        }

        // Resources are closed after every outcome; an IOException while closing replaces the
        // response with "106*" and a trace.
        try {
            if (out != null)
                out.close();
            if (in != null)
                in.close();
            if (httpConnection != null)
                httpConnection.disconnect();
        } catch (IOException e) {
            return "106*" + getStractrace(e);
        }
        return response;
    }

    /**
     * Closes the output, then the input, then disconnects; an IOException from an earlier close
     * skips the later steps.
     */
    static void closeQuietly(InputStream in, OutputStream out, HttpURLConnection httpsConnection) {
        try {
            if (out != null)
                out.close();
            if (in != null)
                in.close();
            if (httpsConnection != null)
                httpsConnection.disconnect();
        } catch (IOException e) {
        }
    }

    /**
     * The HttpsURLConnection overload is the more specific one, so HTTPS callers get it; the cast
     * makes the inner call choose the HttpURLConnection overload, and without it this method would
     * call itself forever.
     */
    private static void closeQuietly(InputStream in, OutputStream out, HttpsURLConnection httpsConnection) {
        closeQuietly(in, out, (HttpURLConnection) httpsConnection);
    }

    /**
     * Renders the full stack trace, cause chain included, into a string for the "code*trace"
     * results of sendPostRequestHttp.
     */
    public static String getStractrace(Exception exception) {
        StringWriter writer = new StringWriter();
        PrintWriter printWriter = new PrintWriter(writer);
        exception.printStackTrace(printWriter);
        return writer.toString();
    }

    /**
     * Looks up the default verifier on each call, so a later setDefaultHostnameVerifier also
     * applies to connections that use this verifier.
     */
    private static HostnameVerifier hostnameVerifier = new HostnameVerifier() {

        @Override
        public boolean verify(String hostname, SSLSession session) {

            HostnameVerifier hv = HttpsURLConnection.getDefaultHostnameVerifier();

            return hv.verify(hostname, session);
        }
    };


    /**
     * The plain-HTTP GET logs data but sends no body; data must still be non-null, or the logging
     * throws and the Exception handler answers. Unlike the other paths, a non-200 status is stored
     * in ERROR_CODE: 204 gives ERROR_CODE 204 and "Error: 204 -  No Content - Http operation.".
     */
    public static String sendGETRequestHttp(Context context, String server_url, byte data[]) {
        Logger.addLog("server_url : " + server_url);
        HttpURLConnection httpConnection = null;
        InputStream in = null;
        OutputStream out = null;
        String response = null;
        Constants.ERROR_CODE = 0;
        try {
            Logger.addLog("data :" + new String(data));
            URL url = new URL(server_url);
            httpConnection = (HttpURLConnection) url.openConnection();
            httpConnection.setDoInput(true);
            httpConnection.setUseCaches(false);
            httpConnection.setRequestMethod("GET");
            httpConnection.setRequestProperty("Content-Type",
                    "application/json;charset=UTF-8");
            httpConnection.setRequestProperty("Authentication", getJSONReqHeader().toString());
            in = httpConnection.getInputStream();
            // The second getResponseCode call returns the status cached by the first, so both see
            // the same code.
            Logger.addLog("hc Response code: " + httpConnection.getResponseCode());
            int resCode = httpConnection.getResponseCode();

            Logger.addLog("resCode in sendpostRequest ::" + resCode);
            String reponseMsg = httpConnection.getResponseMessage();
            if (resCode == HttpsURLConnection.HTTP_OK) {
                // READ ALL THE CONTENT OF the URL IN A STRING BUFFERFROM

                StringBuffer b = new StringBuffer();
                InputStreamReader reader = new InputStreamReader(in, StandardCharsets.UTF_8);
                int ch;
                while ((ch = reader.read()) != -1) {
                    // APPEND ALL THE CONTENT INTO THE STRING BUFFER
                    b.append((char) ch);
                }
                response = b.toString();
                Logger.addLog("response in sendPostRequestJSON ::" + response);
            } else {
                // RETURNTHE ERROR
                Logger.addLog("rturung :: " + "Error" + ": "
                        + resCode + " -  " + reponseMsg + " - " + "Http operation");
                Constants.ERROR_CODE = resCode;
                response = "Error" + ": " + resCode + " -  " + reponseMsg
                        + " - " + "Http operation.";
                closeQuietly(in, out, httpConnection);
                return response;
            }
        } catch (SecurityException e) {
            Logger.addLog("security exc");
            Constants.ERROR_CODE = Constants.SecurityException;
            response = "Error" + ':' + Constants.SecurityException + " - "
                    + "GPRS Access Denied. Please restart application. -" + "Http operation.";
            closeQuietly(in, out, httpConnection);
            return response;
        } catch (IOException e) {
            Logger.addLog("IO exc");
            try {

                StringBuffer b = new StringBuffer();
                // This writes the static input field, so it replaces the error stream stored by
                // any earlier call.
                input = httpConnection.getErrorStream();
                Logger.addLog("input :" + input);

                int ch;
                while ((ch = input.read()) != -1) {
                    b.append((char) ch);
                }
                String data1 = b.toString();
                Logger.addLog("response : " + data1);
            } catch (Exception e2) {
                Logger.addLog("Exception :" + e2.toString());
                Constants.ERROR_CODE = Constants.IOException;

                Logger.addLog(Constants.ERROR_CODE + " : " + e.getMessage());
                Logger.addLog(Constants.ERROR_CODE + " : " + e.toString());

                response = "Error" + ':' + Constants.IOException + " - "
                        + "Connection Failed. -" + "Http operation.";
                closeQuietly(in, out, httpConnection);
                return response;
            }
            Constants.ERROR_CODE = Constants.IOException;

            response = "Error" + ':' + Constants.IOException + " - "
                    + "Connection Failed. -" + "Http operation.";
            closeQuietly(in, out, httpConnection);
            return response;
        } catch (IllegalArgumentException e) {
            Logger.addLog("IllegalArgumentException exc");
            Constants.ERROR_CODE = Constants.IllegalArgumentException;
            response = "Error" + ':' + Constants.IllegalArgumentException + " -" + "Http operation.";
            closeQuietly(in, out, httpConnection);
            return response;
        } catch (Exception e) {
            Logger.addLog("Exc exc");
            Constants.ERROR_CODE = Constants.Exception;
            response = "Error" + ':' + Constants.Exception + " -" + "Http operation " + e + '.';
            closeQuietly(in, out, httpConnection);
            return response;
        }

        // Only a 200 reply reaches this close; every other outcome has already closed and
        // returned.
        closeQuietly(in, out, httpConnection);
        return response;
    }


    /**
     * Chooses which stored token to send. When the "APP" preference is missing or equals "self"
     * ignoring case, for example "SELF", the Authorization token is used; any other value selects
     * the SUPER_Authorization token. A token that is not found becomes "", so the result is
     * {"AuthKey":""}.
     */
    private static JSONObject getJSONReqHeader() {

        String HubAPP = App.getAppContext().getSharedPreferences(Constants.Prefs, Context.MODE_PRIVATE)
                .getString("APP", "self");

        String token;
        if (HubAPP != null && !HubAPP.equalsIgnoreCase("self")) {
            token = App.getAppContext().getSharedPreferences(Constants.Prefs, Context.MODE_PRIVATE)
                    .getString(Constants.SUPER_Authorization, "");
        } else {
            token = App.getAppContext()
                    .getSharedPreferences(Constants.Prefs, Context.MODE_PRIVATE).getString(Constants.Authorization, "");

        }


        // The only key is AuthKey; sendPostResponse reads it back by that name, and the plain-HTTP
        // methods send the whole object as a header.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("AuthKey", token);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return jsonObject;
    }
}
