/*
 * Keeps a two-state view mode for take-away screens, stored in private SharedPreferences as the
 * Configuration portrait or landscape constant. The mode is read once in the constructor, flipped
 * and saved by toggle, and mapped to an action bar icon. Only a weak reference to the activity is
 * held, so once the activity is collected, toggles still change the in-memory mode but are no
 * longer saved.
 */
package com.lannoren.appmakerstorenative.gadgets.take_away;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.view.MenuItem;

import com.lannoren.appmakerstorenative.R;

import java.lang.ref.WeakReference;

public class ViewModeController {

    private WeakReference<Activity> mActivityRef;

    public ViewModeController(Activity activity) {
        mActivityRef = new WeakReference<>(activity);
        setCurrentViewMode(activity);
    }

    private static final String PREFERENCES_NAME = "take_away_prefs";
    private static final String PREFERENCES_ARG_MODE = "preferences_arg_mode";
    private int currentViewMode;

    private void setCurrentViewMode(Activity activity) {
        // Falls back to portrait when no mode has been saved.
        currentViewMode = activity.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE).getInt(PREFERENCES_ARG_MODE, Configuration.ORIENTATION_PORTRAIT);
    }

    public void toggle() {
        // Portrait becomes landscape; any other value, including one not set by this class,
        // becomes portrait.
        if (currentViewMode == Configuration.ORIENTATION_PORTRAIT) {
            currentViewMode = Configuration.ORIENTATION_LANDSCAPE;
        } else {
            currentViewMode = Configuration.ORIENTATION_PORTRAIT;
        }
        saveViewMode();
    }

    private void saveViewMode() {
        if (mActivityRef.get() != null) {
            mActivityRef.get().getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE).edit()
                    .putInt(PREFERENCES_ARG_MODE, currentViewMode)
                    .apply();
        }
    }

    public int getCurrentMode() {
        return currentViewMode;
    }

    /**
     * Portrait gives ic_grid and landscape gives ic_list; any other stored value gives 0.
     */
    public int getIconRes() {
        int iconRes = 0;
        switch (currentViewMode) {
            case Configuration.ORIENTATION_PORTRAIT:
                iconRes = R.drawable.ic_grid;
                break;
            case Configuration.ORIENTATION_LANDSCAPE:
                iconRes = R.drawable.ic_list;
                break;
        }
        return iconRes;
    }

    /**
     * Callers should call this again after toggle, because the icon is not updated automatically.
     */
    public void setActionBarIcon(MenuItem item) {
        item.setIcon(getIconRes());
    }
}
