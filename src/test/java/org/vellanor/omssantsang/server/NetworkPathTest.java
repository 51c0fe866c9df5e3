/*
 * Calls the login web call directly through WebCalls and checks what it leaves behind: the
 * response map, the K_Login row, the stored keys, the sevakendra list, the main menu icons and the
 * saved Authorization token. It also checks that refused logins store nothing. Expected values
 * come from OmsServer's configured state.
 */
package org.vellanor.omssantsang.server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.database.Cursor;

import java.util.HashMap;

import org.junit.Test;
import org.vellanor.omssantsang.R;
import org.vellanor.omssantsang.app.App;
import org.vellanor.omssantsang.controller.WebCalls;
import org.vellanor.omssantsang.database.DBAdapter;
import org.vellanor.omssantsang.model.LoginData;
import org.vellanor.omssantsang.testutil.AppTestCase;
import org.vellanor.omssantsang.utils.Constants;
import org.vellanor.omssantsang.utils.PaymentSecurity;

import omsstub.OmsServer;
import omsstub.State;

/** The app's HTTPS path (pinned certificate, hosts, Bearer token) to the stand-in OMS server. */
public class NetworkPathTest extends AppTestCase {

    private DBAdapter db() {
        return ((App) context.getApplicationContext()).getDb();
    }

    private HashMap<String, String> login(String id, String mpin) {
        // Every login here sends app version 1.2.8, which the success response echoes back.
        return new WebCalls(context).getSantsangLogin(context, id, mpin, "1.2.8");
    }

    @Test
    public void sevakendraLoginIsStoredWithItsSecretsMenuAndToken() throws Exception {
        HashMap<String, String> result = login("SK1001", "1234");
        assertEquals("Success", result.get("Status"));
        assertEquals("1.2.8", result.get("appVersion"));

        LoginData stored = db().getCurrentLogin();
        assertEquals("SK1001", stored.getUsername());
        assertEquals("1234", stored.getPassword());
        // The K_Login flags are read with raw SQL: SK1001 is registered (Y) and not
        // non-padadhikari (N).
        try (Cursor row = db().database.rawQuery("select isRegister, isNonPadadhikari from K_Login", null)) {
            assertTrue(row.moveToFirst());
            assertEquals("Y", row.getString(0));
            assertEquals("N", row.getString(1));
        }
        State.Config server = OmsServer.state().config;
        PaymentSecurity security = new PaymentSecurity();
        // The keys are stored encrypted; decrypting them with the value from getUwLPZNpvpFvf9Eh
        // must give back the server's payKey and s3AccessKey.
        assertEquals(server.payKey, security.decrypt(stored.getPayKey(), stored.getUwLPZNpvpFvf9Eh()));
        assertEquals(server.s3AccessKey, security.decrypt(stored.getS3Accesskey(), stored.getUwLPZNpvpFvf9Eh()));
        assertEquals("Shivaji Nagar Sevakendra", db().getSevakendras().get(0).getSevakendraName());
        // The stored subscription end date for this sevakendra is "-".
        assertEquals("-", db().getSevakendras().get(0).getSantasangSubEndDate());
        // The login stores seven active icons under the MAIN root.
        assertEquals(7, db().getIconMasterList("Status= 1 and Root='MAIN' ").size());
        assertFalse(context.getSharedPreferences(Constants.Prefs, Context.MODE_PRIVATE)
                .getString(Constants.Authorization, "").isEmpty());
    }

    @Test
    public void loginRefusesAWrongMpinAndIdsWithoutRegistration() {
        // A wrong mpin returns the incorrrect_mpin text and stores no login; SK1002 is refused as
        // not registered and SK9999 as not found.
        assertEquals(context.getString(R.string.incorrrect_mpin), login("SK1001", "4321").get("Status"));
        assertNull(db().getCurrentLogin());
        assertTrue(login("SK1002", "1234").get("Status").contains("not registered"));
        assertTrue(login("SK9999", "1234").get("Status").contains("not found"));
        assertNull(db().getCurrentLogin());
    }
}
