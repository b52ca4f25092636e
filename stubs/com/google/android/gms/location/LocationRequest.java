/*
 * Stand-in for Google Play services (play-services-location), which does nothing without the
 * Google Play services app that no machine here has: the settings of a location update request,
 * which FusedLocationProviderApi turns into an Android LocationManager request. High accuracy is
 * the only priority here, so every request asks for it.
 */
package com.google.android.gms.location;

public final class LocationRequest {

    public static final int PRIORITY_HIGH_ACCURACY = 100;

    private long mInterval = 60 * 60 * 1000;
    private int mNumUpdates = Integer.MAX_VALUE;

    private LocationRequest() {
    }

    public static LocationRequest create() {
        return new LocationRequest();
    }

    /**
     * priority can only be PRIORITY_HIGH_ACCURACY, which every request here has.
     */
    public LocationRequest setPriority(int priority) {
        return this;
    }

    /**
     * Wanted interval between updates, in milliseconds.
     */
    public LocationRequest setInterval(long millis) {
        mInterval = millis;
        return this;
    }

    public long getInterval() {
        return mInterval;
    }

    /**
     * LocationManager has no fastest interval, so this is not kept.
     */
    public LocationRequest setFastestInterval(long millis) {
        return this;
    }

    /**
     * Updates are removed by themselves after this many have been delivered.
     */
    public LocationRequest setNumUpdates(int numUpdates) {
        mNumUpdates = numUpdates;
        return this;
    }

    public int getNumUpdates() {
        return mNumUpdates;
    }
}
