package com.lannoren.appmakerstorenative.data.network;

import android.app.Activity;

import com.lannoren.appmakerstorenative.data.entity.ErrorResponse;
import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.listener.RequestListener;

import java.lang.ref.WeakReference;

import retrofit.RetrofitError;

/**
 * Request listener that hands a failure on as the HTTP status and the parsed error body. The
 * activity is held weakly, so getActivity() is null once it is gone.
 */
public abstract class BaseErrorRequestListener<T> implements RequestListener<T> {

    private final WeakReference<Activity> mActivity;

    public BaseErrorRequestListener(Activity activity) {
        mActivity = new WeakReference<>(activity);
    }

    public Activity getActivity() {
        return mActivity.get();
    }

    public abstract void onRequestFailure(int code, ErrorResponse errorResponse);

    public abstract void onRequestSuccess(T result);

    @Override
    public void onRequestFailure(SpiceException spiceException) {
        onRequestFailure(getStatusCode(spiceException), getErrorResponse(spiceException));
    }

    /**
     * The HTTP status of the failed call, or 0 when no response came back.
     */
    static int getStatusCode(SpiceException spiceException) {
        RetrofitError error = getRetrofitError(spiceException);
        if (error != null && error.getResponse() != null) {
            return error.getResponse().getStatus();
        }
        return 0;
    }

    /**
     * The error body as the server sent it; when there is none, an error carrying the
     * exception's message, so the caller can always show error.message.
     */
    static ErrorResponse getErrorResponse(SpiceException spiceException) {
        ErrorResponse errorResponse = null;
        RetrofitError error = getRetrofitError(spiceException);
        if (error != null && error.getResponse() != null) {
            try {
                errorResponse = (ErrorResponse) error.getBodyAs(ErrorResponse.class);
            } catch (RuntimeException e) {
                errorResponse = null;
            }
        }
        if (errorResponse == null || errorResponse.error == null) {
            errorResponse = new ErrorResponse();
            errorResponse.error = new ErrorResponse.Error();
            errorResponse.error.message = error != null ? error.getMessage() : spiceException.getMessage();
        }
        return errorResponse;
    }

    private static RetrofitError getRetrofitError(SpiceException spiceException) {
        Throwable cause = spiceException;
        while (cause != null && !(cause instanceof RetrofitError)) {
            cause = cause.getCause();
        }
        return (RetrofitError) cause;
    }
}
