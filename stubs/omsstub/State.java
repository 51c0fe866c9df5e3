// Stand-in for the OMS back end's data, written from the app's calls: the seed (stubs/seed.json), sessions,
// OTPs and the SMS outbox, payments and subscriptions, santsang schedules and media objects, received logs.
package omsstub;

import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.time.DayOfWeek;
import java.time.Instant;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.time.temporal.TemporalAdjusters;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.Set;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public final class State {

    static final DateTimeFormatter DMY = DateTimeFormatter.ofPattern("dd-MM-yyyy");
    static final DateTimeFormatter DMY_SLASH = DateTimeFormatter.ofPattern("dd/MM/yyyy");
    static final SecureRandom RANDOM = new SecureRandom();
    private static final byte[] MEDIA_KEY = "SantsangMediaKey".getBytes(StandardCharsets.US_ASCII);

    public Config config;
    public List<Map<String, String>> menu;
    public List<Media> media;
    public List<Sevakendra> sevakendras;
    public List<Member> members;

    public final transient Map<String, Payment> payments = new LinkedHashMap<>();
    /** Every SMS "sent": {mobile, text}. */
    public final transient List<String[]> outbox = new ArrayList<>();
    /** Santsang logs received from the app: {Id, logType, logContent}. */
    public final transient List<Map<String, String>> logs = new ArrayList<>();
    public final transient List<String> attendance = new ArrayList<>();
    public final transient List<String> mobileChangeRequests = new ArrayList<>();
    /** Objects PUT into the bucket, by key. */
    public final transient Map<String, byte[]> uploads = new HashMap<>();
    /** A test's control: this many next media GETs break off halfway (a dropped connection). */
    public transient int brokenMediaGets;
    private final transient Map<String, String> tokens = new HashMap<>();
    private final transient Set<String> expiredTokens = new HashSet<>();
    private final transient Map<String, Otp> otps = new HashMap<>();
    private final transient Map<String, byte[]> objects = new HashMap<>();
    private transient int invoiceSeq;

    public static final class Config {
        public String appVersion, appVersionBeta, appUrl, logEnable, bucket, s3Region, s3Path, s3UploadPath;
        public String s3AccessKey, s3Secret, s3UploadAccessKey, s3UploadSecret, payKey, paySalt, merchantSecretKey;
        public String operatorDesignationId, downloadStopBeforeSantsang, downloadStartAfterSantsang;
        public String stopAttendanceAfterSantsang, qrAttendanceTimeout, qrPaymentTimeoutInSec;
        public String qrPaymentCallBackRespInSec, upiVpa, upiPayee;
        public int subscriptionDays, graceDays, renewBeforeDays, minMembers, maxOperators, otpValidMinutes;
        public Scheme scheme;
    }

    /** The one payment scheme; isSantasangScheme "N" leads to PaymentActivity, else to SevaKendraIdActivity. */
    public static final class Scheme {
        public String schemeId, schemeName, schemeAmount, paymentType, isSantasangScheme, isSantsangRecharge;
    }

    public static final class Sevakendra {
        public String id, name, samitiId, samiti, talukaId, taluka, districtId, district, peeth, area, villageId;
        /** Janganana id of the head, who registers the sevakendra on the app and receives its OTPs. */
        public String adhyaksha;
        /** Null until the sevakendra is registered on the app. */
        public String mpin;
        /** Santsang schedule: English day name, "HH:mm", "marathi"/"hindi". */
        public String day, time, langCode;
        public String location, photoProof, grade, lastGrade, lastAttended;
        public transient String locationName, saujanya = "";
        /** Added to the weekly media rotation (a test may move it to get a new schedule). */
        public transient int mediaShift;
        /** Null = unpaid; set by a completed payment. */
        public transient LocalDate paidUntil;
    }

    public static final class Member {
        public String id, name, mobile, village, home, designation, sadasyaType, regSk, regDate, operator, readOnly;
        public String mpin;
        public transient byte[] photo;
    }

    public static final class Media {
        public String id, category, title, mediaType, langCode;
        public int size;
        public long length;

        String fileName() {
            return id + ("video".equals(mediaType) ? ".mp4" : ".mp3");
        }
    }

    public static final class Payment {
        public String serverTokenNo, schemeId, amount, paymentType, forId, forName, skId, payerSk, payerName;
        public String payerMobile, behalfOf, userRelation, invoiceNo, invoiceToken, saujanya = "";
        /** INITIATED, SUCCESS, FAILED or CANCELLED. */
        public String status = "INITIATED";
        public boolean upiArrived;
        public LocalDateTime created, completed;
        public LocalDate validTill;
    }

    private static final class Otp {
        String code;
        Instant expires;
        boolean verified;
    }

    static State load(String path) {
        try (Reader in = new InputStreamReader(new FileInputStream(path), StandardCharsets.UTF_8)) {
            State st = OmsServer.GSON.fromJson(in, State.class);
            for (Sevakendra sk : st.sevakendras) {
                sk.location = sk.location == null ? "" : sk.location;
                sk.photoProof = sk.photoProof == null ? "N" : sk.photoProof;
            }
            for (Member m : st.members) {
                m.mobile = m.mobile == null ? "" : m.mobile;
                m.regSk = m.regSk == null ? "" : m.regSk;
                m.designation = m.designation == null ? "-" : m.designation;
                m.operator = m.operator == null ? "N" : m.operator;
                m.readOnly = m.readOnly == null ? "N" : m.readOnly;
            }
            return st;
        } catch (Exception e) {
            throw new IllegalStateException("omsstub: cannot read seed " + path, e);
        }
    }

    public synchronized Sevakendra sevakendra(String id) {
        for (Sevakendra sk : sevakendras) {
            if (sk.id.equalsIgnoreCase(id)) {
                return sk;
            }
        }
        return null;
    }

    public synchronized Member member(String id) {
        for (Member m : members) {
            if (m.id.equals(id)) {
                return m;
            }
        }
        return null;
    }

    public synchronized String lastSms(String mobile) {
        for (int i = outbox.size() - 1; i >= 0; i--) {
            if (outbox.get(i)[0].equals(mobile)) {
                return outbox.get(i)[1];
            }
        }
        return null;
    }

    public synchronized void setSchedule(String sevakendraId, String day, String time) {
        Sevakendra sk = sevakendra(sevakendraId);
        sk.day = day;
        sk.time = time;
    }

    /** The UPI payment for this token reached the bank; the next status poll completes it. */
    public synchronized boolean upiPaymentArrived(String serverTokenNo) {
        Payment p = payments.get(serverTokenNo);
        if (p == null || !"INITIATED".equals(p.status)) {
            return false;
        }
        p.upiArrived = true;
        return true;
    }

    public synchronized Payment lastPayment() {
        Payment last = null;
        for (Payment p : payments.values()) {
            last = p;
        }
        return last;
    }

    /** Every token issued so far is answered 602 from now on. */
    public synchronized void expireTokens() {
        expiredTokens.addAll(tokens.keySet());
        tokens.clear();
    }

    String issueToken(String subject) {
        byte[] b = new byte[16];
        RANDOM.nextBytes(b);
        String token = hex(b);
        if (subject != null) {
            tokens.put(token, subject);
        }
        return token;
    }

    boolean authorize(OmsServer.Call c) {
        c.subject = tokens.get(bearer(c));
        return c.subject != null;
    }

    OmsServer.Reply tokenError(OmsServer.Call c) {
        return expiredTokens.contains(bearer(c))
                ? OmsServer.Reply.fail("602", "Session expired. Please log in again.")
                : OmsServer.Reply.fail("601", "Invalid session. Please log in again.");
    }

    private static String bearer(OmsServer.Call c) {
        String auth = c.headers.getFirst("Authorization");
        return auth == null ? "" : auth.replaceFirst("^Bearer\\s*", "").trim();
    }

    /** Sends (or re-sends, while still valid) the OTP for this mobile and purpose as an SMS. */
    String sendOtp(String mobile, String purpose) {
        String key = mobile + "|" + purpose;
        Otp otp = otps.get(key);
        if (otp == null || otp.verified || Instant.now().isAfter(otp.expires)) {
            otp = new Otp();
            otp.code = String.valueOf(1000 + RANDOM.nextInt(9000));
            otps.put(key, otp);
        }
        otp.expires = Instant.now().plus(config.otpValidMinutes, ChronoUnit.MINUTES);
        outbox.add(new String[]{mobile, "Your OMS Santsang OTP is " + otp.code + ". Do not share it with anyone."});
        return otp.code;
    }

    boolean verifyOtp(String mobile, String purpose, String code) {
        Otp otp = otps.get(mobile + "|" + purpose);
        if (otp == null || otp.verified || Instant.now().isAfter(otp.expires) || !otp.code.equals(code)) {
            return false;
        }
        otp.verified = true;
        return true;
    }

    /** True once, after verifyOtp succeeded for this mobile and purpose. */
    boolean useVerifiedOtp(String mobile, String purpose) {
        Otp otp = otps.get(mobile + "|" + purpose);
        if (otp == null || !otp.verified) {
            return false;
        }
        otps.remove(mobile + "|" + purpose);
        return true;
    }

    List<Member> registered(Sevakendra sk) {
        List<Member> list = new ArrayList<>();
        for (Member m : members) {
            if (m.regSk.equalsIgnoreCase(sk.id)) {
                list.add(m);
            }
        }
        return list;
    }

    /** The sevakendra a member's payment is for: the one the member heads, else the one registered at. */
    Sevakendra sevakendraOf(Member m) {
        for (Sevakendra sk : sevakendras) {
            if (m.id.equals(sk.adhyaksha)) {
                return sk;
            }
        }
        return m.regSk.isEmpty() ? null : sevakendra(m.regSk);
    }

    static String subEnd(Sevakendra sk) {
        return sk.paidUntil == null ? "-" : DMY.format(sk.paidUntil);
    }

    String graceEnd(Sevakendra sk) {
        return sk.paidUntil == null ? null : DMY_SLASH.format(sk.paidUntil.plusDays(config.graceDays));
    }

    /** Marks the payment paid and extends its sevakendra's subscription. */
    void complete(Payment p, String saujanya) {
        Sevakendra sk = sevakendra(p.skId);
        LocalDate today = LocalDate.now();
        LocalDate from = sk.paidUntil != null && !sk.paidUntil.isBefore(today) ? sk.paidUntil.plusDays(1) : today;
        sk.paidUntil = from.plusDays(config.subscriptionDays - 1);
        if (!saujanya.isEmpty()) {
            sk.saujanya = saujanya;
            p.saujanya = saujanya;
        }
        p.status = "SUCCESS";
        p.completed = LocalDateTime.now();
        p.validTill = sk.paidUntil;
        p.invoiceNo = String.format("SS/%d/%05d", today.getYear(), ++invoiceSeq);
        byte[] b = new byte[12];
        RANDOM.nextBytes(b);
        p.invoiceToken = "INV" + hex(b);
    }

    /** The next santsang day (today included) of this sevakendra. */
    static LocalDate santsangDate(Sevakendra sk) {
        DayOfWeek day = DayOfWeek.valueOf(sk.day.trim().toUpperCase(Locale.ENGLISH));
        return LocalDate.now().with(TemporalAdjusters.nextOrSame(day));
    }

    /** Bucket object by key: a listed media file (generated, encrypted) or an uploaded one; null if none. */
    byte[] object(String key) {
        for (Media m : media) {
            if (key.equals(config.s3Path + m.fileName())) {
                return objects.computeIfAbsent(key, k -> mediaBytes(m));
            }
        }
        return uploads.get(key);
    }

    /** Deterministic content of the media's size, encrypted as FileUtils.decryptFile reads it (AES/CTR, zero IV). */
    private static byte[] mediaBytes(Media m) {
        byte[] plain = new byte[m.size];
        new Random(m.id.hashCode() * 31L + m.size).nextBytes(plain);
        byte[] head = ("OMS santsang " + m.category + " " + m.id + " " + m.title + "\n").getBytes(StandardCharsets.US_ASCII);
        System.arraycopy(head, 0, plain, 0, Math.min(head.length, plain.length));
        try {
            Cipher cipher = Cipher.getInstance("AES/CTR/NoPadding");
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(MEDIA_KEY, "AES"), new IvParameterSpec(new byte[16]));
            return cipher.doFinal(plain);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** AES/ECB/PKCS5Padding with the UTF-8 key, Base64: what PaymentSecurity.decrypt reverses. */
    static String encrypt(String plain, String key) {
        try {
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "AES"));
            return Base64.getEncoder().encodeToString(cipher.doFinal(plain.getBytes(StandardCharsets.UTF_8)));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    static String randomKey() {
        String chars = "ABCDEFGHJKLMNPQRSTUVWXYZabcdefghijkmnopqrstuvwxyz23456789";
        StringBuilder key = new StringBuilder();
        for (int i = 0; i < 16; i++) {
            key.append(chars.charAt(RANDOM.nextInt(chars.length())));
        }
        return key.toString();
    }

    static String digest(String algorithm, byte[] data) {
        try {
            return hex(MessageDigest.getInstance(algorithm).digest(data));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    static String hex(byte[] bytes) {
        StringBuilder s = new StringBuilder();
        for (byte b : bytes) {
            s.append(String.format("%02x", b & 0xff));
        }
        return s.toString();
    }
}
