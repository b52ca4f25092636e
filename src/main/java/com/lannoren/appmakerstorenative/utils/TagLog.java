/*
 * Logging with the simple class name of the calling object as the tag, so callers pass `this`
 * instead of keeping a TAG constant.
 */
package com.lannoren.appmakerstorenative.utils;

import android.util.Log;

public abstract class TagLog {

    public static void i(Object source, String message) {
        Log.i(tag(source), message);
    }

    public static void d(Object source, String message) {
        Log.d(tag(source), message);
    }

    /**
     * A Class gives its own name; anonymous classes have an empty simple name, so the full name is
     * used for them.
     */
    private static String tag(Object source) {
        if (source == null) {
            return "null";
        }
        final Class<?> type = source instanceof Class ? (Class<?>) source : source.getClass();
        final String name = type.getSimpleName();
        return name.isEmpty() ? type.getName() : name;
    }
}
