/*
 * RoboSpice request that sends a name, email and password to the registration call and returns the
 * parsed response, the same response type as login.
 */
package com.lannoren.appmakerstorenative.data.network.request;

import android.content.Context;

import com.lannoren.appmakerstorenative.data.entity.LoginResponse;
import com.lannoren.appmakerstorenative.data.network.AppmakerstoreApi;
import com.octo.android.robospice.request.retrofit.RetrofitSpiceRequest;

/**
 * Registers a new user; the answer holds the new user's token (422 with a message when refused).
 */
public class RegistrationRequest extends RetrofitSpiceRequest<LoginResponse, AppmakerstoreApi> {

    private final String mName;
    private final String mEmail;
    private final String mPassword;

    public RegistrationRequest(Context context, String name, String email, String password) {
        super(LoginResponse.class, AppmakerstoreApi.class);
        mName = name;
        mEmail = email;
        mPassword = password;
    }

    @Override
    public LoginResponse loadDataFromNetwork() throws Exception {
        // The service result is returned directly, so a refused registration ends the request as a
        // failure rather than as a result.
        return getService().register(mName, mEmail, mPassword);
    }
}
