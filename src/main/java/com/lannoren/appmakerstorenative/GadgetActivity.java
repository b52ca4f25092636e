package com.lannoren.appmakerstorenative;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.ActionBar;

import com.lannoren.appmakerstorenative.fragments.OnGadgetChildFragmentInteractionListener;
import com.lannoren.appmakerstorenative.utils.AppContentSettings;

/**
 * Hosts one gadget screen: the fragment named in the start intent, with the sub-gadget strip and
 * the sliding menu. The work is done by GadgetActivityDelegate.
 */
public class GadgetActivity extends BaseAppActivity implements OnGadgetChildFragmentInteractionListener {

    private GadgetActivityDelegate mDelegate;

    public static void start(Context context, String fragmentClassName, Bundle args) {
        context.startActivity(getStartIntent(context, fragmentClassName, args));
    }

    public static Intent getStartIntent(Context context, String fragmentClassName, Bundle args) {
        return GadgetActivityDelegate.getStartIntent(context, fragmentClassName, args, GadgetActivity.class);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Same theme as the home screen, set before the layout is inflated.
        setTheme(AppContentSettings.getInstance().getCurrentTheme());
        super.onCreate(savedInstanceState);

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }

        mDelegate = new GadgetActivityDelegate(this);
        mDelegate.onCreate(savedInstanceState);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        mDelegate.onConfigurationChanged(newConfig);
    }

    /**
     * The delegate pops the back stack or finishes; it returns true only for callers that go up
     * to the parent screen instead.
     */
    @Override
    public boolean onSupportNavigateUp() {
        if (mDelegate.onSupportNavigateUp()) {
            return super.onSupportNavigateUp();
        }
        return true;
    }

    @Override
    public void onBackPressed() {
        // An open menu is closed first; the next Back leaves the screen.
        if (!mDelegate.closeSlidingMenu()) {
            super.onBackPressed();
        }
    }

    @Override
    public void onGadgetChildSelected(Class<? extends Fragment> fragmentClass, Bundle bundle, boolean addToBackStack) {
        mDelegate.onGadgetChildSelected(fragmentClass, bundle, addToBackStack);
    }
}
