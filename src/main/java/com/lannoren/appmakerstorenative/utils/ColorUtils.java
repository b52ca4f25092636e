/*
 * Colour maths for the theme: relative luminance, and shades about 20% darker or lighter. Alpha
 * is kept as it is.
 */
package com.lannoren.appmakerstorenative.utils;

import android.graphics.Color;

public abstract class ColorUtils {

    private static final float SHIFT = 0.2f;

    /**
     * Relative luminance of the sRGB colour, from 0 (black) to 1 (white); e.g. pure red gives
     * about 0.21.
     */
    public static float luminance(int color) {
        final double r = linear(Color.red(color));
        final double g = linear(Color.green(color));
        final double b = linear(Color.blue(color));
        return (float) (0.2126 * r + 0.7152 * g + 0.0722 * b);
    }

    /**
     * Each channel moves 20% of the way to 0, e.g. 0xFFFFFFFF gives 0xFFCCCCCC.
     */
    public static int darker(int color) {
        return Color.argb(Color.alpha(color),
                Math.round(Color.red(color) * (1 - SHIFT)),
                Math.round(Color.green(color) * (1 - SHIFT)),
                Math.round(Color.blue(color) * (1 - SHIFT)));
    }

    /**
     * Each channel moves 20% of the way to 255, e.g. 0xFF000000 gives 0xFF333333.
     */
    public static int lighter(int color) {
        return Color.argb(Color.alpha(color),
                lighten(Color.red(color)),
                lighten(Color.green(color)),
                lighten(Color.blue(color)));
    }

    private static int lighten(int channel) {
        return Math.round(channel + (255 - channel) * SHIFT);
    }

    private static double linear(int channel) {
        final double c = channel / 255.0;
        return c <= 0.03928 ? c / 12.92 : Math.pow((c + 0.055) / 1.055, 2.4);
    }
}
