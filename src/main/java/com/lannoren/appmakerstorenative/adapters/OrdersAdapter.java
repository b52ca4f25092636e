/*
 * Binds a list of take-away orders into RecyclerView rows. Each row shows the order number and
 * item count, the total price with currency, the creation time and a status badge. When no gadget
 * filter is set, it also shows one chip per gadget the order involves. The constructor builds a
 * gadget id-to-title map and a date formatter once. setData swaps in a new order list and filter
 * id, then redraws all rows, and row clicks pass the bound order to the listener set through
 * setOnItemClickListener.
 */
package com.lannoren.appmakerstorenative.adapters;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.util.LongSparseArray;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lannoren.appmakerstorenative.R;
import com.lannoren.appmakerstorenative.data.entity.TakeAwayCartItemsResponse;
import com.lannoren.appmakerstorenative.gadgets.take_away.TakeAwayOrdersListFragment;
import com.lannoren.appmakerstorenative.utils.AppContentSettings;
import com.google.api.client.util.DateTime;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class OrdersAdapter extends RecyclerView.Adapter<OrdersAdapter.ViewHolder> {
    private Context mContext;
    private List<TakeAwayCartItemsResponse> mData;
    private TakeAwayOrdersListFragment.OnItemClickListener mOnItemClickListener;
    /**
     * 0 means no gadget filter, and only then are gadget chips drawn in each row.
     */
    private long mGadgetFilterId = 0;
    private LongSparseArray<String> mGadgetsMap;
    private final String LOCAL_DATE_FORMAT = "MMM dd HH:mm";
    private SimpleDateFormat localSdf;
    private String mCurrency;

    public OrdersAdapter(Context context, List<SpinnerAdapter.SpinnerItem> gadgetsList, String currency) {
        mContext = context;
        mCurrency = currency;
        initGadgetNames(gadgetsList);
        localSdf = new SimpleDateFormat(LOCAL_DATE_FORMAT, Locale.getDefault());
    }

    /**
     * A null list leaves the map empty, and a repeated id keeps the title put last.
     */
    private void initGadgetNames(List<SpinnerAdapter.SpinnerItem> gadgetsList) {
        mGadgetsMap = new LongSparseArray<>();
        if (gadgetsList != null) {
            for (SpinnerAdapter.SpinnerItem gadget : gadgetsList) {
                mGadgetsMap.put(gadget.id, gadget.title);
            }
        }
    }

    /**
     * Replaces the whole list and the filter, then redraws every row. The list is held as given,
     * and a null list gives zero rows through getItemCount.
     */
    public void setData(List<TakeAwayCartItemsResponse> data, long gadgetFilterId) {
        mGadgetFilterId = gadgetFilterId;
        mData = data;
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(TakeAwayOrdersListFragment.OnItemClickListener onItemClickListener) {
        mOnItemClickListener = onItemClickListener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(mContext).inflate(R.layout.fragment_gadget_take_away_orders_item, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        final TakeAwayCartItemsResponse item = mData.get(position);
        int count = 0;
        if (item.items != null) {
            count = item.items.size();
        }
        // An order with id 42 and three items reads "ORD #42 (3)". A null items list counts as 0.
        holder.tvTitle.setText("ORD #" + item.id + " (" + count + ")");
        // The format uses the default locale, so a total of 5 shows as "5.00" or "5,00" before the
        // currency.
        holder.tvPrice.setText(String.format("%.2f", item.totalPrice) + " " + mCurrency);
        holder.tvDate.setText(getDate(item.createdAt));
        holder.tvStatus.setText(item.status);
        holder.tvStatus.setBackground(TakeAwayOrdersListFragment.getBackground(mContext, item.status));
        // A new handler is set on every bind so that it captures the order now shown in this
        // recycled row, not one bound earlier.
        holder.rlContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.onClick(item);
                }
            }
        });
        initGadgetNamesContainer(item, holder.llGadgetNamesContainer);
    }

    private void initGadgetNamesContainer(TakeAwayCartItemsResponse item, LinearLayout container) {
        final int margin = mContext.getResources().getDimensionPixelSize(R.dimen.default_margin_tiny);
        final int marginSmall = mContext.getResources().getDimensionPixelSize(R.dimen.default_margin_half_tiny);
        final int chipColor = AppContentSettings.getInstance().getSecondaryBackgroundColor();
        // Rows are recycled, so chips left from the previous order must be cleared first, or they
        // would pile up on each rebind.
        container.removeAllViews();
        if (mGadgetFilterId == 0 && item.widgets != null) {
            for (Long widget : item.widgets) {
                // An id missing from the map yields a null title for its chip.
                String title = mGadgetsMap.get(widget);
                TextView textView = new TextView(mContext);
                textView.setPadding(margin, marginSmall, margin, marginSmall);
                textView.setText(title);
                textView.setTextColor(Color.WHITE);
                textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
                textView.setSingleLine();
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                lp.setMargins(0, 0, margin, 0);
                textView.setBackground(TakeAwayOrdersListFragment.getBackground(mContext, chipColor));
                container.addView(textView, lp);
            }
        }
    }

    /**
     * Parses an RFC 3339 timestamp into epoch milliseconds and formats it as abbreviated month,
     * day and 24-hour time in the default locale. It then upper-cases the text and strips any dots
     * that a locale puts after the month abbreviation. A NumberFormatException from parsing leaves
     * the result null.
     */
    private String getDate(String serverDate) {
        String localDate = null;
        try {
            final DateTime dateTime = DateTime.parseRfc3339(serverDate);
            Date date = new Date(dateTime.getValue());
            localDate = localSdf.format(date).toUpperCase().replace(".", "");
        } catch (NumberFormatException ex) {
            ex.printStackTrace();
        }
        return localDate;
    }

    @Override
    public int getItemCount() {
        return mData == null ? 0 : mData.size();
    }

    /**
     * Looks up the row's views once per inflated layout, so binding can reuse them instead of
     * searching the layout again.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        TextView tvTitle;
        TextView tvPrice;
        TextView tvStatus;
        TextView tvDate;
        RelativeLayout rlContainer;
        LinearLayout llGadgetNamesContainer;

        public ViewHolder(View view) {
            super(view);
            tvPrice = (TextView) view.findViewById(R.id.tvPrice);
            tvStatus = (TextView) view.findViewById(R.id.tvStatus);
            tvTitle = (TextView) view.findViewById(R.id.tvTitle);
            tvDate = (TextView) view.findViewById(R.id.tvDate);
            rlContainer = (RelativeLayout) view.findViewById(R.id.rlContainer);
            llGadgetNamesContainer = (LinearLayout) view.findViewById(R.id.llGadgetNamesContainer);
        }
    }
}
