/*
 * RoboSpice request that asks the server for the sibling category next to a given one, forward or
 * backward, and returns it as a single catalogue item.
 */
package com.lannoren.appmakerstorenative.data.network.request;

import android.content.Context;

import com.lannoren.appmakerstorenative.data.DataStore;
import com.lannoren.appmakerstorenative.data.network.AppmakerstoreApi;
import com.octo.android.robospice.request.retrofit.RetrofitSpiceRequest;

/**
 * The category after (bottomPull) or before the given one among its siblings.
 */
public class TakeAwayNextCategoryRequest extends RetrofitSpiceRequest<DataStore.TakeAwayGadgetItem, AppmakerstoreApi> {

    private final long mGadgetId;
    private final long mCategoryId;
    /**
     * true asks for the category after categoryId and false for the one before it.
     */
    private final boolean mBottomPull;

    public TakeAwayNextCategoryRequest(Context context, long gadgetId, long categoryId, boolean bottomPull) {
        super(DataStore.TakeAwayGadgetItem.class, AppmakerstoreApi.class);
        mGadgetId = gadgetId;
        mCategoryId = categoryId;
        mBottomPull = bottomPull;
    }

    @Override
    public DataStore.TakeAwayGadgetItem loadDataFromNetwork() throws Exception {
        // The answer is a single item, not a page, so no paging arguments are sent.
        return getService().getTakeAwayNextCategory(mGadgetId, mCategoryId, mBottomPull);
    }
}
