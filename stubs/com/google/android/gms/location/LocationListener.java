/*
 * Stand-in for Google Play services (play-services-location), which does nothing without the
 * Google Play services app that no machine here has: the receiver of fused location updates.
 */
package com.google.android.gms.location;

import android.location.Location;

public interface LocationListener {
    void onLocationChanged(Location location);
}
