/*
 * Robolectric tests for setting the santsang location. GPS fixes are injected through the shadow
 * LocationManager by fix(), and results are checked in the stub's stored location, the local
 * database and the dialogs shown. The first test goes the full way from the dashboard tile after
 * paying via paidDashboard; the others launch SetGeoLocationActivity directly after login to
 * exercise the GPS-off path with its settle delay, refused fixes and names, and the permission
 * request.
 */
package org.vellanor.omssantsang.dashboard;

import static android.Manifest.permission.ACCESS_COARSE_LOCATION;
import static android.Manifest.permission.ACCESS_FINE_LOCATION;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.vellanor.omssantsang.dashboard.Home.awaitDialogWith;
import static org.vellanor.omssantsang.dashboard.Home.positive;
import static org.vellanor.omssantsang.dashboard.Home.tap;
import static org.vellanor.omssantsang.dashboard.Home.text;

import android.app.Activity;
import android.app.Application;
import android.app.ProgressDialog;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.View;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.vellanor.omssantsang.R;
import org.vellanor.omssantsang.activity.AttendanceGeoLocation.SetGeoLocationActivity;
import org.vellanor.omssantsang.activity.OmsDashboardActivity;
import org.vellanor.omssantsang.activity.payment.PaymentOptionsActivity;
import org.vellanor.omssantsang.app.App;
import org.vellanor.omssantsang.testutil.AppTestCase;

import omsstub.OmsServer;

/** The santsang location, from the dashboard's "Change Location" tile to the server. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h1000dp")
public class SetGeoLocationTest extends AppTestCase {

    @Test
    public void paidSevakendraSetsItsLocationFromAGpsFix() {
        // SK1003 is unpaid at login, so the subscription is paid first to get past the tile's
        // payment gate.
        OmsDashboardActivity home = paidDashboard("SK1003", "4321");
        tap(home, "स्थान बदला");
        awaitDialogWith(home.getString(R.string.str_location_set_info)).findViewById(R.id.btn_confirm).performClick();
        SetGeoLocationActivity geo = follow(home, SetGeoLocationActivity.class);

        click(geo, R.id.btn_set_Location);
        fix(geo, 19.9512, 73.7903, 8f);
        await("fix shown", () -> geo.findViewById(R.id.layout_location).getVisibility() == View.VISIBLE);
        // The float accuracy 8f is shown as "8.0 m".
        assertEquals("लोकेशन मीटर - 8.0 m", text(geo, R.id.tv_accuracy));
        type(geo, R.id.et_location_name, "Upnagar Hall");
        click(geo, R.id.btn_submit);

        positive(awaitDialogWith("is set to Upnagar Hall"));
        assertTrue(geo.isFinishing());
        // The location is stored as "lat|lng" with the fix's values unchanged, on the stub and in
        // the first local sevakendra row alike.
        assertEquals("19.9512|73.7903", OmsServer.state().sevakendra("SK1003").location);
        assertEquals("19.9512|73.7903",
                ((App) home.getApplication()).getDb().getSevakendras().get(0).getSantsangLocation());
    }

    @Test
    public void locationNeedsGpsAnAccurateFixAndAName() {
        logIn("SK1003", "4321");
        LocationManager gps = context.getSystemService(LocationManager.class);
        // GPS is switched off before launch so the screen finds it off from the start.
        shadowOf(gps).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        // Launched directly, so the dashboard's payment gate is not involved here.
        SetGeoLocationActivity geo = launch(SetGeoLocationActivity.class, new Intent());

        // GPS off: to the location settings, and after turning it on, two minutes for the GPS to settle
        positive(awaitDialogWith(geo.getString(R.string.message_turn_on_device)));
        ShadowActivity.IntentForResult settings = shadowOf(geo).getNextStartedActivityForResult();
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, settings.intent.getAction());
        shadowOf(gps).setLocationEnabled(true);
        shadowOf(gps).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(geo).receiveResult(settings.intent, Activity.RESULT_OK, null);
        // Right after returning from settings the set-location button stays hidden; it only
        // appears after two minutes of main-looper time.
        assertEquals(View.GONE, geo.findViewById(R.id.btn_set_Location).getVisibility());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(2));
        assertEquals(View.VISIBLE, geo.findViewById(R.id.btn_set_Location).getVisibility());

        click(geo, R.id.btn_set_Location);
        // A 55 m fix is shown but the submit is refused with the fetching-location message, while
        // the 8 m fix of the first test was accepted.
        fix(geo, 19.95, 73.79, 55f);
        await("fix shown", () -> geo.findViewById(R.id.layout_location).getVisibility() == View.VISIBLE);
        type(geo, R.id.et_location_name, "Upnagar Hall");
        click(geo, R.id.btn_submit);
        positive(awaitDialogWith(geo.getString(R.string.msg_fetching_location)));

        // Three seconds of looper time run any delayed work before the next fix arrives.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        fix(geo, 19.95, 73.79, 12f);
        await("better fix", () -> text(geo, R.id.tv_accuracy).contains("12.0"));
        // A single space counts as no name.
        type(geo, R.id.et_location_name, " ");
        click(geo, R.id.btn_submit);
        positive(awaitDialogWith(geo.getString(R.string.please_enter_location_name)));
        // The stub still holds the location it started with, so neither refused submit reached the
        // server.
        assertEquals("19.9476|73.8410", OmsServer.state().sevakendra("SK1003").location);
    }

    @Test
    public void withoutLocationPermissionSetLocationAsksForIt() {
        logIn("SK1003", "4321");
        shadowOf((Application) context).denyPermissions(ACCESS_FINE_LOCATION, ACCESS_COARSE_LOCATION);
        SetGeoLocationActivity geo = launch(SetGeoLocationActivity.class, new Intent());
        click(geo, R.id.btn_set_Location);
        // No progress dialog is showing, so the screen did not start fetching without permission.
        assertFalse(ShadowDialog.getLatestDialog() instanceof ProgressDialog && ShadowDialog.getLatestDialog().isShowing());
        assertEquals(ACCESS_FINE_LOCATION, shadowOf(geo).getLastRequestedPermission().requestedPermissions[0]);

        // Granting only fine location is enough for the next tap to fetch a fix.
        shadowOf((Application) context).grantPermissions(ACCESS_FINE_LOCATION);
        click(geo, R.id.btn_set_Location);
        fix(geo, 19.95, 73.79, 12f);
        await("fix shown", () -> geo.findViewById(R.id.layout_location).getVisibility() == View.VISIBLE);
    }

    /** Logs in and pays the subscription through the app (PayU told to succeed), back to a fresh dashboard. */
    private static OmsDashboardActivity paidDashboard(String sevakendraId, String mpin) {
        OmsDashboardActivity home = logIn(sevakendraId, mpin);
        tap(home, "ऑनलाईन पेमेंट");
        return payAndGoHome(follow(home, PaymentOptionsActivity.class));
    }

    /** The GPS reports a fix. */
    private static void fix(Activity activity, double lat, double lng, float accuracy) {
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(lat);
        fix.setLongitude(lng);
        fix.setAccuracy(accuracy);
        // Both the wall-clock time and the elapsed-realtime stamp are set to now, so the fix
        // carries a current time on either clock.
        fix.setTime(System.currentTimeMillis());
        fix.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        // simulateLocation delivers the fix to the listeners registered on the activity's
        // LocationManager.
        shadowOf(activity.getSystemService(LocationManager.class)).simulateLocation(fix);
    }
}
