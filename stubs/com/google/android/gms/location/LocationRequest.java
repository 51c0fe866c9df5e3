// Stand-in for play-services-location's LocationRequest, written from the app's calls (FusedLocationTracking).
package com.google.android.gms.location;

public class LocationRequest {

    public static final int PRIORITY_HIGH_ACCURACY = 100;

    private long interval = 3600000;
    /**
     * Defaults to 0 here, not balanced power (102).
     */
    private int priority;

    public LocationRequest setInterval(long millis) {
        interval = millis;
        return this;
    }

    // the platform provider takes a single update interval; the fastest interval and batching wait are not used
    public LocationRequest setFastestInterval(long millis) {
        return this;
    }

    public LocationRequest setMaxWaitTime(long millis) {
        return this;
    }

    public LocationRequest setPriority(int priority) {
        this.priority = priority;
        return this;
    }

    long getInterval() {
        return interval;
    }

    int getPriority() {
        return priority;
    }
}
