// Stand-in for the OMS santsang schedule service and the S3 media bucket, written from the app's calls
// (WebCalls.getSantsangSchedule, GetSantsangScheduleController, DownloadActivity and UploadFileS3Bucket
// through the AWS SDK: bucket-region HEAD probe, GetObject with Range, PutObject).
package omsstub;

import static omsstub.OmsServer.obj;

import java.io.ByteArrayOutputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.ZoneOffset;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import omsstub.OmsServer.Call;
import omsstub.OmsServer.Reply;
import omsstub.State.Media;
import omsstub.State.Sevakendra;

final class SantsangRoutes {

    private static final Pattern RANGE = Pattern.compile("bytes=(\\d+)-(\\d*)");
    private static final Pattern ACCESS_KEY = Pattern.compile("Credential=([^/,\\s]+)/|^AWS ([^:]+):");

    private SantsangRoutes() {
    }

    /** santsangView/getAudioVideoData.json: the sevakendra's next santsang and its media (weekly rotation). */
    static Reply schedule(Call c) {
        State st = c.st;
        Sevakendra sk = st.sevakendra(c.s("sevakendraId"));
        if (sk == null) {
            return Reply.fail("404", "Sevakendra ID " + c.s("sevakendraId") + " not found.");
        }
        LocalDate date = State.santsangDate(sk);
        return Reply.ok("Success", obj("sevakendraId", sk.id, "sevakendraName", sk.name,
                "playDayOfWeek", sk.day, "playTimeOfDay", sk.time, "langCode", sk.langCode,
                "pravachanTemplate", sk.saujanya, "grade", sk.grade,
                "memberTotal", String.valueOf(st.registered(sk).size()), "lastGrade", sk.lastGrade,
                "lastAttended", sk.lastAttended, "qrAttendanceTimeout", st.config.qrAttendanceTimeout,
                "bhajan", items(st, sk, date, "bhajan"), "pravachan", items(st, sk, date, "pravachan"),
                "info", items(st, sk, date, "info"), "mantra", items(st, sk, date, "mantra")));
    }

    /** The week's one item of the category (what the app plays of it), or none. */
    private static List<Object> items(State st, Sevakendra sk, LocalDate date, String category) {
        List<Media> pool = new ArrayList<>();
        for (Media m : st.media) {
            if (m.category.equals(category) && (m.langCode.equals("all") || m.langCode.equalsIgnoreCase(sk.langCode))) {
                pool.add(m);
            }
        }
        List<Object> list = new ArrayList<>();
        if (!pool.isEmpty()) {
            Media m = pool.get((int) Math.floorMod(date.toEpochDay() / 7 + sk.mediaShift, (long) pool.size()));
            list.add(obj("videoId", m.id, "videoSize", String.valueOf(m.size), "videoName", m.fileName(),
                    "videoChecksum", State.digest("MD5", st.object(st.config.s3Path + m.fileName())),
                    "slotDateTime", date + " " + sk.time + ":00", "slotDate", date.toString(),
                    "videoLength", m.length, "mediaType", m.mediaType, "langCode", m.langCode,
                    "entityType", category.toUpperCase()));
        }
        return list;
    }

    /** The bucket, virtual-hosted (<bucket>.s3[-region].amazonaws.com) or path style (s3.amazonaws.com/<bucket>). */
    static Reply s3(Call c) throws Exception {
        State st = c.st;
        String bucket;
        String key;
        if (c.host.equals("s3.amazonaws.com")) {
            String p = c.path.substring(1);
            bucket = p.contains("/") ? p.substring(0, p.indexOf('/')) : p;
            key = p.contains("/") ? p.substring(p.indexOf('/') + 1) : "";
        } else {
            bucket = c.host.substring(0, c.host.indexOf(".s3"));
            key = c.path.substring(1);
        }
        key = URLDecoder.decode(key.replace("+", "%2B"), "UTF-8");
        if (!bucket.equals(st.config.bucket)) {
            return error(404, "NoSuchBucket", "The specified bucket does not exist.");
        }
        // An empty key answers 200 with an empty body, whereas S3 answers a GET of the bucket
        // itself with an XML listing of its objects.
        if (key.isEmpty()) {
            Reply probe = Reply.raw(200, "application/xml", new byte[0]);
            probe.headers.put("x-amz-bucket-region", st.config.s3Region);
            return probe;
        }
        boolean put = c.method.equals("PUT");
        // Only the access key id in the Authorization header is compared. The request signature is
        // never verified, unlike S3, which rejects a bad signature with SignatureDoesNotMatch.
        Matcher ak = ACCESS_KEY.matcher(String.valueOf(c.headers.getFirst("Authorization")));
        String accessKey = ak.find() ? (ak.group(1) != null ? ak.group(1) : ak.group(2)) : "";
        if (!accessKey.equals(put ? st.config.s3UploadAccessKey : st.config.s3AccessKey)) {
            return error(403, "InvalidAccessKeyId", "The AWS Access Key Id you provided does not exist in our records.");
        }
        if (put) {
            String sha = c.headers.getFirst("x-amz-content-sha256");
            byte[] data = sha != null && sha.startsWith("STREAMING-") ? unchunk(c.raw) : c.raw;
            synchronized (st) {
                st.uploads.put(key, data);
            }
            Reply stored = Reply.raw(200, "application/xml", new byte[0]);
            stored.headers.put("ETag", "\"" + State.digest("MD5", data) + "\"");
            return stored;
        }
        byte[] data;
        synchronized (st) {
            data = st.object(key);
        }
        if (data == null) {
            return error(404, "NoSuchKey", "The specified key does not exist.");
        }
        int from = 0;
        int to = data.length - 1;
        // A suffix range such as bytes=-500 does not match RANGE, so it is served as the whole
        // object with 200, whereas S3 returns the last 500 bytes with 206.
        Matcher range = RANGE.matcher(String.valueOf(c.headers.getFirst("Range")));
        if (range.matches()) {
            from = (int) Math.min(Long.parseLong(range.group(1)), data.length);
            to = range.group(2).isEmpty() ? to : (int) Math.min(to, Long.parseLong(range.group(2)));
            if (from > to) {
                return error(416, "InvalidRange", "The requested range is not satisfiable.");
            }
        }
        synchronized (st) {
            if (!c.method.equals("HEAD") && st.brokenMediaGets > 0) {
                st.brokenMediaGets--;
                to = from + (to - from) / 2;
            }
        }
        Reply r = Reply.raw(range.matches() ? 206 : 200, "application/octet-stream",
                Arrays.copyOfRange(data, from, to + 1));
        if (range.matches()) {
            r.headers.put("Content-Range", "bytes " + from + "-" + to + "/" + data.length);
        }
        if (c.method.equals("HEAD")) {
            r.headers.put("Content-Length", String.valueOf(r.body.length));
        }
        r.headers.put("ETag", "\"" + State.digest("MD5", data) + "\"");
        r.headers.put("Accept-Ranges", "bytes");
        // Last-Modified is the time of this request, not the time the object was stored, which is
        // what S3 reports.
        r.headers.put("Last-Modified", DateTimeFormatter.RFC_1123_DATE_TIME.format(ZonedDateTime.now(ZoneOffset.UTC)));
        return r;
    }

    private static Reply error(int http, String code, String message) {
        return Reply.raw(http, "application/xml", ("<?xml version=\"1.0\" encoding=\"UTF-8\"?><Error><Code>" + code
                + "</Code><Message>" + message + "</Message></Error>").getBytes(StandardCharsets.UTF_8));
    }

    /** Body of an aws-chunked upload: "<hex size>;chunk-signature=...\r\n<data>\r\n" until size 0. */
    private static byte[] unchunk(byte[] raw) {
        // The chunk-signature of each chunk is skipped here, while S3 verifies every one of them.
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        int i = 0;
        while (i < raw.length) {
            int eol = i;
            while (eol + 1 < raw.length && !(raw[eol] == '\r' && raw[eol + 1] == '\n')) {
                eol++;
            }
            int size = Integer.parseInt(new String(raw, i, eol - i, StandardCharsets.US_ASCII).split(";")[0].trim(), 16);
            if (size == 0) {
                break;
            }
            out.write(raw, eol + 2, size);
            i = eol + 2 + size + 2;
        }
        return out.toByteArray();
    }
}
