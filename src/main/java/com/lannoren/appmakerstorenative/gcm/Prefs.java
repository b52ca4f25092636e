/*
 * The private SharedPreferences file that holds the push registration id and the app version it
 * was stored under.
 */
package com.lannoren.appmakerstorenative.gcm;

import android.content.Context;
import android.content.SharedPreferences;

public abstract class Prefs {

    private static final String PREFS_NAME = "gcm_prefs";

    public static SharedPreferences get(Context context) {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }
}
