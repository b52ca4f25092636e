/*
 * Backs a RecyclerView that shows an optional header for a take-away category, followed by a list
 * or grid of categories and products. The caller supplies the rows (setData), the header item, the
 * layout mode and the cart contents. Binding turns each row into visible views: price, discount,
 * status, barcode, pack size and a badge with the quantity in the cart. Row taps and add/remove
 * button taps are passed to listeners the caller registers. Cart counts live in a map keyed by
 * product id, which is read only while binding, so changes to it show only when rows are bound
 * again.
 */
package com.lannoren.appmakerstorenative.gadgets.take_away;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.StrikethroughSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.lannoren.appmakerstorenative.R;
import com.lannoren.appmakerstorenative.data.DataStore;
import com.lannoren.appmakerstorenative.data.entity.TakeAwayCartItemsResponse;
import com.lannoren.appmakerstorenative.glide_transformations.LogoTransformation;
import com.lannoren.appmakerstorenative.utils.Glider;
import com.lannoren.appmakerstorenative.view.CustomWebView;
import com.bumptech.glide.Glide;

import java.util.HashMap;
import java.util.List;

public class TakeAwayFragmentAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {


    private Context mContext;
    private List<DataStore.TakeAwayGadgetItem> mData;
    private String mCurrency;
    /**
     * When non-null, this item is drawn as a header at position 0 and shifts every data row down
     * by one.
     */
    private DataStore.TakeAwayGadgetItem mHeaderViewItem;
    /**
     * Together with a non-null header photo, this decides whether the header image is loaded.
     */
    private boolean mShowCategoryPhoto;
    private OnItemClickListener mOnItemClickListener;
    private OnInnerButtonClickListener mOnInnerButtonClickListener;
    /**
     * Returned as the view type of every non-header row, so it is expected to be VIEW_TYPE_LIST or
     * VIEW_TYPE_GRID.
     */
    private int mCurrentMode;

    /**
     * Maps a product id to its quantity in the cart. It stays null until setCartItems or
     * updateCartItemValue creates it.
     */
    private HashMap<Long, Integer> mCartItemsCountMap;

    public static final int VIEW_TYPE_HEADER = 0;
    public static final int VIEW_TYPE_LIST = 1;
    public static final int VIEW_TYPE_GRID = 2;
    public static final int VIEW_TYPE_PROGRESS = 3;

    /**
     * Used for both the list and the grid layout. initViewHolder touches every view except
     * tvBarcode2, so both layouts need to provide those ids.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        private ImageView imageView;
        private TextView tvTitle;
        private TextView tvCount;
        private TextView tvPrice;
        private TextView tvBarcode1;
        private TextView tvBarcode2;
        private Button btnRemoveFromCart;
        private Button btnAddToCart;
        private TextView tvDiscount;
        private TextView tvDiscountLabel;
        private TextView tvStatus;
        private TextView tvPiecesInPack;
        private TextView tvSubtitle;
        private ViewGroup rootContainer;
        private ViewGroup llPiecesInPack;
        private TextView tvQuantity;
        private TextView tvQuantityLabel;
        private TextView tvCountInCart;

        public ViewHolder(View view) {
            super(view);
            imageView = (ImageView) view.findViewById(R.id.image);
            tvTitle = (TextView) view.findViewById(android.R.id.text1);
            tvCount = (TextView) view.findViewById(R.id.count);
            tvPrice = (TextView) view.findViewById(R.id.take_away_price);
            tvSubtitle = (TextView) view.findViewById(R.id.text_view_subtitle);
            tvBarcode1 = (TextView) view.findViewById(R.id.tvBarcode1);
            tvBarcode2 = (TextView) view.findViewById(R.id.tvBarcode2);
            btnRemoveFromCart = (Button) view.findViewById(R.id.btnRemoveFromCart);
            btnAddToCart = (Button) view.findViewById(R.id.btnAddToCart);
            tvDiscount = (TextView) view.findViewById(R.id.tvDiscount);
            tvDiscountLabel = (TextView) view.findViewById(R.id.tvDiscountLabel);
            tvStatus = (TextView) view.findViewById(R.id.tvStatus);
            tvPiecesInPack = (TextView) view.findViewById(R.id.tvPiecesInPack);
            rootContainer = (ViewGroup) view.findViewById(R.id.rootContainer);
            llPiecesInPack = (ViewGroup) view.findViewById(R.id.llPiecesInPack);
            tvQuantity = (TextView) view.findViewById(R.id.tvQuantity);
            tvQuantityLabel = (TextView) view.findViewById(R.id.tvQuantityLabel);
            tvCountInCart = (TextView) view.findViewById(R.id.tvCountInCart);
        }
    }

    public static class HeaderViewHolder extends RecyclerView.ViewHolder {

        private CustomWebView webViewDescription;
        private TextView tvTitle;
        private ImageView ivPicture;

        public HeaderViewHolder(View view) {
            super(view);
            webViewDescription = (CustomWebView) view.findViewById(R.id.text_view_description);
            tvTitle = (TextView) view.findViewById(R.id.text_view);
            ivPicture = (ImageView) view.findViewById(R.id.imageView);
        }

    }

    public TakeAwayFragmentAdapter(Context context, String currency) {
        this.mContext = context;
        this.mCurrency = currency;
    }

    /**
     * Keeps the caller's list reference instead of copying it, then redraws every row.
     */
    public void setData(List<DataStore.TakeAwayGadgetItem> data) {
        this.mData = data;
        notifyDataSetChanged();
    }

    /**
     * Does not redraw, so the new mode applies only to rows created and bound after this call.
     */
    public void setCurrentMode(int mode) {
        this.mCurrentMode = mode;
    }

    @Override
    public int getItemViewType(int position) {
        // With a header set, position 0 gives VIEW_TYPE_HEADER and position 1 gives mCurrentMode.
        // Without a header, every position gives mCurrentMode.
        return position < getHeadersCount() ? VIEW_TYPE_HEADER : mCurrentMode;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        final LayoutInflater inflater = LayoutInflater.from(mContext);
        RecyclerView.ViewHolder holder = null;
        switch (viewType) {
            case VIEW_TYPE_HEADER:
                holder = new HeaderViewHolder(inflater.inflate(R.layout.fragment_gadget_take_away_list_header, parent, false));
                break;
            case VIEW_TYPE_LIST:
                holder = new ViewHolder(inflater.inflate(R.layout.fragment_gadget_take_away_item, parent, false));
                break;
            case VIEW_TYPE_GRID:
                holder = new ViewHolder(inflater.inflate(R.layout.fragment_gadget_take_away_grid_item, parent, false));
                break;
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {

        // The type is worked out again from the position. Data rows subtract the header count, so
        // with a header, adapter position 3 binds mData index 2.
        switch (getItemViewType(i)) {
            case VIEW_TYPE_HEADER:
                setHeaderView((HeaderViewHolder) viewHolder);
                break;
            case VIEW_TYPE_LIST:
            case VIEW_TYPE_GRID:
                setRecyclerViewItem((ViewHolder) viewHolder, i - getHeadersCount());
                break;
        }
    }

    /**
     * Holders are recycled, so binding first hides every optional view with GONE and then shows
     * only the ones the current item fills in. tvPiecesInPack is hidden through its container
     * llPiecesInPack.
     */
    private void initViewHolder(ViewHolder holder, int visibility) {
        holder.tvPrice.setVisibility(visibility);
        holder.btnAddToCart.setVisibility(visibility);
        holder.btnRemoveFromCart.setVisibility(visibility);
        holder.tvStatus.setVisibility(visibility);
        holder.llPiecesInPack.setVisibility(visibility);
        holder.tvBarcode1.setVisibility(visibility);
        holder.tvCount.setVisibility(visibility);
        holder.tvQuantity.setVisibility(visibility);
        holder.tvQuantityLabel.setVisibility(visibility);
        holder.imageView.setVisibility(visibility);
        holder.tvDiscount.setVisibility(visibility);
        holder.tvDiscountLabel.setVisibility(visibility);
        holder.tvSubtitle.setVisibility(visibility);
        holder.tvCountInCart.setVisibility(visibility);
    }

    private void setRecyclerViewItem(ViewHolder holder, int i) {

        final DataStore.TakeAwayGadgetItem item = mData.get(i);
        final long id = item.getId();

        initViewHolder(holder, View.GONE);

        // Category rows allow four subtitle lines and all other rows one. The line count is set on
        // every bind because recycled holders keep the previous value.
        if (item.getType().equals("category")) {
            holder.tvSubtitle.setLines(4);
        } else {
            holder.tvSubtitle.setLines(1);
        }
        holder.tvTitle.setText(item.getName());
        final String subtitle = item.getSubtitle();
        if (!TextUtils.isEmpty(subtitle)) {
            holder.tvSubtitle.setVisibility(View.VISIBLE);
            holder.tvSubtitle.setText(subtitle);
        }

        final String type = item.getType();
        // Only "item" rows get prices, cart buttons, status, barcode, pack size and the cart
        // badge. Every other type shows only its child count in tvCount.
        if ("item".equals(type)) {

            String priceStr = null;
            final float initialPrice = item.getPrice();

            final float discount = item.getDiscount();

            holder.btnAddToCart.setVisibility(View.VISIBLE);
            holder.btnRemoveFromCart.setVisibility(View.VISIBLE);

            // Each button gets a new listener that captures this row's product id, so a recycled
            // holder reports the item it is bound to now.
            holder.btnAddToCart.setOnClickListener(new ButtonClickListener(id, true));
            holder.btnRemoveFromCart.setOnClickListener(new ButtonClickListener(id, false));

            // A non-empty priced-sizes list takes priority over the plain price. The first size's
            // price is the one displayed.
            final boolean hasPricedSize = (item.getPricedSizes() != null && !item.getPricedSizes().isEmpty());
            if (hasPricedSize) {
                final float price = item.getPricedSizes().get(0).price;
                priceStr = String.format("%.2f", price);
                // The stored price is treated as already discounted. With price 90 and discount
                // 10, the initial price becomes 100*90/(100-10) = 100, and it is written back into
                // the item.
                if (discount > 0) {
                    // derive the undiscounted price from the discounted one
                    item.setInitialPrice(100 * price / (100 - discount));
                }
            } else if (initialPrice > 0) {
                priceStr = String.format("%.2f", initialPrice);
            } else {
                // With no priced size and a price of zero or less, no price is shown and both cart
                // buttons are hidden again.
                holder.btnAddToCart.setVisibility(View.GONE);
                holder.btnRemoveFromCart.setVisibility(View.GONE);
            }

            if (priceStr != null) {
                holder.tvPrice.setVisibility(View.VISIBLE);
                holder.tvPrice.setText(priceStr + " " + mCurrency);
            }

            if (discount > 0) {
                holder.tvDiscount.setVisibility(View.VISIBLE);
                holder.tvDiscountLabel.setVisibility(View.VISIBLE);
                // The discount is shown as its float text plus a percent sign, so 10 displays as
                // "10.0%".
                holder.tvDiscount.setText(String.valueOf(discount + "%"));

                if (priceStr != null) {
                    // Uses the initial price derived above or, when there is no priced size,
                    // whatever initial price the item already holds.
                    final String oldPriceStr = String.format("%.2f", item.getInitialPrice());
                    SpannableStringBuilder ssb = new SpannableStringBuilder();
                    ssb.append(priceStr);
                    // Builds "new old currency". For example, 90 and 100 become "90.00 100.00 "
                    // followed by the currency, with 90.00 in red and 100.00 struck through. This
                    // replaces the plain price text set just before.
                    ssb.setSpan(new ForegroundColorSpan(0xffff0000), 0, priceStr.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    ssb.append(" ");
                    ssb.append(oldPriceStr);
                    ssb.setSpan(new StrikethroughSpan(), ssb.length() - oldPriceStr.length(), ssb.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    ssb.append(" ");
                    ssb.append(String.valueOf(mCurrency));
                    holder.tvPrice.setText(ssb);
                }
            }

            if (item.getStatus() != null && !TextUtils.isEmpty(item.getStatus().getName())) {
                holder.tvStatus.setText(item.getStatus().getName());
                holder.tvStatus.setVisibility(View.VISIBLE);
            }

            final String strBarcode1 = item.getBarcode1();
            if (!TextUtils.isEmpty(strBarcode1)) {
                holder.tvBarcode1.setVisibility(View.VISIBLE);
                holder.tvBarcode1.setText(strBarcode1);
            }

            final int iPiecesInPack = item.getQuantityInPack();
            if (iPiecesInPack > 0) {
                // The localized format string receives the pack count as its single integer
                // argument.
                holder.tvPiecesInPack.setText(String.format(mContext.getString(R.string.take_away_pieces_in_pack), iPiecesInPack));
                holder.llPiecesInPack.setVisibility(View.VISIBLE);
            }

            // Shows the badge only when the cart map has an entry for this product. Otherwise it
            // stays hidden from initViewHolder.
            setCartCountBadge(holder.tvCountInCart, id);

        } else {
            holder.tvCount.setVisibility(View.VISIBLE);
            holder.tvCount.setText(String.valueOf(item.getItemsCount()));
        }

        String photoUrl = null;
        if (item.getPhoto() != null) {
            photoUrl = item.getPhoto().getOriginal();
        }

        // A photo is loaded only when the URL is non-empty; otherwise the image view stays GONE.
        if (!TextUtils.isEmpty(photoUrl)) {
            holder.imageView.setVisibility(View.VISIBLE);
            Glider.show(mContext, photoUrl, holder.imageView);
        }


        // The row listener is replaced on every bind and captures the current item, so taps always
        // report the bound row.
        holder.rootContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.onItemClicked(item);
                }
            }
        });
    }


    /**
     * Holds the product id and direction fixed at bind time. A tap is dropped silently when no
     * inner-button listener is registered.
     */
    private class ButtonClickListener implements View.OnClickListener {
        private long productId;
        private boolean isAdd;

        public ButtonClickListener(long productId, boolean isAdd) {
            this.productId = productId;
            this.isAdd = isAdd;
        }

        @Override
        public void onClick(View v) {

            if (mOnInnerButtonClickListener != null) {
                mOnInnerButtonClickListener.onAddRemoveItemClicked(productId, isAdd);
            }
        }
    }

    private void setCartCountBadge(TextView textView, long productId) {
        if (mCartItemsCountMap != null && mCartItemsCountMap.containsKey(productId)) {
            textView.setText(String.valueOf(mCartItemsCountMap.get(productId)));
            textView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * A non-null list replaces the whole count map, while null leaves the existing counts
     * untouched. Entries are only read on the next bind, so rows already on screen keep their old
     * badges until redrawn.
     */
    public void setCartItems(List<TakeAwayCartItemsResponse.Item> cartItems) {
        if (cartItems != null) {
            mCartItemsCountMap = new HashMap<>();
            for (TakeAwayCartItemsResponse.Item item : cartItems) {
                if (item.product != null) {//TODO should it be null or should cart be reset?
                    // If two entries share a product id, the later quantity overwrites the earlier
                    // one.
                    mCartItemsCountMap.put(item.product.getId(), item.quantity);
                }
            }
        }
    }


    /**
     * Adds a signed change to a product's cart count and lazily creates the map. A change of zero
     * does nothing. A missing id is stored with the change itself as its count.
     */
    public void updateCartItemValue(long itemId, int additionalCount) {
        if (additionalCount != 0) {
            if (mCartItemsCountMap == null) {
                mCartItemsCountMap = new HashMap<>(1);
            }
            if (mCartItemsCountMap.containsKey(itemId)) {
                int newCount = mCartItemsCountMap.get(itemId) + additionalCount;
                // A count that reaches exactly zero removes the entry, so the badge is hidden. For
                // example, 2 plus -2 removes it, while 2 plus -3 stores -1.
                if (newCount == 0) {
                    mCartItemsCountMap.remove(itemId);
                } else {
                    mCartItemsCountMap.put(itemId, newCount);
                }
            } else {
                mCartItemsCountMap.put(itemId, additionalCount);
            }
        }
    }


    @Override
    public int getItemCount() {
        // Even with no data loaded, the header row is counted if a header is set.
        return mData == null ? getHeadersCount() : mData.size() + getHeadersCount();
    }

    /**
     * The result is either 0 or 1, and it drives the offset between adapter positions and mData
     * indices.
     */
    private int getHeadersCount() {
        return mHeaderViewItem == null ? 0 : 1;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        mOnItemClickListener = onItemClickListener;
    }

    public interface OnItemClickListener {
        void onItemClicked(DataStore.TakeAwayGadgetItem item);
    }

    public interface OnInnerButtonClickListener {
        void onAddRemoveItemClicked(long itemId, boolean isAdded);
    }

    /**
     * Reached only for position 0 when mHeaderViewItem is non-null, because only then does
     * getItemViewType return VIEW_TYPE_HEADER.
     */
    private void setHeaderView(HeaderViewHolder holder) {
        String headerText = mHeaderViewItem.getName();
        final String htmlText = mHeaderViewItem.getDescription();

        holder.tvTitle.setText(headerText);

        if (mHeaderViewItem.getPhoto() != null && mShowCategoryPhoto) {
            // The header photo is loaded as a bitmap and passed through LogoTransformation before
            // it is shown.
            Glide.with(mContext)
                    .load(mHeaderViewItem.getPhoto().getOriginal())
                    .asBitmap()
                    .transform(new LogoTransformation(mContext))
                    .into(holder.ivPicture);
        }

        // The description is passed as HTML to the custom web view. An empty description hides the
        // view so a recycled header shows no stale content.
        if (!TextUtils.isEmpty(htmlText)) {
            holder.webViewDescription.setVisibility(View.VISIBLE);
            holder.webViewDescription.loadData(htmlText);
        } else {
            holder.webViewDescription.setVisibility(View.GONE);
        }
    }

    /**
     * Does not redraw. Item count and positions change on the next layout, so the caller has to
     * refresh the adapter after adding or removing the header.
     */
    public void setHeaderViewItem(DataStore.TakeAwayGadgetItem headerViewItem) {
        this.mHeaderViewItem = headerViewItem;
    }

    public void setShowCategoryPhoto(boolean show) {
        this.mShowCategoryPhoto = show;
    }

    /**
     * Registers the receiver of add/remove taps. Rows bound before this call pick it up too,
     * because ButtonClickListener reads the field at click time.
     */
    public void setOnInnerButtonClicked(OnInnerButtonClickListener onInnerButtonClicked) {
        this.mOnInnerButtonClickListener = onInnerButtonClicked;
    }
}
