/*
 * Stand-in for Google Play services (play-services-location), which does nothing without the
 * Google Play services app that no machine here has: the entry point to the fused location API.
 */
package com.google.android.gms.location;

import com.google.android.gms.common.api.Api;

public final class LocationServices {

    public static final Api API = new Api();

    public static final FusedLocationProviderApi FusedLocationApi = new FusedLocationProviderApi();

    private LocationServices() {
    }
}
