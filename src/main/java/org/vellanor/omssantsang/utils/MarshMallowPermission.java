/*
 * Wraps one Activity to check and request Android runtime permissions. The check methods only
 * query the current grant state and never prompt the user. The single-permission request methods
 * show a Toast when the platform says a rationale is due, then ask anyway. The answer reaches the
 * Activity's permission-result callback under this class's request code. checkPermissionForstartUp
 * combines both steps: it collects the startup permissions not yet granted, requests them together
 * and returns false, or returns true when nothing is missing.
 */
package org.vellanor.omssantsang.utils;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

public class MarshMallowPermission {
    /**
     * These codes are passed to requestPermissions and come back in the result callback, so a
     * handler tells requests apart only by these values.
     */
    public static final int CAMERA_PERMISSION_REQUEST_CODE = 1;
    public static final int EXTERNAL_STORAGE_PERMISSION_REQUEST_CODE = 2;
    private static final int READ_PHONE_STATE_PERMISSION_REQUEST_CODE = 3;
    private static final int READ_SMS_PERMISSION_REQUEST_CODE = 4;
    public static final int STARTUP_PERMISSION_REQUEST_CODE = 13;
    /**
     * This has the same value, 3, as READ_PHONE_STATE_PERMISSION_REQUEST_CODE, so the results of
     * requestPermissionBluetooth and requestPermissionForPhoneState arrive with an identical code.
     */
    public static final int BLUETOOTH_REQUEST_CODE = 3;
    public static final int LOCATION_PERMISSION_REQUEST_CODE = 6;
    /**
     * Set only by the constructor; every check and request runs against this Activity.
     */
    Activity activity;

    public MarshMallowPermission(Activity activity) {
        this.activity = activity;
    }


    /**
     * Checks four permissions without prompting: phone state, fine location, camera, and a storage
     * permission chosen by API level. The storage one is READ_MEDIA_IMAGES from Android 13
     * (TIRAMISU) on and WRITE_EXTERNAL_STORAGE below it. Returns false at the first one missing.
     * Unlike checkPermissionForstartUp, it does not look at POST_NOTIFICATIONS.
     */
    public boolean hasStartupPermission() {

        String[] permissions = new String[]{Manifest.permission.READ_PHONE_STATE, Manifest.permission.ACCESS_FINE_LOCATION,
                (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) ? Manifest.permission.READ_MEDIA_IMAGES : Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.CAMERA
        };

        for (String perm : permissions) {
            if (ActivityCompat.checkSelfPermission(activity, perm) != PackageManager.PERMISSION_GRANTED) return false;
        }
        return true;
    }

    public boolean checkPermissionForCamera() {
        int result = ContextCompat.checkSelfPermission(activity, Manifest.permission.CAMERA);
        return result == PackageManager.PERMISSION_GRANTED;

    }

    public boolean checkPermissionForSMS() {
        int result = ContextCompat.checkSelfPermission(activity, Manifest.permission.READ_SMS);
        return result == PackageManager.PERMISSION_GRANTED;

    }

    public boolean checkPermissionForExternalStorage() {
        int result = ContextCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        return result == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Below Android 13 the list can hold storage write, phone state, camera and fine location;
     * from 13 on, storage write is dropped and POST_NOTIFICATIONS and READ_MEDIA_IMAGES are added.
     * Example: on Android 13 with only camera granted, one dialog asks for phone state, fine
     * location, notifications and media images, in that order, and the method returns false.
     */
    public boolean checkPermissionForstartUp() {
        List<String> permissions =new ArrayList<>();
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU && ContextCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            permissions.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }
        int PhoneState = ContextCompat.checkSelfPermission(activity, Manifest.permission.READ_PHONE_STATE);
        int cameraPermission = ContextCompat.checkSelfPermission(activity, Manifest.permission.CAMERA);
        int locationPermission = ContextCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_FINE_LOCATION);
        if (PhoneState != PackageManager.PERMISSION_GRANTED) {
            permissions.add(Manifest.permission.READ_PHONE_STATE);
        }
        if (cameraPermission != PackageManager.PERMISSION_GRANTED) {
            permissions.add(Manifest.permission.CAMERA);
        }
        if (locationPermission != PackageManager.PERMISSION_GRANTED) {
            permissions.add(Manifest.permission.ACCESS_FINE_LOCATION);
        }
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            int notificationPermission = ContextCompat.checkSelfPermission(activity, Manifest.permission.POST_NOTIFICATIONS);
            int mediaPermission = ContextCompat.checkSelfPermission(activity, Manifest.permission.READ_MEDIA_IMAGES);
            if (notificationPermission != PackageManager.PERMISSION_GRANTED) {
                permissions.add(Manifest.permission.POST_NOTIFICATIONS);
            }
            if (mediaPermission != PackageManager.PERMISSION_GRANTED) {
                permissions.add(Manifest.permission.READ_MEDIA_IMAGES);
            }
        }
        // A false return only means the dialog was started; the user's answer comes later through
        // the Activity's result callback under STARTUP_PERMISSION_REQUEST_CODE.
        if (!permissions.isEmpty()) {
            ActivityCompat.requestPermissions(activity, permissions.toArray(new String[permissions.size()]), STARTUP_PERMISSION_REQUEST_CODE);
            return false;
        }
        return true;
    }
    public boolean checkPermissionForPhoneState() {
        int result = ContextCompat.checkSelfPermission(activity, Manifest.permission.READ_PHONE_STATE);
        return result == PackageManager.PERMISSION_GRANTED;
    }
    /**
     * Reports the ACCESS_COARSE_LOCATION grant, the same permission that
     * requestPermissionBluetooth asks for.
     */
    public boolean checkPermissionForBluttoth() {
        int result = ContextCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_COARSE_LOCATION);
        return result == PackageManager.PERMISSION_GRANTED;
    }

    public boolean checkPermissionForLocation() {
        int result = ContextCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_FINE_LOCATION);
        return result == PackageManager.PERMISSION_GRANTED;
    }

    public void requestPermissionForCamera() {

        if (ActivityCompat.shouldShowRequestPermissionRationale(activity, Manifest.permission.CAMERA)) {
            // Provide an additional rationale to the user. This would happen if the user denied the
            // request previously, but didn't check the "Don't ask again" checkbox.
            Toast.makeText(activity, "Please enable camera permission", Toast.LENGTH_LONG).show();


        }
        // This runs whether or not the Toast was shown, so the hint and the system dialog appear
        // together. The same pattern is repeated in every single-permission request method below.
        ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.CAMERA}, CAMERA_PERMISSION_REQUEST_CODE);

    }

    public void requestPermissionForSMS() {

        if (ActivityCompat.shouldShowRequestPermissionRationale(activity, Manifest.permission.READ_SMS)) {
            // Provide an additional rationale to the user. This would happen if the user denied the
            // request previously, but didn't check the "Don't ask again" checkbox.
            Toast.makeText(activity, "Please enable read sms permission", Toast.LENGTH_LONG).show();

        }
        ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.READ_SMS}, READ_SMS_PERMISSION_REQUEST_CODE);


    }
    /**
     * Asks in one dialog for whichever of storage write, phone state and SMS read are not yet
     * granted, and does nothing when all three are. It covers a different set than
     * checkPermissionForstartUp, which never asks for SMS. It shows no rationale Toast.
     */
    public void requestStartupPermission(){
        List<String> permissions=new ArrayList<>();
        if (!checkPermissionForExternalStorage()) {
            permissions.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);

        }
        if (!checkPermissionForPhoneState()) {
            permissions.add(Manifest.permission.READ_PHONE_STATE);
        }
        if (!checkPermissionForSMS()) {
            permissions.add(Manifest.permission.READ_SMS);
        }

        if(permissions.size() > 0)
            ActivityCompat.requestPermissions(activity, permissions.toArray(new String[permissions.size()]), STARTUP_PERMISSION_REQUEST_CODE);
    }

    public void requestPermissionForExternalStorage() {

        if (ActivityCompat.shouldShowRequestPermissionRationale(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            // Provide an additional rationale to the user. This would happen if the user denied the
            // request previously, but didn't check the "Don't ask again" checkbox.
            Toast.makeText(activity, "Please enable external storage permission", Toast.LENGTH_LONG).show();
        }
        ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, EXTERNAL_STORAGE_PERMISSION_REQUEST_CODE);
    }
    public void requestPermissionForPhoneState() {
        if (ActivityCompat.shouldShowRequestPermissionRationale(activity, Manifest.permission.READ_PHONE_STATE)) {
            Toast.makeText(activity, "Please enable read phone state permission", Toast.LENGTH_LONG).show();
        }
        ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.READ_PHONE_STATE}, READ_PHONE_STATE_PERMISSION_REQUEST_CODE);
    }

    public void requestPermissionBluetooth() {

        if (ActivityCompat.shouldShowRequestPermissionRationale(activity, Manifest.permission.ACCESS_COARSE_LOCATION)) {
            // Provide an additional rationale to the user. This would happen if the user denied the
            // request previously, but didn't check the "Don't ask again" checkbox.
            Toast.makeText(activity, "Please enable bluetooth permission", Toast.LENGTH_LONG).show();
        }
        ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.ACCESS_COARSE_LOCATION}, BLUETOOTH_REQUEST_CODE);
    }

    public void requestPermissionForLocation() {

        if (ActivityCompat.shouldShowRequestPermissionRationale(activity, Manifest.permission.ACCESS_FINE_LOCATION)) {
            // Provide an additional rationale to the user. This would happen if the user denied the
            // request previously, but didn't check the "Don't ask again" checkbox.
            Toast.makeText(activity, "Please enable location access permission", Toast.LENGTH_LONG).show();
        }
        ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, LOCATION_PERMISSION_REQUEST_CODE);
    }

}
