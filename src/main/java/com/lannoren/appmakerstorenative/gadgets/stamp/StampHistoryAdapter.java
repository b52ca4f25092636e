/*
 * Binds a list of StampHistory cards to recycled list rows. Each row shows the card's dates, its
 * collected and limit amounts, a cleared marker and, when asked for, the gadget name. The
 * constructor swaps null arguments for empty ones, so null data gives zero rows and a missing name
 * map gives no names.
 */
package com.lannoren.appmakerstorenative.gadgets.stamp;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lannoren.appmakerstorenative.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

/**
 * Rows of the stamp history, one per stamp card: its dates, collected of limit, whether the
 * bonus was taken, and the gadget's name when the history of all stamp gadgets is shown.
 */
public class StampHistoryAdapter extends BaseAdapter {

    private final Context mContext;
    private final HashMap<Integer, String> mGadgetNames;
    private final boolean mShowGadgetName;
    private final ArrayList<StampHistory> mData;
    /**
     * The pattern gives day.month.year, with the device locale used for the digits.
     */
    private final SimpleDateFormat mDateFormat = new SimpleDateFormat("dd.MM.yyyy", Locale.getDefault());

    public StampHistoryAdapter(Context context, HashMap<Integer, String> gadgetNames, Boolean showAllHistory,
                               ArrayList<StampHistory> data) {
        mContext = context;
        mGadgetNames = gadgetNames != null ? gadgetNames : new HashMap<Integer, String>();
        // The flag is a boxed Boolean, so null is read as false instead of failing on unboxing.
        mShowGadgetName = showAllHistory != null && showAllHistory;
        mData = data != null ? data : new ArrayList<StampHistory>();
    }

    @Override
    public int getCount() {
        return mData.size();
    }

    @Override
    public StampHistory getItem(int position) {
        return mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids are not stable when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row keeps its old texts and visibilities, which is why every field below is
        // set on each call and each visibility is set in both branches.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.fragment_gadget_stamp_history_item, parent, false);
        }
        // Card times are epoch seconds, and Date wants milliseconds; the product is long, so there
        // is no int overflow, e.g. 1500000000 becomes 1500000000000.
        final StampHistory item = getItem(position);
        ((TextView) convertView.findViewById(R.id.tvStampHistoryDates)).setText(mContext.getString(
                R.string.stamp_history_dates,
                mDateFormat.format(new Date(1000 * item.getStampHistoryStartTime())),
                mDateFormat.format(new Date(1000 * item.getStampHistoryUpdatedAt()))));
        ((TextView) convertView.findViewById(R.id.tvStampHistoryAmount)).setText(mContext.getString(
                R.string.stamp_amount, item.getStampHistoryCollectedAmount(), item.getStampHistoryLimitAmount()));
        // is_cleared is stored as 1 or 0, and any other value hides the marker.
        convertView.findViewById(R.id.tvStampHistoryCleared)
                .setVisibility(item.getIsCleared() == 1 ? View.VISIBLE : View.GONE);
        final TextView tvGadgetName = (TextView) convertView.findViewById(R.id.tvGadgetName);
        if (mShowGadgetName) {
            // A gadget id with no entry in the map yields null, and the name view shows nothing.
            tvGadgetName.setText(mGadgetNames.get(item.getGadgetId()));
            tvGadgetName.setVisibility(View.VISIBLE);
        } else {
            tvGadgetName.setVisibility(View.GONE);
        }
        return convertView;
    }
}
