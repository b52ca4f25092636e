/*
 * RoboSpice request that reads a gadget's take-away cart from the server on each run and returns
 * it without storing it locally.
 */
package com.lannoren.appmakerstorenative.data.network.request;

import android.content.Context;

import com.lannoren.appmakerstorenative.data.entity.TakeAwayCartItemsResponse;
import com.lannoren.appmakerstorenative.data.network.AppmakerstoreApi;
import com.octo.android.robospice.request.retrofit.RetrofitSpiceRequest;

/**
 * The gadget's cart: its items and totals.
 */
public class TakeAwayShowCartItemsRequest extends RetrofitSpiceRequest<TakeAwayCartItemsResponse, AppmakerstoreApi> {

    /**
     * Selects whose cart is fetched; the context argument is not kept.
     */
    private final long mGadgetId;

    public TakeAwayShowCartItemsRequest(Context context, long gadgetId) {
        super(TakeAwayCartItemsResponse.class, AppmakerstoreApi.class);
        mGadgetId = gadgetId;
    }

    @Override
    public TakeAwayCartItemsResponse loadDataFromNetwork() throws Exception {
        return getService().getTakeAwayCart(mGadgetId);
    }
}
