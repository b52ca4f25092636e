/*
 * Keeps one process-wide status object that is filled either from the server's JSON, through the
 * Gson field names, or from the first row of a cursor. It is written back through toValues() as a
 * row whose _id is always 1, so every save targets the same single app_status row.
 */
package com.lannoren.appmakerstorenative.data.entity;

import android.content.ContentValues;
import android.database.Cursor;

import com.google.gson.annotations.SerializedName;

/**
 * The app's status (protection and registration flags), stored as the single app_status row.
 */
public class AppStatusSettings {

    public static final String TABLE_NAME = "app_status";

    private static AppStatusSettings sInstance;

    private boolean protection;
    @SerializedName("can_register")
    private boolean canRegister;
    private String status;

    /**
     * Synchronized so that two threads calling it at once cannot each create and keep a separate
     * instance.
     */
    public static synchronized AppStatusSettings getInstance() {
        if (sInstance == null) {
            sInstance = new AppStatusSettings();
        }
        return sInstance;
    }

    /**
     * Takes the values of the first row; false when there is none.
     */
    public boolean fromCursor(Cursor cursor) {
        if (cursor == null || !cursor.moveToFirst()) {
            return false;
        }
        // Flags are stored as integers, and only the value 1 reads as true, so 0, 2 or any other
        // number gives false.
        protection = cursor.getInt(cursor.getColumnIndex("protection")) == 1;
        canRegister = cursor.getInt(cursor.getColumnIndex("can_register")) == 1;
        status = cursor.getString(cursor.getColumnIndex("status"));
        return true;
    }

    public ContentValues toValues() {
        ContentValues values = new ContentValues();
        // The fixed _id of 1 keeps the table to one status row instead of adding a new row for
        // each save.
        values.put("_id", 1);
        values.put("protection", protection ? 1 : 0);
        values.put("can_register", canRegister ? 1 : 0);
        values.put("status", status);
        return values;
    }

    public boolean isProtection() {
        return protection;
    }

    public boolean getCanRegister() {
        return canRegister;
    }
}
