// Stand-in for the OMS dashboard services, written from the app's calls (SetGeoLocationController,
// SantsangReceiptUploadController, SyncSantsangLogsController).
package omsstub;

import static omsstub.OmsServer.obj;

import java.util.Arrays;
import java.util.Map;

import com.google.gson.JsonParser;

import omsstub.OmsServer.Call;
import omsstub.OmsServer.Reply;
import omsstub.State.Sevakendra;

final class DashboardRoutes {

    private static final byte[] PNG = {(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'};

    private DashboardRoutes() {
    }

    /** santsangMemberReg/setGeoLocation.json: {sevakendraId, geoLocation "lat|lng", locationName}. */
    static Reply setGeoLocation(Call c) {
        Sevakendra sk = c.st.sevakendra(c.s("sevakendraId"));
        if (sk == null) {
            return Reply.fail("404", "Sevakendra ID " + c.s("sevakendraId") + " not found.");
        }
        String[] latLng = c.s("geoLocation").split("\\|");
        double lat, lng;
        try {
            lat = Double.parseDouble(latLng[0]);
            lng = Double.parseDouble(latLng[1]);
        } catch (RuntimeException e) {
            return Reply.fail("400", "Invalid location " + c.s("geoLocation") + ".");
        }
        if (Math.abs(lat) > 90 || Math.abs(lng) > 180 || (lat == 0 && lng == 0)) {
            return Reply.fail("400", "Invalid location " + c.s("geoLocation") + ".");
        }
        if (c.s("locationName").isEmpty()) {
            return Reply.fail("400", "Please enter the location name.");
        }
        sk.location = c.s("geoLocation");
        sk.locationName = c.s("locationName");
        return Reply.ok("Santsang location of " + sk.name + " is set to " + sk.locationName + ".",
                obj("sevakendraId", sk.id, "geoLocation", sk.location, "locationName", sk.locationName));
    }

    /** santsangView/uploadSantsangReceipt.json: the fee receipt photo (PNG); it then waits for verification. */
    static Reply uploadReceipt(Call c) {
        Sevakendra sk = c.st.sevakendra(c.s("santsangId"));
        if (sk == null) {
            return Reply.fail("404", "Sevakendra ID " + c.s("santsangId") + " not found.");
        }
        byte[] png = MemberRoutes.image(c.s("santsangReceiptImg"));
        if (png == null || png.length < PNG.length || !Arrays.equals(Arrays.copyOf(png, PNG.length), PNG)) {
            return Reply.fail("400", "The receipt photo could not be read.");
        }
        if (!"Y".equals(sk.photoProof)) {
            sk.photoProof = "P";
        }
        return Reply.ok("Receipt photo uploaded. It will be verified soon.", null);
    }

    /** omsmaster/logs.json: {Id (sevakendra), logType, logContent (JSON text)}. */
    static Reply logs(Call c) {
        if (c.st.sevakendra(c.s("Id")) == null) {
            return Reply.fail("404", "Sevakendra ID " + c.s("Id") + " not found.");
        }
        try {
            JsonParser.parseString(c.s("logContent")).getAsJsonObject();
        } catch (RuntimeException e) {
            return Reply.fail("400", "Invalid log content.");
        }
        c.st.logs.add(Map.of("Id", c.s("Id"), "logType", c.s("logType"), "logContent", c.s("logContent")));
        return Reply.ok("Log saved.", null);
    }
}
