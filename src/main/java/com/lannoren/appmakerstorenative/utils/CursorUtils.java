/*
 * Static helpers that read a column of the cursor's current row by name. A column the cursor
 * doesn't have reads like a NULL value: null for strings, 0 for numbers.
 */
package com.lannoren.appmakerstorenative.utils;

import android.database.Cursor;

public abstract class CursorUtils {

    public static String getString(Cursor cursor, String column) {
        final int index = cursor.getColumnIndex(column);
        return index < 0 ? null : cursor.getString(index);
    }

    public static long getLong(Cursor cursor, String column) {
        final int index = cursor.getColumnIndex(column);
        return index < 0 ? 0 : cursor.getLong(index);
    }

    public static int getInt(Cursor cursor, String column) {
        final int index = cursor.getColumnIndex(column);
        return index < 0 ? 0 : cursor.getInt(index);
    }

    public static float getFloat(Cursor cursor, String column) {
        final int index = cursor.getColumnIndex(column);
        return index < 0 ? 0 : cursor.getFloat(index);
    }

    public static double getDouble(Cursor cursor, String column) {
        final int index = cursor.getColumnIndex(column);
        return index < 0 ? 0 : cursor.getDouble(index);
    }
}
