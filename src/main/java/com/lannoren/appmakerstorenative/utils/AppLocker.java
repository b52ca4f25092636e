package com.lannoren.appmakerstorenative.utils;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lannoren.appmakerstorenative.R;

/**
 * Keeps the "app blocked" state across starts and supplies the lock screen. The app is locked
 * when the server answers app_blocked and unlocked by the next successful content fetch.
 */
public class AppLocker {

    private static final String PREFS = "app_locker";
    private static final String KEY_LOCKED = "locked";

    // The application, remembered at the lock check of each start, so a blocked answer that
    // arrives after the activity is gone still locks the app.
    private static Context sContext;

    public static void lockApp(Activity activity) {
        setLocked(activity, true);
        if (activity != null) {
            ensureContainer(activity);
        }
    }

    public static void unlockApp(Activity activity) {
        setLocked(activity, false);
    }

    public static Fragment getLockFragment() {
        return new LockFragment();
    }

    /**
     * The lock screen when the app is locked, else null.
     */
    public static Fragment checkIfAppLockedAndGetLockFragment(Activity activity) {
        sContext = activity.getApplicationContext();
        if (activity.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getBoolean(KEY_LOCKED, false)) {
            ensureContainer(activity);
            return getLockFragment();
        }
        return null;
    }

    private static void setLocked(Activity activity, boolean locked) {
        Context context = activity != null ? activity : sContext;
        if (context != null) {
            context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putBoolean(KEY_LOCKED, locked).apply();
        }
    }

    /**
     * The lock screen goes into R.id.container, which exists only once the main layout is set;
     * a locked start never builds the home screen, so the layout is set here.
     */
    private static void ensureContainer(Activity activity) {
        if (activity.findViewById(R.id.container) == null) {
            activity.setContentView(R.layout.activity_main);
        }
    }

    public static class LockFragment extends Fragment {
        @Nullable
        @Override
        public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
            return inflater.inflate(R.layout.fragment_app_locked, container, false);
        }
    }
}
