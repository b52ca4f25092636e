/*
 * Opens the app's "database.db", which SQLiteAssetHelper copies from a packaged asset.
 */
package com.lannoren.appmakerstorenative.data;

import android.content.Context;

import com.readystatesoftware.sqliteasset.SQLiteAssetHelper;

public class DbHelper  extends SQLiteAssetHelper {
    public DbHelper(Context context) {
        super(context, "database.db", null, 26);
        // Any local copy at version 26 or below is replaced by the packaged asset instead of being
        // upgraded.
        setForcedUpgrade(26);
    }
}
