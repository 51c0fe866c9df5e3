package org.vellanor.omssantsang.server;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.content.Context;
import android.content.SharedPreferences;

import java.io.InputStream;
import java.util.Arrays;
import java.util.HashMap;

import com.amazonaws.services.s3.AmazonS3Client;
import com.amazonaws.services.s3.model.AmazonS3Exception;
import com.amazonaws.services.s3.model.GetObjectRequest;

import org.json.JSONObject;
import org.junit.Test;
import org.vellanor.omssantsang.R;
import org.vellanor.omssantsang.app.App;
import org.vellanor.omssantsang.controller.HttpRequest;
import org.vellanor.omssantsang.controller.WebCalls;
import org.vellanor.omssantsang.database.DBAdapter;
import org.vellanor.omssantsang.model.LoginData;
import org.vellanor.omssantsang.model.satsangschedule.ScheduleModel;
import org.vellanor.omssantsang.testutil.AppTestCase;
import org.vellanor.omssantsang.utils.Constants;
import org.vellanor.omssantsang.utils.PaymentSecurity;
import org.vellanor.omssantsang.utils.Utilities;

import omsstub.OmsServer;
import omsstub.State;

/** Issue 3: the app's HTTPS path (pinned certificate, hosts, Bearer token) to the stand-in OMS server. */
public class NetworkPathTest extends AppTestCase {

    private static final String SCHEDULE = "https://service.example/OMSMob/santsangView/getAudioVideoData.json";

    private DBAdapter db() {
        return ((App) context.getApplicationContext()).getDb();
    }

    private HashMap<String, String> login(String id, String mpin) {
        return new WebCalls(context).getSantsangLogin(context, id, mpin, "1.2.8");
    }

    private JSONObject post(String url, String body) throws Exception {
        return new JSONObject(HttpRequest.sendPostRequestJSON(context, url, body.getBytes()));
    }

    @Test
    public void sevakendraLoginIsStoredWithItsSecretsMenuAndToken() throws Exception {
        HashMap<String, String> result = login("SK1001", "1234");
        assertEquals("Success", result.get("Status"));
        assertEquals("1.2.8", result.get("appVersion"));

        LoginData stored = db().getCurrentLogin();
        assertEquals("SK1001", stored.getUsername());
        assertEquals("1234", stored.getPassword());
        State.Config server = OmsServer.state().config;
        PaymentSecurity security = new PaymentSecurity();
        assertEquals(server.payKey, security.decrypt(stored.getPayKey(), stored.getUwLPZNpvpFvf9Eh()));
        assertEquals(server.s3AccessKey, security.decrypt(stored.getS3Accesskey(), stored.getUwLPZNpvpFvf9Eh()));
        assertEquals("Shivaji Nagar Sevakendra", db().getSevakendras().get(0).getSevakendraName());
        assertEquals("-", db().getSevakendras().get(0).getSantasangSubEndDate());
        assertEquals(7, db().getIconMasterList("Status= 1 and Root='MAIN' ").size());
        assertFalse(context.getSharedPreferences(Constants.Prefs, Context.MODE_PRIVATE)
                .getString(Constants.Authorization, "").isEmpty());
    }

    @Test
    public void loginRefusesAWrongMpinAndIdsWithoutRegistration() {
        assertEquals(context.getString(R.string.incorrrect_mpin), login("SK1001", "4321").get("Status"));
        assertNull(db().getCurrentLogin());
        assertTrue(login("SK1002", "1234").get("Status").contains("not registered"));
        assertTrue(login("SK9999", "1234").get("Status").contains("not found"));
        assertNull(db().getCurrentLogin());
    }

    @Test
    public void tokensAreRenewedEachReplyAndUnknownOrExpiredOnesRefused() throws Exception {
        // registration calls need no token; the double slash of RegisterController's forgot-MPIN URLs is accepted
        assertEquals("519", post("https://mobile-backend.example/OMSMob//mpin/register.json",
                "{\"jangananaId\":\"11001002\"}").getString("STS"));

        login("SK1001", "1234");
        SharedPreferences prefs = context.getSharedPreferences(Constants.Prefs, Context.MODE_PRIVATE);
        String issued = prefs.getString(Constants.Authorization, "");
        JSONObject reply = post(SCHEDULE, "{\"sevakendraId\":\"SK1001\"}");
        assertEquals("200", reply.getString("STS"));
        assertNotEquals(issued, reply.getString("TKN"));

        prefs.edit().putString(Constants.Authorization, "not-issued").apply();
        assertEquals("601", post(SCHEDULE, "{\"sevakendraId\":\"SK1001\"}").getString("STS"));

        prefs.edit().putString(Constants.Authorization, issued).apply();
        OmsServer.state().expireTokens();
        assertEquals("602", post(SCHEDULE, "{\"sevakendraId\":\"SK1001\"}").getString("STS"));

        assertEquals("Success", login("SK1001", "1234").get("Status"));
        assertEquals("200", post(SCHEDULE, "{\"sevakendraId\":\"SK1001\"}").getString("STS"));
    }

    @Test
    public void bucketTakesOnlyTheLoginsKeysAndResumesWithARange() throws Exception {
        login("SK1001", "1234");
        new WebCalls(context).getSantsangSchedule(context);
        LoginData stored = db().getCurrentLogin();
        PaymentSecurity security = new PaymentSecurity();
        String key = stored.getUwLPZNpvpFvf9Eh();
        ScheduleModel bhajan = db().getSatsangSchedule("Bhajan");
        GetObjectRequest request = new GetObjectRequest(security.decrypt(stored.getS3BucketName(), key),
                security.decrypt(stored.getS3Path(), key) + bhajan.getVideoName());
        AmazonS3Client s3 = Utilities.initialiseAWSConnection(security.decrypt(stored.getS3Accesskey(), key),
                security.decrypt(stored.getS3Secret(), key));

        byte[] whole = read(s3, request);
        assertEquals(Long.parseLong(bhajan.getVideoSize()), whole.length);
        request.setRange(1000);
        assertArrayEquals(Arrays.copyOfRange(whole, 1000, whole.length), read(s3, request));
        try {
            read(Utilities.initialiseAWSConnection("AKIANOTISSUED", "secret"), request);
            fail("a key the login did not hand out was served");
        } catch (AmazonS3Exception e) {
            assertEquals(403, e.getStatusCode());
        }
    }

    private static byte[] read(AmazonS3Client s3, GetObjectRequest request) throws Exception {
        try (InputStream in = s3.getObject(request).getObjectContent()) {
            return in.readAllBytes();
        }
    }
}
