/*
 * Stand-in for Google Play services (play-services-gcm), which does nothing without the Google
 * Play services app that no machine here has. It plays the GCM server's part of handing out a
 * registration token: the token is made once from a random UUID and kept in a private
 * SharedPreferences file, per authorized entity and scope.
 */
package com.google.android.gms.iid;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;

import java.io.IOException;
import java.util.UUID;

public class InstanceID {

    private static final String PREFS_NAME = "com.google.android.gms.iid.stand_in";

    private final SharedPreferences mPrefs;

    private InstanceID(Context context) {
        mPrefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    /**
     * All instances of one app share the preferences file, so they give the same tokens.
     */
    public static InstanceID getInstance(Context context) {
        return new InstanceID(context);
    }

    /**
     * The same entity and scope always give the same token. options is accepted and unused.
     */
    public String getToken(String authorizedEntity, String scope, Bundle options)
            throws IOException {
        if (authorizedEntity == null || authorizedEntity.isEmpty()) {
            throw new IOException("INVALID_SENDER");
        }
        final String key = "token|" + authorizedEntity + "|" + scope;
        synchronized (InstanceID.class) {
            String token = mPrefs.getString(key, null);
            if (token == null) {
                token = UUID.randomUUID().toString().replace("-", "");
                mPrefs.edit().putString(key, token).commit();
            }
            return token;
        }
    }
}
