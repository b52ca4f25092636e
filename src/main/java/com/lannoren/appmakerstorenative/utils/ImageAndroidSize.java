/*
 * Picks the server's image size bucket for this screen: the smallest of 320, 480, 800, 1280,
 * 1920 and 2560 that is at least the screen's larger side in pixels, or 2560 for larger screens.
 * Used as the suffix of the "android_" image size keys.
 */
package com.lannoren.appmakerstorenative.utils;

import android.content.Context;
import android.util.DisplayMetrics;

public abstract class ImageAndroidSize {

    private static final int[] SIZES = {320, 480, 800, 1280, 1920, 2560};

    /**
     * e.g. a 1080x1920 screen gives 1920, a 720x1280 one 1280 and a 600x1024 one 1280.
     */
    public static int getImageAndroidSize(Context context) {
        final DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        final int largerSide = Math.max(metrics.widthPixels, metrics.heightPixels);
        for (int size : SIZES) {
            if (largerSide <= size) {
                return size;
            }
        }
        return SIZES[SIZES.length - 1];
    }
}
