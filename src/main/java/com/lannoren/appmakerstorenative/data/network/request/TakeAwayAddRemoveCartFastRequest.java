/*
 * RoboSpice request that changes the quantity of one product in a gadget's take-away cart by a
 * single step and returns the server's response.
 */
package com.lannoren.appmakerstorenative.data.network.request;

import android.content.Context;

import com.lannoren.appmakerstorenative.data.entity.TakeAwayAddToCartResponse;
import com.lannoren.appmakerstorenative.data.network.AppmakerstoreApi;
import com.octo.android.robospice.request.retrofit.RetrofitSpiceRequest;

/**
 * Adds one of a product to the gadget's cart, or removes one.
 */
public class TakeAwayAddRemoveCartFastRequest extends RetrofitSpiceRequest<TakeAwayAddToCartResponse, AppmakerstoreApi> {

    private final long mGadgetId;
    private final long mProductRemoteId;
    /**
     * true adds one of the product and false removes one; both directions go through the same
     * service call.
     */
    private final boolean mIsAdd;

    public TakeAwayAddRemoveCartFastRequest(Context context, long gadgetId, long productRemoteId, boolean isAdd) {
        super(TakeAwayAddToCartResponse.class, AppmakerstoreApi.class);
        mGadgetId = gadgetId;
        mProductRemoteId = productRemoteId;
        mIsAdd = isAdd;
    }

    @Override
    public TakeAwayAddToCartResponse loadDataFromNetwork() throws Exception {
        // Nothing is stored locally; the caller receives the server's response as is.
        return getService().addRemoveCartFast(mGadgetId, mProductRemoteId, mIsAdd);
    }
}
