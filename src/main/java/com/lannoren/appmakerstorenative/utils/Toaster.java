/*
 * Static helpers that show a toast from a string or a string resource. Errors are shown long.
 */
package com.lannoren.appmakerstorenative.utils;

import android.content.Context;
import android.widget.Toast;

public abstract class Toaster {

    public static void showShort(Context context, int resId) {
        Toast.makeText(context, resId, Toast.LENGTH_SHORT).show();
    }

    public static void showLong(Context context, int resId) {
        Toast.makeText(context, resId, Toast.LENGTH_LONG).show();
    }

    public static void showLong(Context context, String text) {
        Toast.makeText(context, text, Toast.LENGTH_LONG).show();
    }

    public static void showError(Context context, int resId) {
        showLong(context, resId);
    }

    public static void showError(Context context, String text) {
        showLong(context, text);
    }
}
