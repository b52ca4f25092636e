/*
 * The device id sent to the server as "udid": the platform's Settings.Secure.ANDROID_ID.
 */
package com.lannoren.appmakerstorenative.utils;

import android.content.Context;
import android.provider.Settings;
import android.text.TextUtils;

public abstract class AndroidIdDeviceParameter {

    /**
     * Null when the platform has no ANDROID_ID to give.
     */
    public static String generateAndroidId(Context context) {
        final String androidId = Settings.Secure.getString(context.getContentResolver(),
                Settings.Secure.ANDROID_ID);
        return TextUtils.isEmpty(androidId) ? null : androidId;
    }
}
