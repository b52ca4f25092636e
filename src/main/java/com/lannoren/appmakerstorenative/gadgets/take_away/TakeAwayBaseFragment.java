/*
 * Shared base for the take-away gadget screens. onCreate reads the gadget's currency and display
 * flags from the local key-value settings table. onViewCreated wires the cart badge and a
 * BottomBarController that highlights the subclass's tab. Each onResume requests the cart items to
 * refresh the badge, then passes the response to the subclass, which supplies the tab id and the
 * cart callback.
 */
package com.lannoren.appmakerstorenative.gadgets.take_away;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.view.View;
import android.widget.TextView;

import com.lannoren.appmakerstorenative.R;
import com.lannoren.appmakerstorenative.data.AppProvider;
import com.lannoren.appmakerstorenative.data.DataStore;
import com.lannoren.appmakerstorenative.data.entity.ErrorResponse;
import com.lannoren.appmakerstorenative.data.entity.TakeAwayCartItemsResponse;
import com.lannoren.appmakerstorenative.data.network.BaseErrorRequestListener;
import com.lannoren.appmakerstorenative.data.network.request.TakeAwayShowCartItemsRequest;
import com.lannoren.appmakerstorenative.gadgets.BaseGadgetFragment;
import com.lannoren.appmakerstorenative.utils.CursorUtils;

public abstract class TakeAwayBaseFragment extends BaseGadgetFragment {

    protected TextView tvBadgeCount;
    protected BottomBarController bottomBarController;

    /**
     * Stays false, like mShowCategoryPhoto, when the gadget has no settings row.
     */
    protected boolean showSubProducts = false;

    protected String mCurrency;
    protected boolean mShowCategoryPhoto;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs before any view exists, so the settings are ready when subclasses build their
        // views.
        getGadgetSettings();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // A subclass layout may have no badge; updateBadgeCounter accepts a null view.
        tvBadgeCount = (TextView) getView().findViewById(R.id.tvCount);

        // Built here rather than in onCreate because it looks up the bar buttons in the inflated
        // view.
        bottomBarController = new BottomBarController(getView(), getActivity(), getGadgetId());
        // Marking the current tab also sets the controller's selected id, so tapping this tab
        // again starts nothing.
        bottomBarController.setSelection(getBottomBarSelectionResId());
    }

    private void getGadgetSettings() {
        Cursor cursorSettings = getActivity().getContentResolver().query(AppProvider.contentUriNoNotify("key_value_saveable"),
                null, "gadget_id = ? ",
                new String[]{String.valueOf(getGadgetId())}, null);

        if (cursorSettings != null) {
            if (cursorSettings.moveToFirst()) {
                DataStore.KeyValueSaveable.Result settings = new DataStore.KeyValueSaveable.Result(cursorSettings);
                // If any step of the currency and code path is missing, mCurrency falls back to
                // "USD"; the two flags below have no such fallback.
                try {
                    mCurrency = settings.get("currency").getAsChildrenObject().get("code").getAsString();
                } catch (Exception e) {
                    mCurrency = "USD";
                }

                showSubProducts = settings.get("show_subproducts").getAsBoolean();
                mShowCategoryPhoto = settings.get("show_photo_on_category_details_page").getAsBoolean();
            }
            // Closed whether or not a row was found.
            cursorSettings.close();
        }
    }

    /**
     * Returns the gadget's title, or null when the query gives no cursor or no row.
     */
    protected String getGadgetName(Activity activity, long gadgetId) {
        String result = null;
        Cursor cursor = activity.getContentResolver()
                .query(AppProvider.contentUriNoNotify("gadget"),
                        new String[]{"title"},
                        "_id = ?",
                        new String[]{String.valueOf(gadgetId)},
                        null);
        if (cursor != null) {
            if (cursor.moveToFirst())
                result = CursorUtils.getString(cursor, "title");
            cursor.close();
        }
        return result;
    }

    protected abstract int getBottomBarSelectionResId();

    /**
     * Hides the badge first, then shows the summed quantities only when the sum is above 0. For
     * example, items with quantities 2 and 3 show 5, while an empty cart leaves the badge hidden.
     * The total is returned even when no view is passed.
     */
    protected int updateBadgeCounter(TakeAwayCartItemsResponse takeAwayCartItemsResponse, TextView tvCount) {
        int totalQuantity = 0;
        if (tvCount != null) tvCount.setVisibility(View.GONE);
        if (takeAwayCartItemsResponse != null && takeAwayCartItemsResponse.items != null && takeAwayCartItemsResponse.items.size() > 0) {
            for (TakeAwayCartItemsResponse.Item item : takeAwayCartItemsResponse.items)
                totalQuantity += item.quantity;

            if (tvCount != null && totalQuantity > 0) {
                tvCount.setText(String.valueOf(totalQuantity));
                tvCount.setVisibility(View.VISIBLE);
            }
        }
        return totalQuantity;
    }

    @Override
    public CursorLoader onCursorLoaderCreate(Context context, int loaderId, Bundle params) {
        return null;
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {

    }

    @Override
    public void onResume() {
        super.onResume();
        // Requested on every resume, so returning to the screen refreshes the badge.
        fetchCartItems();
    }

    private void fetchCartItems() {
        if (getSpiceManager() != null) {
            getSpiceManager().execute(new TakeAwayShowCartItemsRequest(getActivity(), getGadgetId()), new BaseErrorRequestListener<TakeAwayCartItemsResponse>(getActivity()) {
                @Override
                public void onRequestFailure(int statusCode, ErrorResponse errorResponse) {

                }

                @Override
                public void onRequestSuccess(TakeAwayCartItemsResponse takeAwayCartItemsResponse) {
                    // The response may arrive after the fragment is detached, when its activity
                    // and views are no longer usable.
                    if (isAdded()) {
                        updateBadgeCounter(takeAwayCartItemsResponse, tvBadgeCount);
                        onCartItemsFetched(takeAwayCartItemsResponse);
                    }
                }
            });
        }
    }

    protected abstract void onCartItemsFetched(TakeAwayCartItemsResponse takeAwayCartItemsResponse);
}
