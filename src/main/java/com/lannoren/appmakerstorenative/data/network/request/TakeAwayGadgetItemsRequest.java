package com.lannoren.appmakerstorenative.data.network.request;

import android.content.Context;

import com.lannoren.appmakerstorenative.data.DataStore;
import com.lannoren.appmakerstorenative.data.network.AppmakerstoreApi;
import com.octo.android.robospice.request.retrofit.RetrofitSpiceRequest;

/**
 * One page (20 items, first page 1) of a take-away gadget's catalogue: the children of a
 * category (the first level when categoryId is null), or the products matching searchQuery.
 * type "categories" lists categories only.
 */
public class TakeAwayGadgetItemsRequest extends RetrofitSpiceRequest<DataStore.TakeAwayGadgetItem.TakeAwayGadgetItemWrapper, AppmakerstoreApi> {

    private final long mGadgetId;
    private final Long mCategoryId;
    private final int mPage;
    private final String mSearchQuery;
    private final String mType;

    public TakeAwayGadgetItemsRequest(Context context, long gadgetId, Long categoryId, int page, String searchQuery, String type) {
        super(DataStore.TakeAwayGadgetItem.TakeAwayGadgetItemWrapper.class, AppmakerstoreApi.class);
        mGadgetId = gadgetId;
        mCategoryId = categoryId;
        mPage = page;
        mSearchQuery = searchQuery;
        mType = type;
    }

    @Override
    public DataStore.TakeAwayGadgetItem.TakeAwayGadgetItemWrapper loadDataFromNetwork() throws Exception {
        return getService().getTakeAwayItems(mGadgetId, mCategoryId, mPage, mSearchQuery, mType);
    }
}
