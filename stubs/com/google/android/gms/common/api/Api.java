/*
 * Stand-in for Google Play services (play-services-base), which does nothing without the Google
 * Play services app that no machine here has: the token of an API a GoogleApiClient is built with.
 */
package com.google.android.gms.common.api;

public final class Api {

    public Api() {
    }
}
