/*
 * Colours a support action bar with the app's main colour from the loaded content.
 */
package com.lannoren.appmakerstorenative.view.tabs;

import android.graphics.drawable.ColorDrawable;
import android.support.v7.app.ActionBar;

import com.lannoren.appmakerstorenative.utils.AppContentSettings;

public abstract class ActionBarUtils {

    /**
     * Does nothing for a null action bar, e.g. under a theme without one.
     */
    public static void setColor(ActionBar actionBar) {
        if (actionBar != null) {
            actionBar.setBackgroundDrawable(new ColorDrawable(AppContentSettings.getInstance().getMainBackgroundColor()));
        }
    }
}
