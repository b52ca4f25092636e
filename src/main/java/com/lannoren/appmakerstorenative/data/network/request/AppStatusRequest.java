/*
 * RoboSpice request that fetches the app status, writes it to the content provider and then
 * returns it.
 */
package com.lannoren.appmakerstorenative.data.network.request;

import android.content.ContentResolver;
import android.content.Context;

import com.lannoren.appmakerstorenative.data.AppProvider;
import com.lannoren.appmakerstorenative.data.entity.AppStatusSettings;
import com.lannoren.appmakerstorenative.data.network.AppmakerstoreApi;
import com.octo.android.robospice.request.retrofit.RetrofitSpiceRequest;

/**
 * Fetches the app status and stores it as the app_status row, which MainActivity's loader reads.
 */
public class AppStatusRequest extends RetrofitSpiceRequest<AppStatusSettings, AppmakerstoreApi> {

    private final ContentResolver mContentResolver;

    public AppStatusRequest(Context context) {
        super(AppStatusSettings.class, AppmakerstoreApi.class);
        // Taking the resolver from the application context means the running request holds no
        // reference to a passed-in Activity.
        mContentResolver = context.getApplicationContext().getContentResolver();
    }

    @Override
    public AppStatusSettings loadDataFromNetwork() throws Exception {
        AppStatusSettings appStatusSettings = getService().getAppStatus();
        // The row is stored before returning, so a listener that receives the result finds the row
        // already written.
        mContentResolver.insert(AppProvider.contentUri(AppStatusSettings.TABLE_NAME), appStatusSettings.toValues());
        return appStatusSettings;
    }
}
