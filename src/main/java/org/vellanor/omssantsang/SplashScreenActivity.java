/*
 * Holds the app at start-up until the start-up permissions are settled, then opens login. If the
 * permission check reports success at once, login opens straight away. Otherwise login opens when
 * the result for STARTUP_PERMISSION_REQUEST_CODE comes back.
 */
package org.vellanor.omssantsang;

import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import org.vellanor.omssantsang.utils.MarshMallowPermission;

// Launcher (and the crash handler's restart): asks the start-up permissions, then opens the login screen.
public class SplashScreenActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (new MarshMallowPermission(this).checkPermissionForstartUp()) {
            openLogin();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Login opens whatever the user chose, because grantResults is never inspected. Only a
        // result with another request code is ignored.
        if (requestCode == MarshMallowPermission.STARTUP_PERMISSION_REQUEST_CODE) {
            openLogin();
        }
    }

    private void openLogin() {
        startActivity(new Intent(this, LoginActivity.class));
        // Finishing removes the splash from the back stack, so Back from login does not land here
        // again.
        finish();
    }
}
