package com.lannoren.appmakerstorenative.data.network.request;

import android.content.Context;

import com.lannoren.appmakerstorenative.data.network.AppmakerstoreApi;
import com.octo.android.robospice.request.retrofit.RetrofitSpiceRequest;

/**
 * Puts the items of an earlier order into the gadget's cart again. The answer has no content.
 */
public class TakeAwayReorderRequest extends RetrofitSpiceRequest<Void, AppmakerstoreApi> {

    private final long mGadgetId;
    private final long mOrderId;

    public TakeAwayReorderRequest(Context context, long gadgetId, long orderId) {
        super(Void.class, AppmakerstoreApi.class);
        mGadgetId = gadgetId;
        mOrderId = orderId;
    }

    @Override
    public Void loadDataFromNetwork() throws Exception {
        getService().reorder(mGadgetId, mOrderId, new Object());
        return null;
    }
}
