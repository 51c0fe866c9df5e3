// Stand-in for the OMS login and registration services, written from the app's calls (WebCalls,
// SantsangRegistrationController, RegisterController, OtpSenderListController, ChangeMobileController).
package omsstub;

import static omsstub.OmsServer.obj;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import omsstub.OmsServer.Call;
import omsstub.OmsServer.Reply;
import omsstub.State.Member;
import omsstub.State.Sevakendra;

final class LoginRoutes {

    private LoginRoutes() {
    }

    /** login/santsangAuthenticate.json: a sevakendraId + MPIN (getSantsangLogin) or a jangananaId + MPIN (getLogin). */
    static Reply authenticate(Call c) {
        State st = c.st;
        if (!c.has("sevakendraId")) {
            Member m = st.member(c.s("jangananaId"));
            if (m == null) {
                return Reply.fail("404", "Janganana ID " + c.s("jangananaId") + " not found.");
            }
            if (m.mpin == null) {
                return Reply.fail("201", "Janganana ID is not registered. Please register first.");
            }
            if (!m.mpin.equals(c.s("mpin"))) {
                return Reply.fail("500", "Incorrect MPIN.");
            }
            c.subject = m.id;
            return Reply.ok("Login successful.", obj("jangananaid", m.id, "name", m.name, "imageUrl", "",
                    "mpin", m.mpin, "mobileNo", m.mobile, "appVersion", st.config.appVersion,
                    "appVersionBeta", st.config.appVersionBeta, "appUrl", st.config.appUrl,
                    "logEnable", st.config.logEnable, "isRegister", "Y",
                    "isNonPadadhikari", "-".equals(m.designation) ? "Y" : "N", "menuList", st.menu,
                    "designationDetails", new ArrayList<>(), "donationUserInactiveDetails", new ArrayList<>()));
        }
        Sevakendra sk = st.sevakendra(c.s("sevakendraId"));
        if (sk == null) {
            return Reply.fail("404", "Sevakendra ID " + c.s("sevakendraId") + " not found.");
        }
        if (sk.mpin == null) {
            return Reply.fail("201", "Sevakendra " + sk.id + " is not registered. Please register first.");
        }
        if (!sk.mpin.equals(c.s("mpin"))) {
            return Reply.fail("500", "Incorrect MPIN.");
        }
        c.subject = sk.id;
        return Reply.ok("Login successful.", login(st, sk));
    }

    /** config/santsangRefresh.json: the login data again, for the stored id and MPIN. */
    static Reply refresh(Call c) {
        Sevakendra sk = c.st.sevakendra(c.s("sevakendraId"));
        if (sk == null) {
            return Reply.fail("404", "Sevakendra ID " + c.s("sevakendraId") + " not found.");
        }
        if (sk.mpin == null || !sk.mpin.equals(c.s("mpin"))) {
            return Reply.fail("500", "Incorrect MPIN.");
        }
        return Reply.ok("Data refreshed.", login(c.st, sk));
    }

    /** CONTENT as WebCalls.getSantasangApiResult reads it; secrets encrypted with a fresh key (uwLPZNpvpFvf9Eh). */
    static Map<String, Object> login(State st, Sevakendra sk) {
        State.Config cf = st.config;
        String key = State.randomKey();
        Member head = st.member(sk.adhyaksha);
        int registered = st.registered(sk).size();
        LocalDate today = LocalDate.now();
        String notify;
        String flag = "N";
        if (sk.paidUntil == null) {
            notify = "Santsang subscription of " + sk.name + " is not paid. Please pay the subscription.";
        } else if (sk.paidUntil.isBefore(today)) {
            flag = "Y";
            notify = "Santsang subscription of " + sk.name + " ended on " + State.subEnd(sk)
                    + ". Please pay by " + st.graceEnd(sk) + " to continue.";
        } else if (!sk.paidUntil.isAfter(today.plusDays(cf.renewBeforeDays))) {
            flag = "Y";
            notify = "Santsang subscription of " + sk.name + " ends on " + State.subEnd(sk) + ". Please renew it.";
        } else {
            notify = "Santsang subscription of " + sk.name + " is valid till " + State.subEnd(sk) + ".";
        }
        String proof = "Y".equals(sk.photoProof) ? "Receipt photo verified."
                : "P".equals(sk.photoProof) ? "Your receipt photo is being verified. Please wait for the approval."
                : "Please upload the photo of the santsang fee receipt.";
        return obj("sevakendraId", sk.id, "sevakendraName", sk.name, "samitiId", sk.samitiId, "samiti", sk.samiti,
                "talukaId", sk.talukaId, "samitiTaluka", sk.taluka, "districtId", sk.districtId,
                "samitiDistrict", sk.district, "peethName", sk.peeth, "villageId", sk.villageId,
                "name", head.name, "mobileNo", head.mobile, "imageUrl", "", "isNonPadadhikari", "N",
                "mpin", sk.mpin, "isRegister", "Y", "appVersion", cf.appVersion, "appVersionBeta", cf.appVersionBeta,
                "appUrl", cf.appUrl, "logEnable", cf.logEnable,
                "santasangSubEndDate", State.subEnd(sk), "gracePeriodSubPayEndDate", st.graceEnd(sk),
                "paymentSubNotificationFlag", flag, "paymentSubNotificationMsg", notify,
                "santsangLocation", sk.location, "santsangMemRegFlag", registered >= cf.minMembers ? "Y" : "N",
                "santsangMemRegCount", String.valueOf(cf.minMembers), "memberTotal", String.valueOf(registered),
                "grade", sk.grade, "lastGrade", sk.lastGrade, "lastAttended", sk.lastAttended,
                "downloadStopBeforeSantsang", cf.downloadStopBeforeSantsang,
                "downloadStartAfterSantsang", cf.downloadStartAfterSantsang,
                "stopAttendanceAfterSantsang", cf.stopAttendanceAfterSantsang,
                "photoProofUploaded", sk.photoProof, "photoProofUploadedMessage", proof,
                "uwLPZNpvpFvf9Eh", key, "s3Region", cf.s3Region,
                "s3BucketName", State.encrypt(cf.bucket, key), "s3Path", State.encrypt(cf.s3Path, key),
                "s3Accesskey", State.encrypt(cf.s3AccessKey, key), "s3Secret", State.encrypt(cf.s3Secret, key),
                "s3UploadPathSatsang", State.encrypt(cf.s3UploadPath, key),
                "s3UploadAccessKeySatsang", State.encrypt(cf.s3UploadAccessKey, key),
                "s3UploadSecretSatsang", State.encrypt(cf.s3UploadSecret, key),
                "payKey", State.encrypt(cf.payKey, key), "paySalt", State.encrypt(cf.paySalt, key),
                "merchantSecretKey", State.encrypt(cf.merchantSecretKey, key), "menuList", st.menu);
    }

    /** santsangReg/* (registration) and santsangMpin/* (forgot MPIN) of a sevakendra; OTPs go to its head. */
    static Reply sevakendraReg(Call c, String op, boolean forgot) {
        State st = c.st;
        Sevakendra sk = st.sevakendra(c.s("sevakendraId"));
        if (sk == null) {
            return Reply.fail("537", "Sevakendra ID " + c.s("sevakendraId") + " not found.");
        }
        if (!forgot && sk.mpin != null) {
            return Reply.fail("542", "Sevakendra " + sk.id + " is already registered. Use Forgot MPIN to set a new MPIN.");
        }
        if (forgot && sk.mpin == null) {
            return Reply.fail("542", "Sevakendra " + sk.id + " is not registered yet. Please register it first.");
        }
        Member head = st.member(sk.adhyaksha);
        if (op.equals("register")) {
            return Reply.ok("Success", obj("name", head.name, "mobileNo", head.mobile, "jangananaid", head.id,
                    "sevakendraId", sk.id, "sevakendraName", sk.name, "areaName", sk.area,
                    "sevakendraTalukaName", sk.taluka, "sevakendraDistrictName", sk.district,
                    "sevakendraPeethName", sk.peeth, "appVersion", st.config.appVersion,
                    "appVersionBeta", st.config.appVersionBeta, "appUrl", st.config.appUrl));
        }
        if (!head.id.equals(c.s("jangananaId"))) {
            return Reply.fail("537", "Janganana ID " + c.s("jangananaId") + " is not the head of " + sk.id + ".");
        }
        String purpose = (forgot ? "santsangMpin:" : "santsangReg:") + sk.id;
        switch (op) {
            case "sendOTP":
            case "resendOTP":
                st.sendOtp(head.mobile, purpose);
                return Reply.ok("OTP sent.", null);
            case "verifyOTP":
                return st.verifyOtp(head.mobile, purpose, c.s("otp"))
                        ? Reply.ok("OTP verified.", null) : Reply.fail("500", "Incorrect OTP.");
            default:
                if (!c.s("mpin").matches("\\d{4}")) {
                    return Reply.fail("400", "MPIN must be 4 digits.");
                }
                if (!st.useVerifiedOtp(head.mobile, purpose)) {
                    return Reply.fail("409", "Please verify the OTP first.");
                }
                sk.mpin = c.s("mpin");
                if (!c.s("pravachanLanguage").isEmpty()) {
                    sk.langCode = c.s("pravachanLanguage").toLowerCase();
                }
                return Reply.ok("MPIN set successfully.", obj("imageUrl", "", "jangananaid", head.id));
        }
    }

    /** registration/* and //mpin/* (RegisterController): a member's own app registration by Janganana ID. */
    static Reply memberReg(Call c, String op, boolean forgot) {
        State st = c.st;
        Member m = st.member(c.s("jangananaId"));
        if (m == null) {
            return Reply.fail("404", "Janganana ID " + c.s("jangananaId") + " not found.");
        }
        if (!forgot && m.mpin != null) {
            return Reply.fail("519", "Janganana ID " + m.id + " is already registered.");
        }
        if (forgot && m.mpin == null) {
            return Reply.fail("519", "Janganana ID " + m.id + " is not registered yet.");
        }
        String purpose = (forgot ? "mpin:" : "registration:") + m.id;
        switch (op) {
            case "register":
                return Reply.ok("Success", obj("jangananaid", m.id, "name", m.name, "mobileNo", m.mobile,
                        "appVersion", st.config.appVersion, "appVersionBeta", st.config.appVersionBeta,
                        "appUrl", st.config.appUrl));
            case "sendOTP":
            case "resendOTP":
                if (m.mobile.isEmpty()) {
                    return Reply.fail("506", "No mobile number is registered for this Janganana ID.");
                }
                st.sendOtp(m.mobile, purpose);
                return Reply.ok("OTP sent.", null);
            case "verifyOTP":
                return st.verifyOtp(m.mobile, purpose, c.s("otp"))
                        ? Reply.ok("OTP verified.", null) : Reply.fail("500", "Incorrect OTP.");
            default:
                if (!c.s("mpin").matches("\\d{4}")) {
                    return Reply.fail("400", "MPIN must be 4 digits.");
                }
                if (!st.useVerifiedOtp(m.mobile, purpose)) {
                    return Reply.fail("409", "Please verify the OTP first.");
                }
                m.mpin = c.s("mpin");
                return Reply.ok("MPIN set successfully.", obj("imageUrl", "", "jangananaid", m.id,
                        "name", m.name, "mobileNo", m.mobile));
        }
    }

    /** registration/getOtpSenderList.json: office bearers of the member's sevakendra who can pass the OTP on. */
    static Reply otpSenders(Call c) {
        State st = c.st;
        Member m = st.member(c.s("jangananaId"));
        if (m == null) {
            return Reply.fail("404", "Janganana ID " + c.s("jangananaId") + " not found.");
        }
        List<Object> list = new ArrayList<>();
        for (Member p : st.members) {
            if (!p.id.equals(m.id) && p.home.equals(m.home) && !"-".equals(p.designation) && !p.mobile.isEmpty()) {
                list.add(obj("designationName", p.designation, "padadhikariName", p.name, "mobileNo", p.mobile));
            }
        }
        return Reply.ok("Success", obj("isNonPadadhikari", "-".equals(m.designation) ? "Y" : "N", "lstDto", list));
    }

    /** registration/changeMobile.json: records a request to change the member's mobile number. */
    static Reply changeMobile(Call c) {
        Member m = c.st.member(c.s("jangananaId"));
        if (m == null) {
            return Reply.fail("404", "Janganana ID " + c.s("jangananaId") + " not found.");
        }
        c.st.mobileChangeRequests.add(m.id);
        return Reply.ok("SUCCESS", null);
    }
}
