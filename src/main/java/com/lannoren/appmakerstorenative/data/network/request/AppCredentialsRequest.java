/*
 * RoboSpice request that fetches the app credentials through the Retrofit service and returns them
 * without storing anything.
 */
package com.lannoren.appmakerstorenative.data.network.request;

import android.content.Context;

import com.lannoren.appmakerstorenative.data.entity.AppCredentials;
import com.lannoren.appmakerstorenative.data.network.AppmakerstoreApi;
import com.octo.android.robospice.request.retrofit.RetrofitSpiceRequest;

public class AppCredentialsRequest extends RetrofitSpiceRequest<AppCredentials, AppmakerstoreApi> {

    public AppCredentialsRequest(Context context) {
        // The context is neither kept nor used; the superclass only needs the result and service
        // classes.
        super(AppCredentials.class, AppmakerstoreApi.class);
    }

    @Override
    public AppCredentials loadDataFromNetwork() throws Exception {
        return getService().getAppCredentials();
    }
}
