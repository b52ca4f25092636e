/*
 * Adds an execute overload to RoboSpice's SpiceManager that wraps an ErrorRequestListener in a
 * plain RequestListener. The caller receives an HTTP status and a parsed ErrorResponse instead of
 * a SpiceException. Both values come from BaseErrorRequestListener's static helpers, which find
 * the RetrofitError in the exception's cause chain.
 */
package com.lannoren.appmakerstorenative.data.network;

import com.lannoren.appmakerstorenative.data.entity.ErrorResponse;
import com.octo.android.robospice.SpiceManager;
import com.octo.android.robospice.SpiceService;
import com.octo.android.robospice.exception.NoNetworkException;
import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.SpiceRequest;
import com.octo.android.robospice.request.listener.RequestListener;

/**
 * SpiceManager that can also report a failure as the HTTP status with the parsed error body, and
 * a missing network as a case of its own.
 */
public class AppSpiceManager extends SpiceManager {

    public interface ErrorRequestListener<T> {
        void onRequestFailure(int statusCode, ErrorResponse errorResponse);

        void onRequestSuccess(T result);

        void onNoNetwork();
    }

    public AppSpiceManager(Class<? extends SpiceService> spiceServiceClass) {
        super(spiceServiceClass);
    }

    public <T> void execute(SpiceRequest<T> request, final ErrorRequestListener<T> listener) {
        execute(request, new RequestListener<T>() {
            @Override
            public void onRequestFailure(SpiceException spiceException) {
                // NoNetworkException is checked first, so a missing network goes to onNoNetwork
                // and never reaches onRequestFailure.
                if (spiceException instanceof NoNetworkException) {
                    listener.onNoNetwork();
                } else {
                    // The status is 0 when no HTTP response came back, and the ErrorResponse
                    // always carries an error whose message is either the server's text or the
                    // exception's message.
                    listener.onRequestFailure(BaseErrorRequestListener.getStatusCode(spiceException),
                            BaseErrorRequestListener.getErrorResponse(spiceException));
                }
            }

            @Override
            public void onRequestSuccess(T result) {
                listener.onRequestSuccess(result);
            }
        });
    }
}
