/*
 * Ties one request manager to the activity's lifetime and hands it to subclasses and their
 * fragments through getSpiceManager, so their requests run against ApiSpiceService while the
 * activity exists.
 */
package com.lannoren.appmakerstorenative;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.lannoren.appmakerstorenative.data.network.ApiSpiceService;
import com.lannoren.appmakerstorenative.data.network.AppSpiceManager;

/**
 * Activity that owns one AppSpiceManager for itself and its fragments, started in onCreate and
 * stopped in onDestroy.
 */
public class BaseAppActivity extends AppCompatActivity {

    private final AppSpiceManager mSpiceManager = new AppSpiceManager(ApiSpiceService.class);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Started before super.onCreate, so fragments restored there already find the manager
        // running.
        mSpiceManager.start(this);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        if (mSpiceManager.isStarted()) {
            mSpiceManager.shouldStop();
        }
        super.onDestroy();
    }

    public AppSpiceManager getSpiceManager() {
        return mSpiceManager;
    }
}
