// Stand-in for Google Play services' LocationRequest (play-services-location 8.x): the interval,
// fastest interval and priority of wanted location updates.
package com.google.android.gms.location;

public final class LocationRequest {

    public static final int PRIORITY_BALANCED_POWER_ACCURACY = 102;

    private long interval;

    private long fastestInterval;

    private int priority = PRIORITY_BALANCED_POWER_ACCURACY;

    public LocationRequest setInterval(long millis) {
        // Stores any value, whereas the real setInterval throws IllegalArgumentException below
        // zero.
        interval = millis;
        return this;
    }

    public LocationRequest setFastestInterval(long millis) {
        fastestInterval = millis;
        return this;
    }

    public LocationRequest setPriority(int priority) {
        this.priority = priority;
        return this;
    }
}
