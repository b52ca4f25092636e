/*
 * RoboSpice request that sends an email and password to the login call and returns the parsed
 * response, storing nothing itself.
 */
package com.lannoren.appmakerstorenative.data.network.request;

import android.content.Context;

import com.lannoren.appmakerstorenative.data.entity.LoginResponse;
import com.lannoren.appmakerstorenative.data.network.AppmakerstoreApi;
import com.octo.android.robospice.request.retrofit.RetrofitSpiceRequest;

/**
 * Logs in with email and password; the answer holds the user's token (401 when they don't match).
 */
public class LoginRequest extends RetrofitSpiceRequest<LoginResponse, AppmakerstoreApi> {

    private final String mEmail;
    private final String mPassword;

    /**
     * context is unused, and the credentials are kept exactly as given, so any trimming is the
     * caller's job.
     */
    public LoginRequest(Context context, String email, String password) {
        super(LoginResponse.class, AppmakerstoreApi.class);
        mEmail = email;
        mPassword = password;
    }

    @Override
    public LoginResponse loadDataFromNetwork() throws Exception {
        return getService().login(mEmail, mPassword);
    }
}
