/*
 * Sets a view's background with the call the running platform has: setBackground from API 16,
 * setBackgroundDrawable before it.
 */
package com.lannoren.appmakerstorenative.utils;

import android.graphics.drawable.Drawable;
import android.os.Build;
import android.view.View;

public abstract class ViewCompat {

    @SuppressWarnings("deprecation")
    public static void setBackground(View view, Drawable background) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            view.setBackground(background);
        } else {
            view.setBackgroundDrawable(background);
        }
    }
}
