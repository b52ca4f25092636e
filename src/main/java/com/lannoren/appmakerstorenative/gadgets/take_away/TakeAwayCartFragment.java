/*
 * Rebuilds the whole cart view from a cart response each time one arrives. A + or − tap sends a
 * fast add/remove request and then fetches the cart again, and that result updates the badge
 * before going back through onCartItemsFetched. The loading state is switched on before a request
 * and switched off only by onCartItemsFetched or by a failure callback. mCurrency, showSubProducts
 * and tvBadgeCount come from the base class.
 */
package com.lannoren.appmakerstorenative.gadgets.take_away;

import android.graphics.Typeface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lannoren.appmakerstorenative.R;
import com.lannoren.appmakerstorenative.data.DataStore;
import com.lannoren.appmakerstorenative.data.entity.ErrorResponse;
import com.lannoren.appmakerstorenative.data.entity.TakeAwayAddToCartResponse;
import com.lannoren.appmakerstorenative.data.entity.TakeAwayCartItemsResponse;
import com.lannoren.appmakerstorenative.data.network.BaseErrorRequestListener;
import com.lannoren.appmakerstorenative.data.network.request.TakeAwayAddRemoveCartFastRequest;
import com.lannoren.appmakerstorenative.data.network.request.TakeAwayShowCartItemsRequest;
import com.lannoren.appmakerstorenative.utils.Toaster;

/**
 * The gadget's cart: one row per line with its quantity, size, sub-products and price, + and -
 * buttons that add or remove one piece, then the tax, delivery and total rows of the cart. The
 * base class fetches the cart on every resume and hands it to onCartItemsFetched.
 */
public class TakeAwayCartFragment extends TakeAwayBaseFragment {

    /**
     * Holds the item and price rows, which are removed and rebuilt on every fetch.
     */
    private LinearLayout llCartContainer;
    private TextView tvEmptyCart;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_gadget_take_away_cart, container, false);
        llCartContainer = (LinearLayout) view.findViewById(R.id.llCartContainer);
        tvEmptyCart = (TextView) view.findViewById(R.id.tvEmptyCart);
        // The activity title is set here, when the view is created.
        getActivity().setTitle(R.string.take_away_cart_title);
        return view;
    }

    @Override
    protected int getBottomBarSelectionResId() {
        // Tells the base class which bottom-bar button to mark as selected.
        return R.id.btnCart;
    }

    @Override
    protected void onCartItemsFetched(TakeAwayCartItemsResponse cart) {
        // Loading is turned off first, so an empty or null cart also ends the spinner.
        setLoadingEnabled(false);
        // Without clearing, every refetch would append a second copy of the rows.
        llCartContainer.removeAllViews();
        // A null cart, a null list and an empty list all show the empty message and no price rows.
        boolean isEmpty = cart == null || cart.items == null || cart.items.isEmpty();
        tvEmptyCart.setVisibility(isEmpty ? View.VISIBLE : View.GONE);
        if (isEmpty) {
            return;
        }
        for (TakeAwayCartItemsResponse.Item item : cart.items) {
            // Lines without a product are skipped, because the row needs its name and id.
            if (item.product != null) {
                addItemView(item);
            }
        }

        // The total already holds the tax (added on top when the prices don't include it), so
        // the tax row shows the part of the total that is tax, e.g. 10% of 110.00 gives 10.00.
        if (cart.taxPercent > 0) {
            String taxTitle = TextUtils.isEmpty(cart.taxTitle) ? getString(R.string.order_details_tax) : cart.taxTitle;
            // Another example: a 7.5% tax on a total of 107.5 gives 107.5 − 107.5 × 100 / 107.5 =
            // 7.5. The float result is rounded only in formatPrice.
            float taxValue = cart.totalPrice - cart.totalPrice * 100 / (100 + cart.taxPercent);
            // Both labels show the same value; taxIsIncluded changes only the wording.
            addPriceView(getString(cart.taxIsIncluded ? R.string.take_away_cart_tax_included
                    : R.string.take_away_cart_tax, taxTitle, formatPercent(cart.taxPercent)), taxValue, false);
        }
        // equals is called on the constant, so a null deliveryType just adds no delivery row.
        if (TakeAwayCartItemsResponse.DELIVERY_TYPE_DELIVERY.equals(cart.deliveryType)) {
            addPriceView(getString(R.string.order_details_delivery), cart.deliveryPrice, false);
        }
        // The total comes last and is bold, and upper-cased in the default locale.
        addPriceView(getString(R.string.order_details_total).toUpperCase(), cart.totalPrice, true);
    }

    /**
     * A line reads like "Pizza (2x6)" with its size, sub-products and barcode below; its price is
     * the piece price times the pieces in a pack times the quantity.
     */
    private void addItemView(TakeAwayCartItemsResponse.Item item) {
        final DataStore.TakeAwayGadgetItem product = item.product;
        // A pack size of 0 or less counts as 1, so it cannot zero the price or add an "xN" to the
        // title.
        int inPack = Math.max(1, product.getQuantityInPack());
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_gadget_take_away_cart_item,
                llCartContainer, false);
        TextView tvTitle = (TextView) view.findViewById(R.id.tvTitle);
        TextView tvDetails = (TextView) view.findViewById(R.id.tvDetails);
        TextView tvPrice = (TextView) view.findViewById(R.id.tvPrice);
        TextView tvQuantity = (TextView) view.findViewById(R.id.tvQuantity);

        StringBuilder title = new StringBuilder(String.valueOf(product.getName()));
        title.append(" (").append(item.quantity);
        if (inPack > 1) {
            title.append("x").append(inPack);
        }
        title.append(")");
        tvTitle.setText(title.toString());

        StringBuilder details = new StringBuilder();
        // The size comes first, and appendLine puts each later detail on its own line.
        if (item.size != null && !TextUtils.isEmpty(item.size.name)) {
            details.append(item.size.name);
        }
        // The inherited showSubProducts flag decides whether add-ons are listed.
        if (showSubProducts) {
            if (item.subProduct != null && !TextUtils.isEmpty(item.subProduct.name)) {
                appendLine(details, "+ " + item.subProduct.name);
            }
            if (item.subProducts != null) {
                for (TakeAwayCartItemsResponse.Item subProduct : item.subProducts) {
                    if (subProduct.product != null) {
                        // Each sub-product shows its own price, without the quantity or pack
                        // multiplier.
                        appendLine(details, "+ " + subProduct.product.getName() + " " + formatPrice(subProduct.price));
                    }
                }
            }
        }
        if (!TextUtils.isEmpty(product.getBarcode1())) {
            appendLine(details, product.getBarcode1());
        }
        tvDetails.setText(details.toString());
        tvDetails.setVisibility(details.length() > 0 ? View.VISIBLE : View.GONE);

        tvQuantity.setText(String.valueOf(item.quantity));
        // For example, price 2.50, 6 in a pack and quantity 2 gives 30.00.
        tvPrice.setText(formatPrice(item.price * inPack * item.quantity));
        view.findViewById(R.id.btnAdd).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tap adds or removes one piece of this product by its id.
                addRemove(product.getId(), true);
            }
        });
        view.findViewById(R.id.btnRemove).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addRemove(product.getId(), false);
            }
        });
        llCartContainer.addView(view);
    }

    private static void appendLine(StringBuilder builder, String line) {
        // The newline goes only between lines, so the text never starts with one.
        if (builder.length() > 0) {
            builder.append("\n");
        }
        builder.append(line);
    }

    private void addPriceView(String title, float price, boolean bold) {
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_gadget_take_away_cart_price_item,
                llCartContainer, false);
        TextView tvTitle = (TextView) view.findViewById(R.id.tvTitle);
        TextView tvPrice = (TextView) view.findViewById(R.id.tvPrice);
        tvTitle.setText(title);
        tvPrice.setText(formatPrice(price));
        if (bold) {
            tvTitle.setTypeface(tvTitle.getTypeface(), Typeface.BOLD);
            tvPrice.setTypeface(tvPrice.getTypeface(), Typeface.BOLD);
        }
        llCartContainer.addView(view);
    }

    private String formatPrice(float price) {
        // String.format uses the default locale, so the decimal separator follows the device, e.g.
        // "12,50" where a comma is used.
        return String.format("%.2f", price) + " " + mCurrency;
    }

    /**
     * 10.0 gives "10", 7.5 gives "7.5".
     */
    private static String formatPercent(float percent) {
        return percent == (long) percent ? String.valueOf((long) percent) : String.valueOf(percent);
    }

    /**
     * Adds or removes one piece of the product, then fetches the cart again, so the rows and
     * totals are always the server's.
     */
    private void addRemove(long productId, final boolean isAdd) {
        // Loading stays on until a failure callback or the refetched cart turns it off.
        setLoadingEnabled(true);
        getSpiceManager().execute(new TakeAwayAddRemoveCartFastRequest(getActivity(), getGadgetId(), productId, isAdd),
                new BaseErrorRequestListener<TakeAwayAddToCartResponse>(getActivity()) {
                    @Override
                    public void onRequestFailure(int code, ErrorResponse errorResponse) {
                        setLoadingEnabled(false);
                        // The callback can arrive after the fragment has left its activity, so the
                        // toast is shown only while it is attached.
                        if (isAdded() && errorResponse != null && errorResponse.error != null) {
                            Toaster.showError(getActivity(), errorResponse.error.message);
                        }
                    }

                    @Override
                    public void onRequestSuccess(TakeAwayAddToCartResponse response) {
                        if (isAdded()) {
                            // Zero items added on an add means the product could not be added. The
                            // cart is still fetched again.
                            if (isAdd && response != null && response.itemsAdded == 0) {
                                Toaster.showShort(getActivity(), R.string.take_away_product_not_available_msg);
                            }
                            // Loading is still on here, and fetchCart's callbacks end it.
                            fetchCart();
                        }
                    }
                });
    }

    private void fetchCart() {
        getSpiceManager().execute(new TakeAwayShowCartItemsRequest(getActivity(), getGadgetId()),
                new BaseErrorRequestListener<TakeAwayCartItemsResponse>(getActivity()) {
                    @Override
                    public void onRequestFailure(int code, ErrorResponse errorResponse) {
                        // On failure only the spinner stops, and the old rows stay on screen.
                        setLoadingEnabled(false);
                    }

                    @Override
                    public void onRequestSuccess(TakeAwayCartItemsResponse cart) {
                        if (isAdded()) {
                            // The badge is refreshed from the same response before the rows are
                            // rebuilt.
                            updateBadgeCounter(cart, tvBadgeCount);
                            onCartItemsFetched(cart);
                        }
                    }
                });
    }
}
