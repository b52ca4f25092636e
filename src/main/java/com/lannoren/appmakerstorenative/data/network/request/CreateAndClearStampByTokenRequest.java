package com.lannoren.appmakerstorenative.data.network.request;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;

import com.lannoren.appmakerstorenative.data.AppProvider;
import com.lannoren.appmakerstorenative.data.network.AppmakerstoreApi;
import com.lannoren.appmakerstorenative.gadgets.stamp.Stamp;
import com.octo.android.robospice.request.retrofit.RetrofitSpiceRequest;

/**
 * Asks the server for a stamp at the given place. A granted stamp is saved as a
 * stamp_history_items row and its count goes into the stamp_item row; the server's refusals
 * (coordinates, time period, limit) come back as 422 errors.
 */
public class CreateAndClearStampByTokenRequest extends RetrofitSpiceRequest<Stamp.StampCreate, AppmakerstoreApi> {

    private final Context mContext;
    private final String mToken;
    private final String mDeviceId;
    private final long mGadgetId;
    private final long mStampId;
    private final String mLatitude;
    private final String mLongitude;
    private final boolean mClear;

    /**
     * token and deviceId may each be null; a null one is not sent.
     */
    public CreateAndClearStampByTokenRequest(Context context, String token, String deviceId, long gadgetId,
                                             long stampId, String latitude, String longitude, boolean clear) {
        super(Stamp.StampCreate.class, AppmakerstoreApi.class);
        mContext = context.getApplicationContext();
        mToken = token;
        mDeviceId = deviceId;
        mGadgetId = gadgetId;
        mStampId = stampId;
        mLatitude = latitude;
        mLongitude = longitude;
        mClear = clear;
        // a refusal is an answer, and a stamp belongs to the place it was asked at: no retries
        setRetryPolicy(null);
    }

    @Override
    public Stamp.StampCreate loadDataFromNetwork() throws Exception {
        Stamp.StampCreate stampCreate = getService().createAndClearStamp(mToken, mDeviceId, mGadgetId, mStampId,
                mLatitude, mLongitude, mClear);
        if (stampCreate != null && stampCreate.getIssuance() != null) {
            ContentResolver resolver = mContext.getContentResolver();
            resolver.insert(AppProvider.contentUri(Stamp.Issuance.TABLE_NAME),
                    stampCreate.getIssuance().toValues(mGadgetId));
            if (stampCreate.getIssuance().getStampHistory() != null) {
                // the card's fields of the stamps collected before follow the new one
                ContentValues card = stampCreate.getIssuance().toValues(mGadgetId);
                card.remove("latitude");
                card.remove("longitude");
                resolver.update(AppProvider.contentUriNoNotify(Stamp.Issuance.TABLE_NAME), card,
                        "stamp_history_id = ?", new String[]{String.valueOf(stampCreate.getIssuance().getStampHistory().getId())});
                ContentValues values = new ContentValues();
                values.put("collected_amount", stampCreate.getIssuance().getStampHistory().getCollectedAmount());
                values.put("last_update", stampCreate.getIssuance().getStampHistory().getUpdatedAt());
                resolver.update(AppProvider.contentUri("stamp_item", mStampId), values, null, null);
            }
        }
        return stampCreate;
    }
}
