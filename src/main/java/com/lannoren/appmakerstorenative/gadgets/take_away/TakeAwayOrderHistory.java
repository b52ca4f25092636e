/*
 * Shows order history as three tabs (week, month, all), each holding a TakeAwayOrdersListFragment,
 * with an action bar spinner that filters orders by take-away gadget. onCreateView builds the
 * gadget list from the content provider once, starting with an "all" entry of id 0, and hands it
 * to the spinner and to each tab's fragment. Choosing a spinner entry stores its id in
 * mFilterGadgetId and sends it as a local broadcast with action "filter_action" and extra
 * "filter_gadget_arg", so the list fragments can refilter without being recreated.
 */
package com.lannoren.appmakerstorenative.gadgets.take_away;

import android.content.Intent;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Spinner;

import com.lannoren.appmakerstorenative.R;
import com.lannoren.appmakerstorenative.adapters.SpinnerAdapter;
import com.lannoren.appmakerstorenative.data.AppProvider;
import com.lannoren.appmakerstorenative.data.entity.TakeAwayCartItemsResponse;
import com.lannoren.appmakerstorenative.utils.AppContentSettings;
import com.lannoren.appmakerstorenative.utils.CursorUtils;

import java.util.ArrayList;

import org.jetbrains.annotations.NotNull;

public class TakeAwayOrderHistory extends TakeAwayBaseFragment{
    private TabLayout tabLayout;
    private ViewPager viewPager;
    private OrderPagerAdapter mOrderAdapter;
    private ArrayList<SpinnerAdapter.SpinnerItem> mGadgetsList;
    private long mFilterGadgetId;

    public TakeAwayOrderHistory(){
        // 0 means every gadget, matching the first spinner entry.
        mFilterGadgetId = 0;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_gadget_take_away_order_history, container, false);
        tabLayout = (TabLayout) view.findViewById(R.id.tabLayout);
        viewPager = (ViewPager) view.findViewById(R.id.viewPager);
        getActivity().setTitle(R.string.order_history_title);
        // The list must exist before initViewPager and initActionBarSpinner, because both of them
        // pass it on.
        mGadgetsList = getGadgetsList();
        initViewPager();
        initActionBarSpinner();
        return view;
    }

    private void initViewPager() {
        AppContentSettings settings = AppContentSettings.getInstance();
        tabLayout.setBackgroundColor(settings.getSecondaryBackgroundColor());
        tabLayout.setTabTextColors(settings.getBackgroundColor(), Color.WHITE);
        tabLayout.setSelectedTabIndicatorColor(Color.WHITE);
        mOrderAdapter = new OrderPagerAdapter();
        viewPager.setAdapter(mOrderAdapter);
        // The tabs take their labels from the adapter's getPageTitle.
        tabLayout.setupWithViewPager(viewPager);
    }
    
    private void initActionBarSpinner(){
        ActionBar actionBar = getSupportActivity().getSupportActionBar();
        if (actionBar != null) {
            Spinner spinner = new Spinner(getActivity());
            spinner.setGravity(Gravity.RIGHT);
            SpinnerAdapter spinnerAdapter = new SpinnerAdapter(getActivity());
            spinnerAdapter.setData(mGadgetsList);
            spinner.setAdapter(spinnerAdapter);

            actionBar.setCustomView(spinner,
                    new ActionBar.LayoutParams(ActionBar.LayoutParams.WRAP_CONTENT,
                            ActionBar.LayoutParams.WRAP_CONTENT,
                            Gravity.RIGHT));
            // The custom view stays enabled until TakeAwayOrderDetails turns it off.
            actionBar.setDisplayShowCustomEnabled(true);

            spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    // The selected row's id is kept as the filter and also broadcast, so the pages
                    // learn of each change.
                    mFilterGadgetId = id;
                    sendFilterId(id);
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {}
            });
        }
    }

    public long getFilterGadgetId() {
        return mFilterGadgetId;
    }

    private void sendFilterId(long gadgetId) {
        Intent intent = new Intent(getActivity(), TakeAwayOrdersListFragment.class);
        intent.putExtra("filter_gadget_arg", gadgetId);
        // LocalBroadcastManager matches receivers by intent filter, and this action keeps the
        // broadcast inside the app process.
        intent.setAction("filter_action");
        LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(intent);
    }

    @NotNull
    private ArrayList<SpinnerAdapter.SpinnerItem> getGadgetsList(){
        ArrayList<SpinnerAdapter.SpinnerItem> spinnerList = new ArrayList<>();
        spinnerList.add(new SpinnerAdapter.SpinnerItem(0, getString(R.string.item_all)));

        // Reads the title and _id of the gadgets whose key is "take_away", in the provider's
        // default order. A null cursor leaves only the "all" entry.
        Cursor cursor = getActivity().getContentResolver().query(
                AppProvider.contentUriNoNotify("gadget"), new String[]{"title", "_id"},
                "key = ?", new String[]{"take_away"}, null);
        if (cursor != null){
            if (cursor.moveToFirst()) {
                do {
                    long id = CursorUtils.getLong(cursor, "_id");
                    String title = CursorUtils.getString(cursor, "title");
                    spinnerList.add(new SpinnerAdapter.SpinnerItem(id, title));
                } while (cursor.moveToNext());
            }
            // The cursor is closed only when it is non-null, after every row has been read.
            cursor.close();
        }
        return spinnerList;
    }
    
    @Override
    protected int getBottomBarSelectionResId() {
        return R.id.btnHistory;
    }

    @Override
    protected void onCartItemsFetched(TakeAwayCartItemsResponse takeAwayCartItemsResponse) {

    }
    
    private class OrderPagerAdapter extends FragmentStatePagerAdapter {
        /**
         * The order of this array sets the tab order and the period each list fragment gets.
         * getPageTitle maps each value to a label, and a value it does not know would give a null
         * title.
         */
        private String[] mPeriods = new String[]{"week", "month", "all"};

        public OrderPagerAdapter() {
            // Uses the child fragment manager, so the pages belong to this fragment and not to the
            // activity.
            super(getChildFragmentManager());
        }

        @Override
        public Fragment getItem(int position) {
            // A new list fragment is created for each position, with its own copy of the arguments
            // because newInstance writes the period into the bundle it gets.
            return TakeAwayOrdersListFragment.newInstance(new Bundle(getArguments()), mPeriods[position], mGadgetsList);
        }

        @Override
        public int getCount() {
            return mPeriods.length;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            Resources res = getContext().getResources();
            String s = null;
            switch (mPeriods[position]) {
                case "week":
                    s = res.getString(R.string.item_week);
                    break;

                case "month":
                    s = res.getString(R.string.item_month);
                    break;

                case "all":
                    s = res.getString(R.string.item_all);
                    break;
            }
            return s;
        }
    }
}
