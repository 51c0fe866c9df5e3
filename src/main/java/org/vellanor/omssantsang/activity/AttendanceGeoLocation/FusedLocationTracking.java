/*
 * Wraps the fused location provider so a caller only receives high-accuracy fixes whose reported
 * accuracy is below a limit. init stores the listener and the limit and builds a 2-second request.
 * If fine or coarse location permission is granted, it registers the shared locationCallback on
 * the main looper. stopTracking removes that same callback instance, which is why it is a field
 * rather than a local.
 */
package org.vellanor.omssantsang.activity.AttendanceGeoLocation;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.os.Looper;
import android.util.Log;

import androidx.core.app.ActivityCompat;

import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.LocationServices;

import org.vellanor.omssantsang.utils.Logger;

public class FusedLocationTracking {
    private static final String TAG = "LocationTracking";

    private FusedLocationProviderClient fusedLocationProviderClient;
    /**
     * Accuracy limit in metres, compared with strict less-than: with 100, a fix reporting 99.5 m
     * passes and one reporting exactly 100.0 m is dropped.
     */
    private int radius ;

    public interface OnLocationChange {
        void onLocationChange(android.location.Location location);
    }

    /**
     * Set by init before updates are requested, so the callback never runs without a listener.
     */
    private OnLocationChange onLocationChange;


    // Called for each location update
    LocationCallback locationCallback = new LocationCallback() {
        @Override
        public void onLocationResult(LocationResult locationResult) {
            // One result can carry several fixes, since the max wait of 15 s exceeds the 2 s
            // interval, so the listener may be called several times per result, oldest first.
            for (Location location : locationResult.getLocations()) {
                Log.d("onLocationResult ", location.getAccuracy() +" " + location.getLatitude() + " " + location.getLongitude());
                if(location!=null &&  location.getAccuracy() < radius)
                   onLocationChange.onLocationChange(location);
            }
        }
    };

    public void stopTracking() {
        // The client is null until init runs, so stopping before init does nothing.
        if (fusedLocationProviderClient != null) {
            fusedLocationProviderClient.removeLocationUpdates(locationCallback);
        }
    }

    public void init(Context mContext, OnLocationChange onLocationChange, int radius) {

        Logger.addLog("init: Started location tracking using fused");
        this.onLocationChange = onLocationChange;
        fusedLocationProviderClient = LocationServices.getFusedLocationProviderClient(mContext);
        this.radius = radius;

        // specify the location request parameters
        LocationRequest locationRequest = new LocationRequest();
        locationRequest.setFastestInterval(2000)
                .setInterval(2000)  //2 Seconds
                .setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY)
                .setMaxWaitTime(1000 * 15);

        // With neither permission granted, init returns silently: the listener and client are
        // stored, but no updates ever arrive and the caller gets no signal.
        if (ActivityCompat.checkSelfPermission(mContext, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(mContext, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return;
        }

        // request the location from the FusedLocationProviderClient
         fusedLocationProviderClient.requestLocationUpdates(locationRequest, locationCallback, Looper.getMainLooper());
    }
}
