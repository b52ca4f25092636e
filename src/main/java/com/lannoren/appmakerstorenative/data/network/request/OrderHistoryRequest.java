/*
 * RoboSpice request that fetches the take-away order history for one period and returns the
 * server's response unchanged.
 */
package com.lannoren.appmakerstorenative.data.network.request;

import android.content.Context;

import com.lannoren.appmakerstorenative.data.entity.TakeAwayOrdersResponse;
import com.lannoren.appmakerstorenative.data.network.AppmakerstoreApi;
import com.octo.android.robospice.request.retrofit.RetrofitSpiceRequest;

/**
 * The user's take-away orders of a period ("week", "month" or "all"), newest first.
 */
public class OrderHistoryRequest extends RetrofitSpiceRequest<TakeAwayOrdersResponse, AppmakerstoreApi> {

    /**
     * Passed through verbatim; this class does not check it against the allowed period names.
     */
    private final String mPeriod;

    public OrderHistoryRequest(Context context, String period) {
        super(TakeAwayOrdersResponse.class, AppmakerstoreApi.class);
        mPeriod = period;
    }

    @Override
    public TakeAwayOrdersResponse loadDataFromNetwork() throws Exception {
        return getService().getTakeAwayOrders(mPeriod);
    }
}
