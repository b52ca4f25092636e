/*
 * Shows the take-away order history as a list: arguments supply the gadget id, the period sent to
 * OrderHistoryRequest and the gadget list given to OrdersAdapter, and the currency code is read
 * from the local content provider before the adapter is built. Orders load only when the parent
 * fragment is a TakeAwayOrderHistory: they are fetched over the network on first creation, or
 * restored from saved state. The full list is kept in mOrders and filtered by mFilterGadgetId,
 * which comes from the parent at first and later from local broadcasts with FILTER_ACTION, so
 * changing the filter re-filters without refetching. Tapping an order opens TakeAwayOrderDetails,
 * and the static helpers build rounded coloured backgrounds for order statuses.
 */
package com.lannoren.appmakerstorenative.gadgets.take_away;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RectShape;
import android.graphics.drawable.shapes.RoundRectShape;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lannoren.appmakerstorenative.BaseAppFragment;
import com.lannoren.appmakerstorenative.R;
import com.lannoren.appmakerstorenative.adapters.OrdersAdapter;
import com.lannoren.appmakerstorenative.adapters.SpinnerAdapter;
import com.lannoren.appmakerstorenative.data.AppProvider;
import com.lannoren.appmakerstorenative.data.DataStore;
import com.lannoren.appmakerstorenative.data.entity.ErrorResponse;
import com.lannoren.appmakerstorenative.data.entity.TakeAwayCartItemsResponse;
import com.lannoren.appmakerstorenative.data.entity.TakeAwayOrdersResponse;
import com.lannoren.appmakerstorenative.data.network.AppSpiceManager;
import com.lannoren.appmakerstorenative.data.network.request.OrderHistoryRequest;
import com.lannoren.appmakerstorenative.utils.GadgetParamBundle;
import com.lannoren.appmakerstorenative.utils.Toaster;
import com.lannoren.appmakerstorenative.view.DividerItemDecoration;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class TakeAwayOrdersListFragment extends BaseAppFragment {

    public static final String ORDERS_ARG = "orders_arg";
    public static final String FILTER_ACTION = "filter_action";
    public static final String FILTER_GADGET_ARG = "filter_gadget_arg";
    /**
     * Holds the period string that fetchOrders passes to OrderHistoryRequest.
     */
    private static final String PERIOD_ARG = "period_arg";
    public static final String GADGETS_LIST_ARG = "gadgets_list_arg";

    private long mGadgetId;
    /**
     * Gadget id used to filter orders, where 0 means no filtering; it is read from the parent in
     * onCreateView and replaced by each FILTER_ACTION broadcast.
     */
    private long mFilterGadgetId;

    private String mPeriod;

    /**
     * Unfiltered orders from the last fetch or restore; applyFilter always works from this list,
     * so a new filter never needs a new request.
     */
    private List<TakeAwayCartItemsResponse> mOrders;
    private List<SpinnerAdapter.SpinnerItem> mGadgetsList;
    private OrdersAdapter mAdapter;
    private String mCurrency;

    private RecyclerView rvOrders;
    private View progressBarContainer;
    private TextView tvNoResults;

    /**
     * Writes the period and gadget list into the caller's bundle itself, so the bundle must be
     * non-null and should already carry the gadget id that GadgetParamBundle reads in
     * checkArguments.
     */
    public static TakeAwayOrdersListFragment newInstance(Bundle bundle, String period, ArrayList<SpinnerAdapter.SpinnerItem> gadgetsList) {
        bundle.putString(PERIOD_ARG, period);
        bundle.putParcelableArrayList(GADGETS_LIST_ARG, gadgetsList);

        TakeAwayOrdersListFragment fragment = new TakeAwayOrdersListFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_gadget_take_away_orders_list, container, false);
        progressBarContainer = view.findViewById(R.id.progressBarContainer);
        tvNoResults = (TextView) view.findViewById(R.id.tvNoResults);
        rvOrders = (RecyclerView) view.findViewById(R.id.rvOrders);

        // The order matters: checkArguments sets mGadgetId, which initCurrency needs for its
        // query, and initRecyclerView passes mGadgetsList and mCurrency to the adapter.
        checkArguments();
        initCurrency();
        initRecyclerView();

        // Registered per view and unregistered in onDestroyView, so filter broadcasts reach this
        // list only while its view exists.
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(mBroadcastReceiver, new IntentFilter(FILTER_ACTION));
        if (getParentFragment() != null && getParentFragment() instanceof TakeAwayOrderHistory) {
            TakeAwayOrderHistory parent = (TakeAwayOrderHistory) getParentFragment();
            mFilterGadgetId = parent.getFilterGadgetId();

            // A fresh start fetches from the network; a recreation reuses the saved list. If
            // nothing was saved, that list is null and applyFilter ends in the no-results state.
            if (savedInstanceState == null){
                fetchOrders();
            } else {
                mOrders = savedInstanceState.getParcelableArrayList(ORDERS_ARG);
                applyFilter();
            }
        }
        return view;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (mOrders != null) {
            // putParcelableArrayList takes an ArrayList, so mOrders is cast to one here.
            outState.putParcelableArrayList(ORDERS_ARG, (ArrayList<? extends Parcelable>) mOrders);
        }
    }

    private void initCurrency() {
        // Reads the settings rows for this gadget and uses only the first row, taking its currency
        // object's "code" value; when no row exists, mCurrency stays null and the adapter gets
        // null.
        Cursor cursorSettings = getActivity().getContentResolver().query(AppProvider.contentUriNoNotify("key_value_saveable"), null,
                "gadget_id = ? ",
                new String[]{String.valueOf(mGadgetId)}, null);
        if (cursorSettings != null) {
            if (cursorSettings.moveToFirst()) {
                mCurrency = new DataStore.KeyValueSaveable.Result(cursorSettings).get("currency").getAsChildrenObject().get("code").getAsString();
            }
            cursorSettings.close();
        }
    }

    private void initRecyclerView() {
        mAdapter = new OrdersAdapter(getActivity(), mGadgetsList, mCurrency);
        mAdapter.setOnItemClickListener(mOnItemClickListener);
        rvOrders.setAdapter(mAdapter);
        rvOrders.setLayoutManager(new LinearLayoutManager(getActivity()));
        rvOrders.addItemDecoration(new DividerItemDecoration(getActivity(), LinearLayoutManager.VERTICAL));
    }

    private void checkArguments() {
        GadgetParamBundle bundle = new GadgetParamBundle(getArguments());
        mGadgetId = bundle.getGadgetId();
        mPeriod = bundle.getBundle().getString(PERIOD_ARG);
        mGadgetsList = bundle.getBundle().getParcelableArrayList(GADGETS_LIST_ARG);
    }

    private void fetchOrders() {
        progressBarContainer.setVisibility(View.VISIBLE);
        // Each of the three callbacks hides the progress bar that was shown just above, so the
        // spinner clears on success, failure and no network alike.
        getSpiceManager().execute(new OrderHistoryRequest(getActivity(), mPeriod), new AppSpiceManager.ErrorRequestListener<TakeAwayOrdersResponse>() {
            @Override
            public void onRequestFailure(int statusCode, ErrorResponse errorResponse) {
                progressBarContainer.setVisibility(View.GONE);
                // An error toast appears only when the response carries an error object; other
                // failures are silent.
                if (errorResponse != null && errorResponse.error != null) {
                    Toaster.showError(getActivity(), errorResponse.error.message);
                }
            }

            @Override
            public void onRequestSuccess(TakeAwayOrdersResponse response) {
                progressBarContainer.setVisibility(View.GONE);
                // A null response shows the no-results text and leaves mOrders and the adapter as
                // they were.
                if (response == null) {
                    tvNoResults.setVisibility(View.VISIBLE);
                } else {
                    mOrders = response.orders;
                    applyFilter();
                }
            }

            @Override
            public void onNoNetwork() {
                progressBarContainer.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Sorts the given list in place by the items' natural ordering; when no filter is set, that
     * list is mOrders itself, so the stored orders end up sorted too.
     */
    private void setData(List<TakeAwayCartItemsResponse> orders) {
        if (mAdapter != null) {
            if (orders == null || orders.isEmpty()) {
                tvNoResults.setVisibility(View.VISIBLE);
                // Null or empty input clears the adapter with null while the no-results text is
                // shown.
                mAdapter.setData(null, mFilterGadgetId);
            } else {
                Collections.sort(orders);
                mAdapter.setData(orders, mFilterGadgetId);
                tvNoResults.setVisibility(View.GONE);
            }
        }
    }

    private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // An intent without the extra falls back to 0, which removes the filter.
            mFilterGadgetId = intent.getLongExtra(FILTER_GADGET_ARG, 0);
            applyFilter();
        }
    };

    /**
     * For example, with filter 5 and orders whose widgets are [5, 7] and [7], only the first is
     * kept; with filter 0 the whole mOrders list, even if null, goes straight to setData.
     */
    private void applyFilter() {
        if (mFilterGadgetId == 0) {
            setData(mOrders);
        } else {
            List<TakeAwayCartItemsResponse> filteredData = new ArrayList<>();
            if (mOrders != null) {
                for (TakeAwayCartItemsResponse item : mOrders) {
                    if (item.widgets.contains(mFilterGadgetId)) {
                        filteredData.add(item);
                    }
                }
            }
            setData(filteredData);
        }
    }

    public static final String STATUS_APPROVED = "approved";
    public static final String STATUS_DELIVERED = "delivered";
    public static final String STATUS_DENIED = "denied";
    public static final String STATUS_NEW = "new";

    /**
     * Maps a known status to its colour resource; an unknown status keeps 0, a fully transparent
     * colour, and a null status throws NullPointerException in the String switch.
     */
    public static Drawable getBackground(Context context, String status) {
        Resources res = context.getResources();
        int statusColor = 0;
        switch (status) {
            case STATUS_APPROVED:
                statusColor = res.getColor(R.color.status_approved);
                break;
            case STATUS_DELIVERED:
                statusColor = res.getColor(R.color.status_delivered);
                break;
            case STATUS_DENIED:
                statusColor = res.getColor(R.color.status_denied);
                break;
            case STATUS_NEW:
                statusColor = res.getColor(R.color.status_new);
                break;
        }
        return getBackground(context, statusColor);
    }

    public static Drawable getBackground(Context context, int color) {
        float radius = context.getResources().getDimension(R.dimen.default_margin_small);
        // Gives all four corners the same x and y radius, from the default_margin_small dimension,
        // with no inner cut-out.
        RectShape shape = new RoundRectShape(new float[]{radius, radius, radius, radius, radius, radius, radius, radius}, null, null);
        ShapeDrawable drawable = new ShapeDrawable(shape);
        drawable.getPaint().setColor(color);
        return drawable;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (mBroadcastReceiver != null) {
            LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(mBroadcastReceiver);
        }
    }

    public interface OnItemClickListener {
        void onClick(TakeAwayCartItemsResponse item);
    }

    private OnItemClickListener mOnItemClickListener = new OnItemClickListener() {
        @Override
        public void onClick(TakeAwayCartItemsResponse item) {
            // The details bundle is built from this fragment's arguments plus the tapped order,
            // the currency and the current filter id.
            Bundle bundle = TakeAwayOrderDetails.modifyArguments(getArguments(), item, mCurrency, mFilterGadgetId);

            TakeAwayOrderDetails takeAwayOrderDetails = new TakeAwayOrderDetails();
            takeAwayOrderDetails.setArguments(bundle);
            // Replaces the activity's container rather than this fragment's parent, and adds to
            // the back stack so Back returns to this list.
            getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.container, takeAwayOrderDetails)
                    .addToBackStack(null).commit();
        }
    };
}
