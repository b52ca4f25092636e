/*
 * Shows one take-away order: its status, creation date, a row for each product with its
 * sub-products, then discount, tax, delivery and a bold total row, plus a button that asks the
 * server to reorder it. onCreateView reads the order, the gadget list and the gadget filter id
 * from the arguments, sets the title, hides the action bar's custom view and then fills the views.
 * Every price row goes through the six-argument addViewToContainer, which inflates a row into
 * llPricesContainer and prints the price with mCurrency, a field not declared here. The button
 * starts reorderRequest, which shows a progress overlay until the request listener reports back.
 */
package com.lannoren.appmakerstorenative.gadgets.take_away;

import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.Snackbar;
import android.support.v7.app.ActionBar;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lannoren.appmakerstorenative.R;
import com.lannoren.appmakerstorenative.adapters.SpinnerAdapter;
import com.lannoren.appmakerstorenative.data.DataStore;
import com.lannoren.appmakerstorenative.data.entity.TakeAwayCartItemsResponse;
import com.lannoren.appmakerstorenative.data.network.request.TakeAwayReorderRequest;
import com.lannoren.appmakerstorenative.utils.AppContentSettings;
import com.bumptech.glide.Glide;
import com.google.api.client.util.DateTime;
import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.listener.RequestListener;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

public class TakeAwayOrderDetails extends TakeAwayBaseFragment implements View.OnClickListener {
    
    private FloatingActionButton fab;
    private LinearLayout llPricesContainer;
    private TextView tvStatus;
    private TextView tvDate;
    private View progressBarContainer;
    private static final String ORDER_ARG = "order_arg";
    private TakeAwayCartItemsResponse mOrder;
    private List<SpinnerAdapter.SpinnerItem> mGadgetsList;
    private long mGadgetFilterId;
    private static final String CURRENCY_ARG = "currency_arg";

    /**
     * Writes into the bundle it is given and returns that same bundle. The keys must match the
     * ones onCreateView reads, and "filter_gadget_arg" is also the extra TakeAwayOrderHistory
     * broadcasts.
     */
    public static Bundle modifyArguments(Bundle args, TakeAwayCartItemsResponse order, String currency,
                                         long gadgetFilterId) {
        args.putString(CURRENCY_ARG, currency);
        args.putParcelable(ORDER_ARG, order);
        args.putLong("filter_gadget_arg", gadgetFilterId);
        return args;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_gadget_take_away_order_details, container, false);
        fab = (FloatingActionButton) view.findViewById(R.id.fab);
        llPricesContainer = (LinearLayout) view.findViewById(R.id.llPricesContainer);
        tvStatus = (TextView) view.findViewById(R.id.tvStatus);
        tvDate = (TextView) view.findViewById(R.id.tvDate);
        progressBarContainer = view.findViewById(R.id.progressBarContainer);
        // The order must be present: setActivityTitle and setViews dereference mOrder without a
        // null check.
        mOrder = getArguments().getParcelable(ORDER_ARG);
        mGadgetsList = getArguments().getParcelableArrayList("gadgets_list_arg");
        // A missing filter reads as 0, which means orders are not filtered by gadget, so gadget
        // names are shown on the rows.
        mGadgetFilterId = getArguments().getLong("filter_gadget_arg", 0);
        // The views are looked up before this point because setViews writes into them.
        setActivityTitle();
        initActionBarSpinner();
        setViews();
        return view;
    }

    private void setViews() {
        tvStatus.setText(mOrder.status);
        tvStatus.setBackground(TakeAwayOrdersListFragment.getBackground(getActivity(), mOrder.status));
        setDate();
        addPrices();
        initFab();
    }
    
    /**
     * Turns off the action bar's custom view, so the gadget filter spinner that
     * TakeAwayOrderHistory installs is not shown on this screen.
     */
    private void initActionBarSpinner(){
        ActionBar actionBar = getSupportActivity().getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayShowCustomEnabled(false);
        }
    }

    private void initFab() {
        fab.setOnClickListener(this);
        AppContentSettings appContentSettings = AppContentSettings.getInstance();
        // ColorStateList uses the first state set that matches. The empty set matches every state,
        // so it must come last: pressed gives the background color, anything else the secondary
        // background color.
        int[][] states = new int[][] {
                new int[] {android.R.attr.state_pressed},
                new int[] {}
        };

        int[] colors = new int[] {
                appContentSettings.getBackgroundColor(),
                appContentSettings.getSecondaryBackgroundColor()
        };

        fab.setBackgroundTintList(new ColorStateList(states, colors));
    }
    
    /**
     * Does a linear search of the gadget list. It returns null when the id is null, the list is
     * absent or nothing matches, and a null name hides the gadget label on the row.
     */
    private String getGadgetNameById(Long id){
        if (id != null && mGadgetsList != null){
            for (SpinnerAdapter.SpinnerItem spinnerItem : mGadgetsList){
                if (spinnerItem.id == id){
                    return spinnerItem.title;
                }
            }
        }
        return null;
    }

    private void addPrices() {
        if (mOrder.items != null) {
            float totalProductsPrice = 0;
            float totalProductsInitialPrice = 0;
            // Items with no product are skipped completely: they get no row and are left out of
            // both totals.
            for (TakeAwayCartItemsResponse.Item item : mOrder.items) {
                if (item.product != null) {
                    DataStore.TakeAwayGadgetItem product = item.product;
                    // Prices are per unit and scaled by pack size and quantity. For example, a
                    // price of 2.50 with 6 per pack, 2 packs, adds 30.00.
                    totalProductsPrice += item.price * product.getQuantityInPack() * item.quantity;
                    totalProductsInitialPrice += item.initialPrice * product.getQuantityInPack() * item.quantity;
                    String gadgetName = getGadgetNameById(product.getAddedWidgetId());
                    StringBuilder nameBuilder = new StringBuilder();
                    nameBuilder.append(product.getName());
                    nameBuilder.append(" (");
                    nameBuilder.append(item.quantity);

                    // The pack size is shown only when it is above 1. For example, 2 packs of 6
                    // give "Cola (2x6)", and 2 single units give "Cola (2)".
                    if (product.getQuantityInPack() > 1) {
                        nameBuilder.append("x").append(product.getQuantityInPack());
                    }
                    nameBuilder.append(")");
                    
                    // The second barcode is shown, in parentheses, only when a first barcode
                    // exists.
                    if(!TextUtils.isEmpty(product.getBarcode1())) {
                        nameBuilder.append("\n").append(product.getBarcode1());
                        if (!TextUtils.isEmpty(product.getBarcode2())) {
                            nameBuilder.append(" (").append(product.getBarcode2()).append(")");
                        }
                    }

                    // The product row shows the price before discount, and the discount gets its
                    // own row below.
                    addGadgetViewToContainer(gadgetName, nameBuilder.toString(), product.getOriginalPhoto(),
                            item.initialPrice * product.getQuantityInPack() * item.quantity, null, Color.BLACK);

                    if (item.subProducts != null) {
                        for (TakeAwayCartItemsResponse.Item subproduct : item.subProducts) {
                            // Sub-product rows show the sub-product's price as it is, with no pack
                            // or quantity scaling, and it is not added to either total.
                            addViewToContainer(subproduct.product.getName(), subproduct.price, Color.BLACK);
                        }
                    }
                }
            }

            // The value is negative when the charged prices are below the initial ones. For
            // example, 27.00 against 30.00 gives a red -3.00 row, while zero or a positive value
            // adds no row.
            float discountValue = totalProductsPrice - totalProductsInitialPrice;
            if (discountValue < 0) {
                addViewToContainer(getString(R.string.order_details_discount), discountValue, Color.RED);
            }

            if (!mOrder.taxIsIncluded) {
                // Takes the tax out of a gross total. For example, totalPrice 110 with taxPercent
                // 10 gives 110 * 100 / 110 = 100 without tax, so 10 of tax.
                float totalPriceWithoutTax = mOrder.totalPrice * 100 / (100 + mOrder.taxPercent);
                float taxValue = mOrder.totalPrice - totalPriceWithoutTax;
                if (taxValue > 0) {
                    addViewToContainer(getString(R.string.order_details_tax), taxValue, Color.BLACK);
                }
            }

            // The constant comes first, so a null deliveryType skips the row instead of throwing.
            if ("delivery".equals(mOrder.deliveryType)) {
                addViewToContainer(getString(R.string.order_details_delivery), mOrder.deliveryPrice, Color.BLACK);
            }
        }
        // The total row is added even when items is null. It shows the order's own totalPrice, not
        // the sums worked out above.
        addBoldViewToContainer(getString(R.string.order_details_total).toUpperCase(),
                mOrder.totalPrice, Color.BLACK);
    }

    private void addGadgetViewToContainer(String gadgetName, String name, String imageUrl, float price,
                                          String itemsCount, int textColor) {
        // The only caller here passes null, so nothing is appended.
        if (itemsCount != null) {
            name += " (" + itemsCount + ")";
        }
        addViewToContainer(gadgetName, name, imageUrl, price, textColor, false);
    }

    private void addViewToContainer(String name, float price, int textColor){
        addViewToContainer(null, name, null, price, textColor, false);
    }
    
    private void addBoldViewToContainer(String name, float price, int textColor){
        addViewToContainer(null, name, null, price, textColor, true);
    }
    
    private void addViewToContainer(String gadgetName, String name, String imageUrl, float price, int textColor,
                                    boolean bold){
        // The row is inflated with attachToRoot false and added to the container by hand further
        // down.
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_gadget_take_away_order_price_item,
                llPricesContainer, false);
        TextView tvTitle = (TextView) view.findViewById(R.id.tvTitle);
        TextView tvPrice = (TextView) view.findViewById(R.id.tvPrice);
        TextView tvGadgetName = (TextView) view.findViewById(R.id.tvGadgetName);
        ImageView ivPicture = (ImageView) view.findViewById(R.id.ivPicture);
        // An empty or null URL hides the picture instead of leaving an empty ImageView.
        if (!TextUtils.isEmpty(imageUrl)) {
            Glide.with(this)
                    .load(imageUrl)
                    .into(ivPicture);
        } else {
            ivPicture.setVisibility(View.GONE);
        }
        tvTitle.setText(name);
        // Two decimals in the default locale, so 3.5 becomes "3.50" followed by a space and the
        // currency.
        tvPrice.setText(String.format("%.2f", price) + " " + mCurrency);
        llPricesContainer.addView(view);
        int color = AppContentSettings.getInstance().getSecondaryBackgroundColor();
        boolean showGadgetName = mGadgetFilterId == 0; // only when orders aren't filtered by gadget
        // The gadget label shows only when a name was found and no gadget filter is set, and it
        // uses the same background helper as the order list.
        if (!TextUtils.isEmpty(gadgetName) && showGadgetName) {
            tvGadgetName.setText(gadgetName);
            tvGadgetName.setBackground(TakeAwayOrdersListFragment.getBackground(getActivity(), color));
        } else {
            tvGadgetName.setVisibility(View.GONE);
        }
        tvTitle.setTextColor(textColor);
        tvPrice.setTextColor(textColor);
        // Bold is applied on top of the row's current typeface.
        if (bold) {
            tvTitle.setTypeface(tvTitle.getTypeface(), Typeface.BOLD);
            tvPrice.setTypeface(tvPrice.getTypeface(), Typeface.BOLD);
        }
    }

    /**
     * Parses createdAt as RFC 3339 and formats it as day, full month name, year and 24-hour time
     * in the default locale and time zone. On a NumberFormatException the date view is left
     * unchanged.
     */
    private void setDate() {
        try {
            DateTime dateTime = DateTime.parseRfc3339(mOrder.createdAt);
            Date date = new Date(dateTime.getValue());
            SimpleDateFormat sdf = new SimpleDateFormat("dd MMMM yyyy, HH:mm", Locale.getDefault());
            String dateFormatted = sdf.format(date);
            tvDate.setText(dateFormatted);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
    }

    private void setActivityTitle() {
        int itemsCount = 0;
        if (mOrder.items != null) {
            // The count is the number of item lines, not the sum of their quantities, and it is 0
            // when items is null.
            itemsCount = mOrder.items.size();
        }
        getActivity().setTitle("Ord #" + mOrder.id + " (" + itemsCount + ")");
    }

    @Override
    public void onClick(View view) {
        reorderRequest();
    }

    /**
     * Sends the reorder for this order id under the inherited gadget id. Both callbacks hide the
     * progress overlay. Only success shows a message: a snackbar whose action opens the cart
     * through bottomBarController.
     */
    private void reorderRequest() {
        progressBarContainer.setVisibility(View.VISIBLE);
        getSpiceManager().execute(new TakeAwayReorderRequest(getActivity(), getGadgetId(), mOrder.id), new RequestListener<Void>() {
            @Override
            public void onRequestFailure(SpiceException spiceException) {
                progressBarContainer.setVisibility(View.GONE);
            }

            @Override
            public void onRequestSuccess(Void aVoid) {
                progressBarContainer.setVisibility(View.GONE);
                Snackbar.make(getView(), R.string.take_away_add_to_cart_success,
                        Snackbar.LENGTH_LONG).setAction(R.string.take_away_view_cart, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        bottomBarController.openActivityById(R.id.btnCart);
                    }
                }).show();
            }
        });
    }

    @Override
    protected void onCartItemsFetched(TakeAwayCartItemsResponse takeAwayCartItemsResponse) {

    }

    @Override
    protected int getBottomBarSelectionResId() {
        return R.id.btnHistory;
    }
}
