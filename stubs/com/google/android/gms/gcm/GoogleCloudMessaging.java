/*
 * Stand-in for Google Play services (play-services-gcm), which does nothing without the Google
 * Play services app that no machine here has: the token scope constant InstanceID.getToken takes.
 */
package com.google.android.gms.gcm;

public class GoogleCloudMessaging {

    public static final String INSTANCE_ID_SCOPE = "GCM";

    private GoogleCloudMessaging() {
    }
}
