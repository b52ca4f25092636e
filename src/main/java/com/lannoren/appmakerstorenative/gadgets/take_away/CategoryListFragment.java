/*
 * Lists take-away categories from the server in a RecyclerView, one page at a time.
 * fetchCategories and fetchSubcategories reset the adapter and the endless-scroll listener through
 * initData, then request the starting page. Later pages are requested by the scroll listener, and
 * the adapter's setData appends each successful page. Paging stops once a page returns fewer than
 * 20 items or no list. The owner supplies the row layout with setItemLayout and a click callback
 * with setOnItemClickListener.
 */
package com.lannoren.appmakerstorenative.gadgets.take_away;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lannoren.appmakerstorenative.BaseAppFragment;
import com.lannoren.appmakerstorenative.R;
import com.lannoren.appmakerstorenative.data.DataStore.TakeAwayGadgetItem;
import com.lannoren.appmakerstorenative.data.network.request.TakeAwayGadgetItemsRequest;
import com.lannoren.appmakerstorenative.utils.EndlessRecyclerViewScrollListener;
import com.lannoren.appmakerstorenative.view.DividerItemDecoration;
import com.bumptech.glide.Glide;
import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.listener.RequestListener;

import java.util.ArrayList;
import java.util.List;

public class CategoryListFragment extends BaseAppFragment {

    private RecyclerView rvCategories;
    private TextView tvMessage;
    private RelativeLayout rlProgress;

    private ListAdapter mCategoriesAdapter;
    /**
     * Parent category id sent with every page request. It stays 0 until fetchSubcategories
     * receives a non-null id, and after that it keeps the last such id.
     */
    private long mCategoryId;

    /**
     * Gadget id used by page requests, set on each reset in initData.
     */
    private long gadgetId;

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater,
                             @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_gadget_take_away_category_chooser_list, container, false);
        rvCategories = (RecyclerView) view.findViewById(R.id.rvCategories);
        tvMessage = (TextView) view.findViewById(R.id.tvMessage);
        rlProgress = (RelativeLayout) view.findViewById(R.id.rlProgress);
        initRecyclerView();
        return view;
    }

    @Override
    public void setLoadingEnabled(boolean enabled) {
        if (enabled) {
            rlProgress.setVisibility(View.VISIBLE);
        } else {
            rlProgress.setVisibility(View.GONE);
        }
    }

    /**
     * The scroll listener gets the layout manager only after it is attached, because the listener
     * needs it to work out how far the list has scrolled.
     */
    private void initRecyclerView() {
        mCategoriesAdapter = new ListAdapter(getActivity());
        rvCategories.setAdapter(mCategoriesAdapter);
        rvCategories.addItemDecoration(new DividerItemDecoration(getActivity(), LinearLayoutManager.VERTICAL));
        rvCategories.setLayoutManager(new LinearLayoutManager(getActivity()));

        rvCategories.setOnScrollListener(mCategoriesScrollListener);
        mCategoriesScrollListener.setLayoutManager(rvCategories.getLayoutManager());
    }

    private EndlessRecyclerViewScrollListener mCategoriesScrollListener = new EndlessRecyclerViewScrollListener() {

        @Override
        public void onLoadMore(int page, int totalItemsCount) {
            fetchCategoriesByPage(page);
        }

    };

    /**
     * Setting the adapter data to null makes the next setData replace the rows rather than append
     * to them. init resets the listener's paging, so a new gadget or category starts again from
     * the first page.
     */
    private void initData(long gadgetId) {
        this.gadgetId = gadgetId;
        mCategoriesAdapter.setData(null);
        mCategoriesScrollListener.init();
    }

    public void fetchCategories(long gadgetId) {
        initData(gadgetId);
        fetchCategoriesByPage(EndlessRecyclerViewScrollListener.STARTING_PAGE_INDEX);
    }

    /**
     * When the parent item has products of its own, it is placed as the first row, ahead of its
     * subcategories, and fetched pages are appended after it. For example, a parent with 3
     * products plus a first page of 5 subcategories gives 6 rows. A null categoryId keeps the
     * previous category.
     */
    public void fetchSubcategories(TakeAwayGadgetItem item, Long categoryId, long gadgetId) {
        if (categoryId != null) {
            mCategoryId = categoryId;
        }
        initData(gadgetId);

        // A null item, or one with no products, is not listed, so the list stays empty until the
        // first page arrives.
        if (item != null && item.getProductsCount() > 0) {
            List<TakeAwayGadgetItem> data = new ArrayList<>(1);
            data.add(item);
            mCategoriesAdapter.setData(data);
        }

        fetchCategoriesByPage(EndlessRecyclerViewScrollListener.STARTING_PAGE_INDEX);
    }

    /**
     * Shows the progress overlay, then requests one page of "categories" items for the current
     * gadget and category. Both callbacks hide the overlay again.
     */
    public void fetchCategoriesByPage(int page) {
        setLoadingEnabled(true);
        getSpiceManager().execute(new TakeAwayGadgetItemsRequest(getActivity(), gadgetId, mCategoryId, page, null, "categories"), new RequestListener<TakeAwayGadgetItem.TakeAwayGadgetItemWrapper>() {
            @Override
            public void onRequestFailure(SpiceException spiceException) {
                setLoadingEnabled(false);
                // As with the empty message below, the message shows only while no rows are listed.
                if (mCategoriesAdapter.getItemCount() == 0)
                    tvMessage.setText(R.string.error_request_error);
            }

            @Override
            public void onRequestSuccess(TakeAwayGadgetItem.TakeAwayGadgetItemWrapper takeAwayGadgetItemWrapper) {
                setLoadingEnabled(false);
                if (takeAwayGadgetItemWrapper != null) {
                    // 20 is treated as the full page size. A page of 20 keeps loading on scroll,
                    // while a page of 7 or a missing list stops further loads.
                    if (takeAwayGadgetItemWrapper.items == null || takeAwayGadgetItemWrapper.items.size() < 20)
                        mCategoriesScrollListener.stopLoad();

                    // setData appends when the adapter already holds data, and a null list would
                    // clear it, so a page with no item list leaves the rows unchanged.
                    if (takeAwayGadgetItemWrapper.items != null)
                        mCategoriesAdapter.setData(takeAwayGadgetItemWrapper.items);
                    // The message depends on the total number of rows, including earlier pages and
                    // a parent row, not on this page alone.
                    if (mCategoriesAdapter.getItemCount() == 0)
                        tvMessage.setText(R.string.error_no_data);
                    else
                        tvMessage.setText(null);
                }
            }
        });
    }

    public void setItemLayout(int resId) {
        mCategoriesAdapter.setItemLayout(resId);
    }

    public void setOnItemClickListener(OnItemClickListener mOnItemClickListener) {
        mCategoriesAdapter.setOnItemClickListener(mOnItemClickListener);
    }

    public void setMessage(int resId) {
        tvMessage.setText(resId);
    }

    public void setMessage(String message) {
        tvMessage.setText(message);
    }

    /**
     * Rows are inflated from the layout set with setItemLayout. The icon and count views are
     * optional and are bound only when the layout contains them.
     */
    public static class ListAdapter extends RecyclerView.Adapter<ListAdapter.ViewHolder> {

        private Context context;
        private List<TakeAwayGadgetItem> mData;
        /**
         * Stays 0 unless setItemLayout is called before the first rows are created, and inflating
         * resource 0 fails, so the owner must set it first.
         */
        private int layoutResId;
        private OnItemClickListener mOnItemClickListener;

        public ListAdapter(Context context) {
            this.context = context;
        }

        public void setItemLayout(int resId) {
            this.layoutResId = resId;
        }

        /**
         * Appends when data already exists and data is non-null. A null argument clears the list,
         * which is how initData starts it again.
         */
        public void setData(List<TakeAwayGadgetItem> data) {
            if (mData != null && data != null)
                mData.addAll(data);
            else
                mData = data;
            notifyDataSetChanged();
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(layoutResId, parent, false));
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            // mData is non-null here, because getItemCount reports 0 rows while it is null.
            final TakeAwayGadgetItem item = mData.get(position);

            holder.tvTitle.setText(item.getName());
            // findViewById returns null when the row layout has no such view, so the icon and the
            // count are bound only when the layout has them.
            if (holder.ivIcon != null) {
                // An empty or missing photo URL hides the icon, so a recycled row does not keep
                // showing the previous row's image.
                if (item.getPhoto() != null && !TextUtils.isEmpty(item.getPhoto().getOriginal())) {
                    holder.ivIcon.setVisibility(View.VISIBLE);
                    Glide.with(context)
                            .load(item.getPhoto().getOriginal())
                            .into(holder.ivIcon);
                } else
                    holder.ivIcon.setVisibility(View.GONE);
            }
            if (holder.tvCount != null) {
                holder.tvCount.setText(String.valueOf(item.getItemsCount()));
            }

            // A new listener is set on every bind because holders are recycled. It captures this
            // row's item and looks up the callback at click time, so a callback set later still
            // takes effect.
            holder.llContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mOnItemClickListener != null) {
                        mOnItemClickListener.onItemClick(item);
                    }
                }
            });
        }

        @Override
        public int getItemCount() {
            return mData == null ? 0 : mData.size();
        }

        /**
         * Holds the row's views, looked up once per inflated view rather than on every bind.
         */
        public static class ViewHolder extends RecyclerView.ViewHolder {

            TextView tvTitle;
            TextView tvCount;
            LinearLayout llContainer;
            ImageView ivIcon;

            public ViewHolder(View itemView) {
                super(itemView);

                tvTitle = (TextView) itemView.findViewById(R.id.tvTitle);
                tvCount = (TextView) itemView.findViewById(R.id.tvCount);
                llContainer = (LinearLayout) itemView.findViewById(R.id.llContainer);
                ivIcon = (ImageView) itemView.findViewById(R.id.ivIcon);
            }
        }

        public void setOnItemClickListener(OnItemClickListener mOnItemClickListener) {
            this.mOnItemClickListener = mOnItemClickListener;
        }
    }

    /**
     * Receives the item of the tapped row.
     */
    public interface OnItemClickListener {
        void onItemClick(TakeAwayGadgetItem item);
    }

}
