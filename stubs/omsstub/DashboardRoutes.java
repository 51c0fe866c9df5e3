// Stand-in for the OMS dashboard services, written from the app's calls (SetGeoLocationController,
// SantsangReceiptUploadController, SyncSantsangLogsController, DownloadPdfFile's ID card download).
package omsstub;

import static omsstub.OmsServer.obj;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.util.Arrays;
import java.util.Map;

import javax.imageio.ImageIO;

import com.google.gson.JsonParser;

import omsstub.OmsServer.Call;
import omsstub.OmsServer.Reply;
import omsstub.State.Member;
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

    /** JNMSIDCard/IDCard?Token=<jangananaId>: a JPEG card drawn from the member's id and name. */
    static Reply idCard(Call c) throws Exception {
        Member m = c.st.member(c.query.getOrDefault("Token", ""));
        if (m == null) {
            return Reply.raw(404, "text/plain", "No ID card".getBytes());
        }
        BufferedImage img = new BufferedImage(320, 200, BufferedImage.TYPE_INT_RGB);
        int seed = (m.id + m.name).hashCode();
        for (int y = 0; y < 200; y++) {
            for (int x = 0; x < 320; x++) {
                int bar = m.id.charAt((x / 10) % m.id.length()) - '0';
                boolean dark = y > 150 && ((x / 4 + bar) % 3 == 0);
                img.setRGB(x, y, dark ? 0x202020 : y < 40 ? 0xF57C00 : 0xFFFFFF ^ ((seed >> (x % 24)) & 0x0F0F0F));
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "jpg", out);
        return Reply.raw(200, "image/jpeg", out.toByteArray());
    }
}
