// Stand-in for play-services-location's LocationCallback, written from the app's calls (FusedLocationTracking).
package com.google.android.gms.location;

public abstract class LocationCallback {

    public void onLocationResult(LocationResult result) {
    }
}
