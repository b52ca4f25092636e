/*
 * Shows one take-away product and lets the user change how many of it are in the cart.
 * onViewCreated fills the detail layout from mTakeAwayGadgetItem and builds the price lines
 * through setPrices, addPriceLine and getPriceText; the cart buttons appear only when a price
 * exists. mCountInCart is set anew from each cart fetch in onCartItemsFetched and then moved by
 * the amounts each add or remove answer reports. Every change goes through showCountInCart. The
 * options menu wires the category picker, and a chosen category replaces this screen.
 */
package com.lannoren.appmakerstorenative.gadgets.take_away;

import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.StrikethroughSpan;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lannoren.appmakerstorenative.R;
import com.lannoren.appmakerstorenative.data.DataStore;
import com.lannoren.appmakerstorenative.data.entity.TakeAwayAddToCartResponse;
import com.lannoren.appmakerstorenative.data.entity.TakeAwayCartItemsResponse;
import com.lannoren.appmakerstorenative.data.network.request.TakeAwayAddRemoveCartFastRequest;
import com.lannoren.appmakerstorenative.utils.Glider;
import com.lannoren.appmakerstorenative.utils.Toaster;
import com.lannoren.appmakerstorenative.view.CustomWebView;
import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.listener.RequestListener;

/**
 * The product screen of the take-away shop, for the product in "arg_product": photo, name,
 * subtitle, status, a price line per size (the discount shown struck through as in the list),
 * pieces in pack, barcodes, the product's count in the cart with add and remove buttons, and the
 * description.
 */
public class TakeAwayItemFragment extends TakeAwayShoppingBaseFragment {

    /**
     * Null until onViewCreated; showCountInCart checks for it, so a cart count that arrives
     * earlier is kept in mCountInCart and shown once the view is built.
     */
    private TextView tvCountInCart;
    /**
     * How many of this product the cart holds, in all sizes.
     */
    private int mCountInCart;

    /**
     * Used as the category picker's click action: depending on the picker mode it goes back to the
     * root level or opens the chooser from the root item.
     */
    private View.OnClickListener mOnCategoryClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (mCategoryPickerModeReturnToRoot) {
                openRootLevel();
            } else openCategoryChooser(mTakeAwayGadgetItem.getRootItem());
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_gadget_take_away_item_details, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        final DataStore.TakeAwayGadgetItem item = mTakeAwayGadgetItem;

        ((TextView) view.findViewById(R.id.tvProductName)).setText(item.getName());
        // showText sets and reveals only non-empty values, so an empty subtitle, status or barcode
        // leaves its view as the layout made it.
        showText((TextView) view.findViewById(R.id.tvProductSubtitle), item.getSubtitle());
        showText((TextView) view.findViewById(R.id.tvStatus), item.getStatus() != null ? item.getStatus().getName() : null);
        showText((TextView) view.findViewById(R.id.tvBarcode1), item.getBarcode1());
        showText((TextView) view.findViewById(R.id.tvBarcode2), item.getBarcode2());
        // A pack size of zero or less adds no row.
        if (item.getQuantityInPack() > 0) {
            showText((TextView) view.findViewById(R.id.tvPiecesInPack),
                    String.format(getString(R.string.take_away_pieces_in_pack), item.getQuantityInPack()));
        }
        // The discount is a float, so 20 shows as "20.0%".
        if (item.getDiscount() > 0) {
            showText((TextView) view.findViewById(R.id.tvDiscount),
                    getString(R.string.order_details_discount) + " " + item.getDiscount() + "%");
        }

        ImageView ivPhoto = (ImageView) view.findViewById(R.id.ivProductPhoto);
        // Without an original photo url the image view keeps its layout visibility.
        if (item.getPhoto() != null && !TextUtils.isEmpty(item.getPhoto().getOriginal())) {
            ivPhoto.setVisibility(View.VISIBLE);
            Glider.show(getActivity(), item.getPhoto().getOriginal(), ivPhoto);
        }

        CustomWebView wvDescription = (CustomWebView) view.findViewById(R.id.wvProductDescription);
        if (!TextUtils.isEmpty(item.getDescription())) {
            wvDescription.loadData(item.getDescription());
        } else {
            wvDescription.setVisibility(View.GONE);
        }

        // Like the list: a product with neither a priced size nor a price of its own can't be
        // put into the cart.
        boolean priced = setPrices((LinearLayout) view.findViewById(R.id.llPrices), item);
        view.findViewById(R.id.llCartButtons).setVisibility(priced ? View.VISIBLE : View.GONE);
        view.findViewById(R.id.btnAddToCart).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addRemove(true);
            }
        });
        view.findViewById(R.id.btnRemoveFromCart).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addRemove(false);
            }
        });
        tvCountInCart = (TextView) view.findViewById(R.id.tvCountInCart);
        // Shows 0 until a cart fetch or an add answer changes mCountInCart, and the view stays
        // hidden at 0.
        showCountInCart();
    }

    private static void showText(TextView textView, CharSequence text) {
        if (!TextUtils.isEmpty(text)) {
            textView.setText(text);
            textView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * One line per priced size ("name: price"), or the product's own price; false when there is
     * no price at all.
     */
    private boolean setPrices(LinearLayout llPrices, DataStore.TakeAwayGadgetItem item) {
        final float discount = item.getDiscount();
        if (item.getPricedSizes() != null && !item.getPricedSizes().isEmpty()) {
            for (DataStore.TakeAwayPrice size : item.getPricedSizes()) {
                // the undiscounted price is derived from the discounted one, as in the list
                float oldPrice = discount > 0 ? 100 * size.price / (100 - discount) : 0;
                // E.g. a size at 2.80 with a 20% discount gets an old price of 100 * 2.80 / 80 =
                // 3.50. With no discount the old price is 0, and getPriceText never shows it.
                addPriceLine(llPrices, size.name, getPriceText(size.price, discount, oldPrice, mCurrency));
            }
            return true;
        } else if (item.getPrice() > 0) {
            // Unlike sizes, the product's own price uses its stored initial price rather than
            // deriving one.
            addPriceLine(llPrices, null, getPriceText(item.getPrice(), discount, item.getInitialPrice(), mCurrency));
            return true;
        }
        return false;
    }

    private void addPriceLine(LinearLayout llPrices, String name, CharSequence price) {
        TextView textView = new TextView(getActivity());
        // A fixed dark grey at 16sp for every line.
        textView.setTextColor(0xff212121);
        textView.setTextSize(16);
        SpannableStringBuilder line = new SpannableStringBuilder();
        if (!TextUtils.isEmpty(name)) {
            line.append(name).append(": ");
        }
        // The product's own price has no name, so its line is the bare price.
        textView.setText(line.append(price));
        llPrices.addView(textView);
    }

    /**
     * "2.80 EUR", or with a discount the price in red and the old one struck through:
     * "2.80 3.50 EUR".
     */
    static CharSequence getPriceText(float price, float discount, float oldPrice, String currency) {
        // Uses the default locale, so the decimal separator may be a comma.
        String priceStr = String.format("%.2f", price);
        SpannableStringBuilder ssb = new SpannableStringBuilder(priceStr);
        if (discount > 0) {
            String oldPriceStr = String.format("%.2f", oldPrice);
            // Exclusive spans don't grow over text appended later, so the red stops at the new
            // price and the strike at the old one.
            ssb.setSpan(new ForegroundColorSpan(0xffff0000), 0, priceStr.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            ssb.append(" ");
            ssb.append(oldPriceStr);
            ssb.setSpan(new StrikethroughSpan(), ssb.length() - oldPriceStr.length(), ssb.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        ssb.append(" ");
        // String.valueOf turns a null currency into the text "null" instead of throwing.
        ssb.append(String.valueOf(currency));
        return ssb;
    }

    private void showCountInCart() {
        if (tvCountInCart != null) {
            tvCountInCart.setText(String.format(getString(R.string.take_away_in_cart), mCountInCart));
            tvCountInCart.setVisibility(mCountInCart > 0 ? View.VISIBLE : View.GONE);
        }
    }

    private void addRemove(final boolean isAdd) {
        // The server answers with the cart total and the units it actually added or removed.
        getSpiceManager().execute(new TakeAwayAddRemoveCartFastRequest(getActivity(),
                getGadgetId(), mTakeAwayGadgetItem.getId(), isAdd), new RequestListener<TakeAwayAddToCartResponse>() {
            @Override
            public void onRequestFailure(SpiceException spiceException) {

            }

            @Override
            public void onRequestSuccess(TakeAwayAddToCartResponse takeAwayAddToCartResponse) {
                // The answer can arrive after the fragment has left its activity, when getActivity
                // would be null.
                if (isAdded() && takeAwayAddToCartResponse != null) {
                    if (tvBadgeCount != null) {
                        // The badge holds the whole cart's item count, all products included, and
                        // hides at zero.
                        tvBadgeCount.setText(String.valueOf(takeAwayAddToCartResponse.itemsCount));
                        tvBadgeCount.setVisibility(takeAwayAddToCartResponse.itemsCount > 0 ? View.VISIBLE : View.GONE);
                    }
                    if (isAdd) {
                        // Zero units added means the product can't be had now, so the user is told
                        // instead of the count rising.
                        if (takeAwayAddToCartResponse.itemsAdded == 0) {
                            Toaster.showShort(getActivity(), R.string.take_away_product_not_available_msg);
                        }
                        // The count moves by what the server reports, not by one, so it follows
                        // the cart. E.g. 2 in the cart and 1 removed gives 1.
                        mCountInCart += takeAwayAddToCartResponse.itemsAdded;
                    } else {
                        mCountInCart -= takeAwayAddToCartResponse.itemsRemoved;
                    }
                    showCountInCart();
                }
            }
        });
    }

    @Override
    protected void onCartItemsFetched(TakeAwayCartItemsResponse takeAwayCartItemsResponse) {
        // Reset first, so a refetch never adds to an old total.
        mCountInCart = 0;
        if (takeAwayCartItemsResponse != null && takeAwayCartItemsResponse.items != null) {
            // A product can fill several cart lines, one per size, so they are summed. E.g. 2
            // small and 1 large give 3.
            for (TakeAwayCartItemsResponse.Item cartItem : takeAwayCartItemsResponse.items) {
                if (cartItem.product != null && cartItem.product.getId() == mTakeAwayGadgetItem.getId()) {
                    mCountInCart += cartItem.quantity;
                }
            }
        }
        showCountInCart();
    }

    @Override
    protected int getBottomBarSelectionResId() {
        // The bottom bar marks the products tab for this screen.
        return R.id.btnProducts;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // Runs after the base menu is built, so the picker exists when the listener is attached.
        adjustCategoryPicker(mOnCategoryClickListener);
    }

    @Override
    protected void processCategoryChooserResult(DataStore.TakeAwayGadgetItem item) {
        // As in the list: the product screen leaves the back stack and the chosen category opens.
        getFragmentManager().popBackStack();
        loadChildFragment(item, true);
    }
}
