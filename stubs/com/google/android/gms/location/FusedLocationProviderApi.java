/*
 * Stand-in for Google Play services (play-services-location), which does nothing without the
 * Google Play services app that no machine here has: the fused location API, handing requests on
 * to Android's LocationManager. Requests are all high accuracy, so they ask the GPS provider, or
 * the network provider when the device lacks GPS. Updates arrive on the calling thread's looper,
 * or the main one.
 */
package com.google.android.gms.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;
import android.util.Log;

import com.google.android.gms.common.api.GoogleApiClient;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FusedLocationProviderApi {

    private static final String TAG = "FusedLocationApi";

    private final Map<LocationListener, Forwarder> mRegistrations = new HashMap<>();

    FusedLocationProviderApi() {
    }

    /**
     * Replaces any earlier request of the same listener. Throws SecurityException without the
     * location permission, as the real API does.
     */
    public synchronized void requestLocationUpdates(GoogleApiClient client, LocationRequest request,
                                                    LocationListener listener) {
        checkConnected(client);
        removeLocationUpdates(client, listener);
        final LocationManager locationManager = getLocationManager(client);
        final String provider = chooseProvider(locationManager);
        if (provider == null) {
            Log.w(TAG, "No location provider on this device");
            return;
        }
        final Forwarder forwarder = new Forwarder(locationManager, listener, request.getNumUpdates());
        mRegistrations.put(listener, forwarder);
        final Looper looper = Looper.myLooper() != null ? Looper.myLooper() : Looper.getMainLooper();
        locationManager.requestLocationUpdates(provider, request.getInterval(), 0, forwarder, looper);
    }

    public synchronized void removeLocationUpdates(GoogleApiClient client, LocationListener listener) {
        final Forwarder forwarder = mRegistrations.remove(listener);
        if (forwarder != null) {
            forwarder.mLocationManager.removeUpdates(forwarder);
        }
    }

    private static void checkConnected(GoogleApiClient client) {
        if (client == null || !client.isConnected()) {
            throw new IllegalStateException("GoogleApiClient is not connected yet.");
        }
    }

    private static LocationManager getLocationManager(GoogleApiClient client) {
        return (LocationManager) client.getContext().getSystemService(Context.LOCATION_SERVICE);
    }

    private static String chooseProvider(LocationManager locationManager) {
        final List<String> providers = locationManager.getAllProviders();
        for (String provider : new String[]{LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER}) {
            if (providers.contains(provider)) {
                return provider;
            }
        }
        return null;
    }

    /**
     * Passes Android fixes on to the fused listener and drops itself after numUpdates of them.
     */
    private class Forwarder implements android.location.LocationListener {
        private final LocationManager mLocationManager;
        private final LocationListener mListener;
        private int mUpdatesLeft;

        Forwarder(LocationManager locationManager, LocationListener listener, int numUpdates) {
            mLocationManager = locationManager;
            mListener = listener;
            mUpdatesLeft = numUpdates;
        }

        @Override
        public void onLocationChanged(Location location) {
            if (mUpdatesLeft <= 0) {
                return;
            }
            mUpdatesLeft--;
            if (mUpdatesLeft == 0) {
                synchronized (FusedLocationProviderApi.this) {
                    if (mRegistrations.get(mListener) == this) {
                        mRegistrations.remove(mListener);
                    }
                }
                mLocationManager.removeUpdates(this);
            }
            mListener.onLocationChanged(location);
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
        }

        @Override
        public void onProviderEnabled(String provider) {
        }

        @Override
        public void onProviderDisabled(String provider) {
        }
    }
}
