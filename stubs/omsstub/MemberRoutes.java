// Stand-in for the OMS santsang member services, written from the app's calls (MemberRegistrationController,
// MemberSyncController, MemberPhotoUpdateController, TransferRegistrationController, SevakendraRegiMemController,
// WebCalls.getViewRegisteredMemberList, OperatorSyncController, AttendanceSyncController).
package omsstub;

import static omsstub.OmsServer.obj;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.List;

import omsstub.OmsServer.Call;
import omsstub.OmsServer.Reply;
import omsstub.State.Member;
import omsstub.State.Sevakendra;

final class MemberRoutes {

    private MemberRoutes() {
    }

    private static Reply noMember(Call c) {
        return Reply.fail("404", "Janganana ID " + c.s("jangananaId") + " not found.");
    }

    private static Reply noSevakendra(String id) {
        return Reply.fail("404", "Sevakendra ID " + id + " not found.");
    }

    /** Why this member can't be registered at this sevakendra, or null. */
    private static Reply refusal(Call c, Sevakendra sk, Member m) {
        if (sk == null) {
            return noSevakendra(c.s("sevakendraId"));
        }
        if (m == null) {
            return noMember(c);
        }
        if (m.regSk.equalsIgnoreCase(sk.id)) {
            return Reply.fail("519", m.name + " is already registered at " + sk.name + ".");
        }
        return null;
    }

    /** santsangMemberReg/register.json: may this member be registered at this sevakendra? */
    static Reply register(Call c) {
        State st = c.st;
        Sevakendra sk = st.sevakendra(c.s("sevakendraId"));
        Member m = st.member(c.s("jangananaId"));
        Reply refused = refusal(c, sk, m);
        if (refused != null) {
            return refused;
        }
        Sevakendra old = m.regSk.isEmpty() ? null : st.sevakendra(m.regSk);
        return Reply.ok("Success", obj("jangananaid", m.id, "name", m.name,
                "mobileNo", m.mobile.isEmpty() ? "0" : m.mobile, "appVersion", st.config.appVersion,
                "appVersionBeta", st.config.appVersionBeta, "appUrl", st.config.appUrl,
                "newSevakendraId", sk.id, "newSevakendraName", sk.name, "sevakendraPeethName", sk.peeth,
                "transferMessage", old == null ? "" : "<b>" + m.name + "</b> is registered at <b>" + old.name + " ("
                        + old.id + ")</b>. Give the reason to transfer the registration to <b>" + sk.name + "</b>.",
                "existingSevakendraName", old == null ? "" : old.name,
                "existingSevakendraId", old == null ? "" : old.id));
    }

    static Reply sendOtp(Call c) {
        Member m = c.st.member(c.s("jangananaId"));
        if (m == null) {
            return noMember(c);
        }
        if (m.mobile.isEmpty()) {
            return Reply.fail("506", "No mobile number is registered for this Janganana ID.");
        }
        c.st.sendOtp(m.mobile, "member:" + m.id);
        return Reply.ok("OTP sent.", null);
    }

    static Reply verifyOtp(Call c) {
        Member m = c.st.member(c.s("jangananaId"));
        if (m == null) {
            return noMember(c);
        }
        return c.st.verifyOtp(m.mobile, "member:" + m.id, c.s("otp"))
                ? Reply.ok("OTP verified.", null) : Reply.fail("500", "Incorrect OTP.");
    }

    /** santsangMemberReg/captureSelfie.json: the registration kept on the phone reaches the server (Sync Data). */
    static Reply captureSelfie(Call c) {
        State st = c.st;
        Sevakendra sk = st.sevakendra(c.s("sevakendraId"));
        Member m = st.member(c.s("jangananaId"));
        Reply refused = refusal(c, sk, m);
        if (refused != null) {
            return refused;
        }
        if (!m.regSk.isEmpty() && c.s("transferReason").isEmpty()) {
            return Reply.fail("520", m.name + " is registered at " + m.regSk + "; a transfer needs a reason.");
        }
        register(m, sk);
        if (!c.s("userImage").isEmpty()) {
            m.photo = image(c.s("userImage"));
        }
        return Reply.ok(m.name + " is registered at " + sk.name + ".", null);
    }

    private static void register(Member m, Sevakendra sk) {
        m.regSk = sk.id;
        m.regDate = LocalDate.now().toString();
        m.operator = "N";
        m.readOnly = "N";
    }

    /** santsangMemberReg/reCaptureSelfie.json: a new photo for a registered member. */
    static Reply reCaptureSelfie(Call c) {
        Member m = c.st.member(c.s("jangananaId"));
        if (m == null) {
            return noMember(c);
        }
        if (m.regSk.isEmpty()) {
            return Reply.fail("520", m.name + " is not registered for santsang.");
        }
        byte[] photo = image(c.s("userImage"));
        if (photo == null) {
            return Reply.fail("400", "The photo could not be read.");
        }
        m.photo = photo;
        return Reply.ok("Photo updated.", null);
    }

    /** A "data:image/...;base64," value decoded, or null. */
    static byte[] image(String data) {
        int comma = data.indexOf(',');
        if (!data.startsWith("data:image/") || comma < 0) {
            return null;
        }
        try {
            byte[] bytes = Base64.getMimeDecoder().decode(data.substring(comma + 1));
            return bytes.length == 0 ? null : bytes;
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    /** santsangMemberReg/reRegister.json: moves a member's registration to another sevakendra. */
    static Reply reRegister(Call c) {
        State st = c.st;
        Member m = st.member(c.s("jangananaId"));
        Sevakendra sk = st.sevakendra(c.s("sevakendraId"));
        if (m == null) {
            return noMember(c);
        }
        if (sk == null) {
            return noSevakendra(c.s("sevakendraId"));
        }
        if (!m.regSk.equalsIgnoreCase(c.s("existingSevakendraId"))) {
            return Reply.fail("409", m.name + " is not registered at " + c.s("existingSevakendraId") + ".");
        }
        register(m, sk);
        return Reply.ok("SUCCESS", null);
    }

    /** getRegisterMembers.json / getRegisterOperatorMembers.json: members registered at the sevakendra. */
    static Reply registeredMembers(Call c) {
        State st = c.st;
        Sevakendra sk = st.sevakendra(c.s("sevakendraId"));
        if (sk == null) {
            return noSevakendra(c.s("sevakendraId"));
        }
        String max = String.valueOf(st.config.maxOperators);
        List<Object> list = new ArrayList<>();
        for (Member m : st.registered(sk)) {
            list.add(obj("registrationDate", LocalDate.parse(m.regDate).format(DateTimeFormatter.ofPattern("dd/MM/yyyy")),
                    "janaganaId", m.id, "userName", m.name, "designationName", m.designation,
                    "sadasyaType", m.sadasyaType, "mobileNumber", m.mobile, "isOperator", m.operator,
                    "isReadOnlyAccess", m.readOnly, "designation_id", st.config.operatorDesignationId,
                    "attendance_Operator_No_Of_Padadhikari", max));
        }
        return Reply.ok("Success", obj("designation_id", st.config.operatorDesignationId,
                "attendance_Operator_No_Of_Padadhikari", max, "membersDTOList", list));
    }

    /** appntAttendanceOperator.json: the listed members become the sevakendra's attendance operators. */
    static Reply appointOperators(Call c) {
        State st = c.st;
        Sevakendra sk = st.sevakendra(c.s("sevakendraId"));
        if (sk == null) {
            return noSevakendra(c.s("sevakendraId"));
        }
        if (!st.config.operatorDesignationId.equals(c.s("designationId"))) {
            return Reply.fail("409", "Unknown designation " + c.s("designationId") + ".");
        }
        List<String> ids = new ArrayList<>();
        for (String id : c.s("janagananaIdArray").split(",")) {
            if (!id.trim().isEmpty() && !ids.contains(id.trim())) {
                ids.add(id.trim());
            }
        }
        if (ids.isEmpty() || ids.size() > st.config.maxOperators) {
            return Reply.fail("409", "Select between 1 and " + st.config.maxOperators + " operators.");
        }
        for (String id : ids) {
            Member m = st.member(id);
            if (m == null || !m.regSk.equalsIgnoreCase(sk.id)) {
                return Reply.fail("409", id + " is not registered at " + sk.name + ".");
            }
            if (Arrays.asList("Hitchintak", "Bhakta").contains(m.sadasyaType)) {
                return Reply.fail("409", m.name + " (" + m.sadasyaType + ") cannot be an attendance operator.");
            }
        }
        for (Member m : st.registered(sk)) {
            if ("N".equals(m.readOnly)) {
                m.operator = ids.contains(m.id) ? "Y" : "N";
            }
        }
        return Reply.ok("Attendance operators appointed.", null);
    }

    /** attendance/markAttendance.json: attendance slots of an event. */
    static Reply markAttendance(Call c) {
        if (c.s("eventId").isEmpty() || !c.body.has("attendanceSlotArray")) {
            return Reply.fail("400", "No attendance data.");
        }
        c.st.attendance.add(c.body.toString());
        return Reply.ok("Attendance saved.", null);
    }
}
