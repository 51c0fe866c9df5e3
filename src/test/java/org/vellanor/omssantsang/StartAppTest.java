/*
 * Runs the app from its launcher intent the way a user would: the splash asks for start-up
 * permissions, all are granted, and the login screen must follow with its version text and both
 * input fields. The test then draws the login window into a 480x800 bitmap and saves it as
 * target/start-screen.png; collectTexts gathers the visible text so a failed assertion shows what
 * the screen held.
 */
package org.vellanor.omssantsang;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.vellanor.omssantsang.testutil.AppTestCase;
import org.vellanor.omssantsang.utils.MarshMallowPermission;

/** The README's start command: launcher → start-up permissions → login screen. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartAppTest extends AppTestCase {

    @Test
    public void launcherAsksPermissionsThenOpensLogin() throws Exception {
        Intent main = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        // The manifest's launcher entry must be the splash screen.
        assertEquals(SplashScreenActivity.class.getName(), main.getComponent().getClassName());
        SplashScreenActivity splash = launch(SplashScreenActivity.class, main);

        // the user allows what the splash asks for
        ShadowActivity.PermissionsRequest asked = shadowOf(splash).getLastRequestedPermission();
        // The request code ties the last permission request to the start-up request.
        assertEquals(MarshMallowPermission.STARTUP_PERMISSION_REQUEST_CODE, asked.requestCode);
        shadowOf(splash.getApplication()).grantPermissions(asked.requestedPermissions);
        int[] granted = new int[asked.requestedPermissions.length];
        java.util.Arrays.fill(granted, PackageManager.PERMISSION_GRANTED);
        // The shadow grant changes what permission checks return, and the callback is then invoked
        // directly with every result granted, as after the user allows them all.
        splash.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, granted);
        // A finishing splash shows it has moved on after the grant.
        assertTrue(splash.isFinishing());

        LoginActivity login = follow(splash, LoginActivity.class);
        StringBuilder texts = new StringBuilder();
        collectTexts(login.getWindow().getDecorView(), texts);
        System.out.println("Login screen:" + texts);
        assertTrue(texts.toString(), texts.toString().contains("Santsang V1.2.8"));
        assertTrue(login.findViewById(R.id.et_jangananaNo).isShown());
        assertTrue(login.findViewById(R.id.ed_password).isShown());

        View root = login.getWindow().getDecorView();
        // Measuring and laying out the decor view at exact sizes gives every view its bounds
        // before draw renders into the bitmap.
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, 800);
        Bitmap shot = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(shot));
        File png = new File("target/start-screen.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            shot.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: " + png.getAbsolutePath());
    }

    private static void collectTexts(View view, StringBuilder out) {
        // Views that are not visible are skipped with their whole subtree, so hidden labels never
        // reach the assertion.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.append("\n  ").append(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectTexts(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }
}
