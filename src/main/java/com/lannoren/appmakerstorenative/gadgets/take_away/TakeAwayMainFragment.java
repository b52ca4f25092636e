/*
 * Shows the products and subcategories of one take-away category, or of the root level, in a
 * RecyclerView, loading pages from the server and appending them as the user scrolls. On start it
 * checks, through the local content provider or a server call, whether the current level holds a
 * single category, and if so it steps into it; this repeats until a level has more than one entry,
 * and then initUI builds the list. Search, pull-to-refresh and the category picker each clear the
 * shared item list and scroll listener and fetch page one again. Cart counts in the adapter follow
 * cart fetches and quick add/remove requests, and the menu switches between a linear list and a
 * two-column grid.
 */
package com.lannoren.appmakerstorenative.gadgets.take_away;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.lannoren.appmakerstorenative.GadgetActivity;
import com.lannoren.appmakerstorenative.R;
import com.lannoren.appmakerstorenative.data.AppProvider;
import com.lannoren.appmakerstorenative.data.DataStore.TakeAwayGadgetItem;
import com.lannoren.appmakerstorenative.data.entity.TakeAwayAddToCartResponse;
import com.lannoren.appmakerstorenative.data.entity.TakeAwayCartItemsResponse;
import com.lannoren.appmakerstorenative.data.network.request.TakeAwayAddRemoveCartFastRequest;
import com.lannoren.appmakerstorenative.data.network.request.TakeAwayGadgetItemsRequest;
import com.lannoren.appmakerstorenative.data.network.request.TakeAwayNextCategoryRequest;
import com.lannoren.appmakerstorenative.utils.AppContentSettings;
import com.lannoren.appmakerstorenative.utils.CursorUtils;
import com.lannoren.appmakerstorenative.utils.EndlessRecyclerViewScrollListener;
import com.lannoren.appmakerstorenative.utils.Toaster;
import com.lannoren.appmakerstorenative.view.swipe_refresh_layout.BottomSwipeRefreshLayout;
import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.listener.RequestListener;

import java.util.List;

public class TakeAwayMainFragment extends TakeAwayShoppingBaseFragment
        implements TakeAwayFragmentAdapter.OnInnerButtonClickListener, TakeAwayFragmentAdapter.OnItemClickListener
{

    public static final String COLUMN_TAKE_AWAY_PRICE_PRICE = "take_away_item_price_price";
    public static final String ARG_OPENED_FROM_SEARCH = "arg_opened_from_search";

    /**
     * Replaced by initScrollListener whenever the list restarts, so page counting begins again at
     * the first page; setRecyclerViewLayoutManager attaches whichever instance is current.
     */
    private EndlessRecyclerViewScrollListener mScrollListener;
    private RecyclerView rvProducts;
    private RelativeLayout rlProgress;
    private TakeAwayFragmentAdapter mAdapter;

    private BottomSwipeRefreshLayout swipeRefreshLayout;
    /**
     * Items gathered across all fetched pages. Null means nothing is loaded for the current
     * category or query, which makes initUI fetch page one instead of reusing the list.
     */
    private List<TakeAwayGadgetItem> mTakeAwayGadgetItems;
    /**
     * Blocks a second search submit while one fetch is in flight; fetchProducts clears it when any
     * fetch succeeds or fails.
     */
    private boolean mSearchIsRunning;
    /**
     * Sent with every page request, so paging after a search stays within the search results.
     */
    private String mSearchQuery;
    private ViewModeController mViewModeController;

    /**
     * The inherited mCategoryPickerModeReturnToRoot flag decides whether the picker jumps straight
     * to the root level or opens the chooser for the current item.
     */
    private View.OnClickListener mOnCategoryClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v)
        {
            if (mCategoryPickerModeReturnToRoot) {
                openRootLevel();
            } else openCategoryChooser(mTakeAwayGadgetItem);
        }
    };
    private SearchView.OnQueryTextListener onQueryTextListener = new SearchView.OnQueryTextListener() {

        @Override
        public boolean onQueryTextChange(String s) {
            // Returning true marks each keystroke as handled, so nothing is fetched while typing;
            // searching only happens on submit.
            return true;
        }

        @Override
        public boolean onQueryTextSubmit(String s) {
            searchQuery(s);
            // Returning false lets the SearchView carry on with its default submit handling after
            // the search starts.
            return false;
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        mViewModeController = new ViewModeController(getActivity());
        // Created before any view exists; setRecyclerViewLayoutManager later gives it the layout
        // manager and attaches it to the RecyclerView.
        initScrollListener();
    }

    private Long getCategoryId()
    {
        // Null at the root level. That turns pull-to-refresh off and is passed unchanged to item
        // requests.
        return mTakeAwayGadgetItem == null ? null : Long.valueOf(mTakeAwayGadgetItem.getId());
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState)
    {
        // Inflate the layout for this fragment
        View root = inflater.inflate(R.layout.fragment_gadget_take_away_main, container, false);

        rvProducts = (RecyclerView) root.findViewById(R.id.rvProducts);
        rlProgress = (RelativeLayout) root.findViewById(R.id.rlProgress);
        swipeRefreshLayout = (BottomSwipeRefreshLayout) root.findViewById(R.id.bottomSwipeRefreshLayout);

        // Must run after the lookups above, because it dereferences swipeRefreshLayout.
        adjustSwipeRefreshLayout();

        return root;
    }

    @Override
    protected int getBottomBarSelectionResId()
    {
        return R.id.btnProducts;
    }

    private void adjustSwipeRefreshLayout()
    {
        swipeRefreshLayout.setOnRefreshListener(new BottomSwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh(final boolean bottomPull)
            {
                // Refreshing only applies inside a category; at the root the spinner is simply
                // stopped.
                if (getCategoryId() != null) {
                    getSpiceManager().execute(new TakeAwayNextCategoryRequest(getActivity(), getGadgetId(), getCategoryId().longValue(), bottomPull), new RequestListener<TakeAwayGadgetItem>() {
                        @Override
                        public void onRequestFailure(SpiceException spiceException)
                        {
                            swipeRefreshLayout.setRefreshing(false);
                        }

                        @Override
                        public void onRequestSuccess(TakeAwayGadgetItem takeAwayGadgetItem)
                        {
                            if (mTakeAwayGadgetItem != null) {
                                // The item from the server does not carry the root link, so it is
                                // copied from the current item to keep the way back to the root.
                                takeAwayGadgetItem.setRootItem(mTakeAwayGadgetItem.getRootItem());
                            }
                            swipeRefreshLayout.setRefreshing(false);
                            mTakeAwayGadgetItem = takeAwayGadgetItem;
                            // Clearing the list and building a new scroll listener makes initUI
                            // fetch page one for the refreshed item instead of showing the old
                            // pages.
                            mTakeAwayGadgetItems = null;
                            initScrollListener();
                            initUI();
                        }
                    });
                } else swipeRefreshLayout.setRefreshing(false);
            }
        });

        AppContentSettings appContentSettings = AppContentSettings.getInstance();
        swipeRefreshLayout.setColorSchemeColors(appContentSettings.getBackgroundColor(),
                appContentSettings.getSecondaryBackgroundColor());
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);
        // Runs here rather than in onCreateView because it uses getActivity() for the content
        // resolver and for requests.
        checkForCategoryWithOneItem();
    }

    private void checkForCategoryWithOneItem()
    {
        // At the root, the local take_away_item table is searched for entries with this gadget as
        // root and the current parent. If exactly one row matches and it is a category, its
        // contents are loaded from the server; in every other case, including a null cursor, the
        // list is built directly.
        if (mTakeAwayGadgetItem == null) {
            boolean itemUpdated = false;

            final String where = "root_id = ? AND parent_id = ?";
            String[] arguments = new String[] { String.valueOf(getGadgetId()), String.valueOf(getParentId()) };
            Cursor cursor = getActivity().getContentResolver().query(AppProvider.contentUriNoNotify("take_away_item"),
                    null, where, arguments, null);

            if (cursor != null) {
                if (cursor.getCount() == 1) {
                    if (cursor.moveToFirst()) {
                        String type = CursorUtils.getString(cursor, "type");
                        if ("category".equals(type)) {
                            itemUpdated = true;
                            updateItem(null);
                        }
                    }
                }
                cursor.close();
            }

            if (!itemUpdated) initUI();

        } else if (mTakeAwayGadgetItem.getItemsCount() == 1) {
            updateItem(mTakeAwayGadgetItem.getId()); // category with one item
        } else initUI();
    }

    private void updateItem(Long id)
    {
        // Loading stays on until the response arrives; on failure the screen is left without
        // calling initUI.
        setLoadingEnabled(true);
        getSpiceManager().execute(new TakeAwayGadgetItemsRequest(getActivity(), getGadgetId(),
                id, EndlessRecyclerViewScrollListener.STARTING_PAGE_INDEX, null, null),
                new RequestListener<TakeAwayGadgetItem.TakeAwayGadgetItemWrapper>() {
            @Override
            public void onRequestFailure(SpiceException spiceException)
            {
                setLoadingEnabled(false);
            }

            @Override
            public void onRequestSuccess(TakeAwayGadgetItem.TakeAwayGadgetItemWrapper takeAwayGadgetItemWrapper)
            {
                setLoadingEnabled(false);
                if (takeAwayGadgetItemWrapper.items != null) {
                    // Steps down only when the response is a single page holding a single
                    // category. The new item is linked to the one it was found under, and the
                    // check repeats. Example: the root has only "Menu", Menu has one child
                    // "Drinks", and Drinks has 5 products. updateItem(null) returns Menu; Menu's
                    // item count of 1 triggers updateItem(Menu id); that returns Drinks; Drinks'
                    // count of 5 leads to initUI.
                    if (takeAwayGadgetItemWrapper.totalPagesCount == 1 && takeAwayGadgetItemWrapper.items.size() == 1) {
                        if ("category".equals(takeAwayGadgetItemWrapper.items.get(0).getType())) {
                            takeAwayGadgetItemWrapper.items.get(0).setRootItem(mTakeAwayGadgetItem);
                            mTakeAwayGadgetItem = takeAwayGadgetItemWrapper.items.get(0);
                            checkForCategoryWithOneItem();
                            return;
                        }
                    }
                }

                initUI();
            }
        });
    }

    private void initUI()
    {
        // A new adapter is built on every call. The layout manager is set afterwards because
        // setRecyclerViewLayoutManager pushes the view mode into this new adapter.
        initRecyclerView();
        setRecyclerViewLayoutManager();

        if (mTakeAwayGadgetItems == null) {
            fetchProducts(EndlessRecyclerViewScrollListener.STARTING_PAGE_INDEX);
        } else {
            setData();
        }

        setActionBarTitle();
    }

    private void initRecyclerView()
    {
        mAdapter = new TakeAwayFragmentAdapter(getActivity(), mCurrency);
        rvProducts.setAdapter(mAdapter);
        rvProducts.setItemAnimator(new DefaultItemAnimator());
        rvProducts.setNestedScrollingEnabled(false);
        mAdapter.setOnItemClickListener(this);
        mAdapter.setOnInnerButtonClicked(this);
        mAdapter.setShowCategoryPhoto(mShowCategoryPhoto);
        mAdapter.setHeaderViewItem(mTakeAwayGadgetItem);
    }

    private void fetchProducts(int page)
    {
        showProgress(true);
        // Both the category id and any search query go with the page number, so a later page
        // continues the same listing.
        getSpiceManager().execute(new TakeAwayGadgetItemsRequest(getActivity(), getGadgetId(),
                getCategoryId(), page, mSearchQuery, null), new RequestListener<TakeAwayGadgetItem.TakeAwayGadgetItemWrapper>() {
            @Override
            public void onRequestFailure(SpiceException spiceException)
            {
                mSearchIsRunning = false;
                showProgress(false);
            }

            @Override
            public void onRequestSuccess(TakeAwayGadgetItem.TakeAwayGadgetItemWrapper takeAwayGadgetItemWrapper)
            {
                mSearchIsRunning = false;
                showProgress(false);

                // A null response leaves the list and adapter as they were, apart from hiding
                // progress.
                if (takeAwayGadgetItemWrapper == null) return;

                if (mScrollListener != null) {
                    // Tells the scroll listener how many pages exist, so it can stop requesting
                    // more.
                    mScrollListener.setTotalPagesCount(takeAwayGadgetItemWrapper.totalPagesCount);
                }

                // Page one replaces the list and later pages are appended to it. For example, two
                // pages of 20 items give the adapter 40.
                if (mTakeAwayGadgetItems == null) {
                    mTakeAwayGadgetItems = takeAwayGadgetItemWrapper.items;
                } else {
                    mTakeAwayGadgetItems.addAll(takeAwayGadgetItemWrapper.items);
                }

                setData();
            }
        });
    }

    private void showProgress(boolean show)
    {
        if (show) rlProgress.setVisibility(View.VISIBLE);
        else rlProgress.setVisibility(View.GONE);
    }

    private void setData()
    {
        // The full accumulated list is handed over each time, not just the newest page.
        mAdapter.setData(mTakeAwayGadgetItems);
    }

    private void askUserContinuePaymentAndOpenFinish(final String proof, final String sessionId)
    {
        new AlertDialog.Builder(getActivity())
                .setPositiveButton(R.string.take_away_payment_continue_btn,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which)
                            {
                                Bundle b = getArguments();
                                b.putString("proof_of_payment", proof);
                                b.putString("session_id", sessionId);
                                GadgetActivity.start(getActivity(), TakeAwayCartFragment.class.getCanonicalName(), b);
                                dialog.dismiss();
                            }
                        })
                .setNegativeButton(R.string.cancel,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which)
                            {
                                dialog.dismiss();
                            }
                        })
                .setMessage(R.string.take_away_payment_continue)
                .create().show();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater)
    {
        super.onCreateOptionsMenu(menu, inflater);

        inflater.inflate(R.menu.take_away_menu, menu);
        SearchView searchView = (SearchView) MenuItemCompat.getActionView(menu.findItem(R.id.search));
        searchView.setOnQueryTextListener(onQueryTextListener);

        MenuItem item = menu.findItem(R.id.take_away_view_mode);
        // The icon is set from the mode the controller currently holds, so it matches the layout
        // after the menu is rebuilt.
        mViewModeController.setActionBarIcon(item);

        adjustCategoryPicker(mOnCategoryClickListener);
    }

    @Override
    protected void processCategoryChooserResult(TakeAwayGadgetItem item)
    {
        // The chooser is popped off the back stack before the chosen category opens, so Back skips
        // the chooser.
        getFragmentManager().popBackStack();
        loadChildFragment(item, true);
    }

    private void searchQuery(String query)
    {
        // Ignored when the fragment is detached, when a search is already running, or before
        // initUI has built the adapter.
        if (!isAdded()) return;
        if (mSearchIsRunning) return;
        if (mAdapter == null) return;

        mSearchIsRunning = true;
        mSearchQuery = query;
        initListAndFetchFirstPage();
    }

    private void initListAndFetchFirstPage()
    {
        // Clearing the list and building a new listener makes the query results start from page
        // one instead of being appended to earlier pages.
        mTakeAwayGadgetItems = null;
        initScrollListener();
        setRecyclerViewLayoutManager();
        fetchProducts(EndlessRecyclerViewScrollListener.STARTING_PAGE_INDEX);
    }

    private void initScrollListener()
    {
        // Each page the listener asks for is forwarded to fetchProducts, which appends it to the
        // list.
        mScrollListener = new EndlessRecyclerViewScrollListener() {
            @Override
            public void onLoadMore(int page, int totalItemsCount)
            {
                fetchProducts(page);
            }
        };
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        switch (item.getItemId()) {
            case R.id.take_away_view_mode:
                switchViewMode(item);
                break;
        }
        // The view-mode item is handled here and then still passed to the parent class, whose
        // result is returned.
        return super.onOptionsItemSelected(item);
    }

    private void switchViewMode(MenuItem item)
    {
        // The mode is toggled first so that the layout manager and the action bar icon both read
        // the new mode.
        mViewModeController.toggle();
        setRecyclerViewLayoutManager();
        mViewModeController.setActionBarIcon(item);
    }

    private void setRecyclerViewLayoutManager()
    {
        // The adapter gets the mode before the layout manager changes, so its view types match the
        // layout.
        mAdapter.setCurrentMode(mViewModeController.getCurrentMode());
        switch (mViewModeController.getCurrentMode()) {
            case TakeAwayFragmentAdapter.VIEW_TYPE_LIST:
                rvProducts.setLayoutManager(new LinearLayoutManager(getActivity()));
                break;

            case TakeAwayFragmentAdapter.VIEW_TYPE_GRID:
                GridLayoutManager layoutManager = new GridLayoutManager(getActivity(), 2);
                layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                    @Override
                    public int getSpanSize(int position)
                    {
                        // view type 0 spans the full row
                        int viewType = mAdapter.getItemViewType(position);
                        // In the two-column grid, the header takes both columns. Every other
                        // position takes one, so two of them share a row.
                        return viewType == TakeAwayFragmentAdapter.VIEW_TYPE_HEADER ? 2 : 1;
                    }
                });
                rvProducts.setLayoutManager(layoutManager);
                break;
        }

        // The listener must follow the new layout manager to read scroll positions. Setting it
        // again replaces any listener attached earlier.
        mScrollListener.setLayoutManager(rvProducts.getLayoutManager());
        rvProducts.setOnScrollListener(mScrollListener);
    }

    @Override
    protected void onCartItemsFetched(TakeAwayCartItemsResponse takeAwayCartItemsResponse)
    {
        setCartCountsToAdapter(takeAwayCartItemsResponse);
    }

    private void setCartCountsToAdapter(TakeAwayCartItemsResponse takeAwayCartItemsResponse)
    {
        // Cart results can arrive before initUI creates the adapter, or come back null; either
        // case is ignored.
        if (mAdapter != null && takeAwayCartItemsResponse != null) {
            mAdapter.setCartItems(takeAwayCartItemsResponse.items);
            mAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public Uri getContentUri()
    {
        // Rows of the price view are grouped by _id, and the HAVING clause keeps the row with the
        // smallest price remote id, or a row with no price. This way each item appears once even
        // when it has several prices.
        return AppProvider.contentUriGroupBy("take_away_price_view",
                "_id HAVING take_away_item_price_remote_id = MIN(take_away_item_price_remote_id) OR take_away_item_price_price IS NULL");
    }

    @Override
    public void onItemClicked(TakeAwayGadgetItem item)
    {
        // The current item becomes the parent of the clicked item, so the child screen can link
        // back to it.
        item.setRootItem(mTakeAwayGadgetItem);
        loadChildFragment(item, true);
    }

    @Override
    public Class<? extends Fragment> getChildFragment(Cursor cursorAtCurrentPosition)
    {
        // Every row opens TakeAwayItemFragment, whatever the cursor holds.
        return TakeAwayItemFragment.class;
    }

    @Override
    public void onAddRemoveItemClicked(final long remoteId, final boolean isAdded)
    {
        // The request adds or removes one product by its remote id; the isAdded flag chooses
        // which.
        getSpiceManager().execute(new TakeAwayAddRemoveCartFastRequest(getActivity(),
                getGadgetId(), remoteId, isAdded), new RequestListener<TakeAwayAddToCartResponse>() {
            @Override
            public void onRequestFailure(SpiceException spiceException)
            {
                if (isAdded()) {
                    Toaster.showError(getActivity(), R.string.error_request_error);
                }
            }

            @Override
            public void onRequestSuccess(TakeAwayAddToCartResponse takeAwayAddToCartResponse)
            {
                // Here isAdded() is the fragment's attached check, while the bare isAdded below is
                // the add/remove parameter. The badge then shows the cart's total item count from
                // the response.
                if (isAdded() && tvBadgeCount != null && takeAwayAddToCartResponse != null) {
                    tvBadgeCount.setVisibility(View.VISIBLE);
                    tvBadgeCount.setText(String.valueOf(takeAwayAddToCartResponse.itemsCount));
                    if (mAdapter != null) {
                        if (isAdded) {
                            // When nothing was actually added, the user is told the product is
                            // unavailable, and the adapter is still updated with a change of 0.
                            if (takeAwayAddToCartResponse.itemsAdded == 0) {
                                Toaster.showShort(getActivity(), R.string.take_away_product_not_available_msg);
                            }
                            mAdapter.updateCartItemValue(remoteId, takeAwayAddToCartResponse.itemsAdded);
                        } else {
                            // Removals are passed as a negative change; for example, one removed
                            // item becomes -1 for that product.
                            mAdapter.updateCartItemValue(remoteId, -takeAwayAddToCartResponse.itemsRemoved);
                        }
                        mAdapter.notifyDataSetChanged();
                    }
                }
            }
        });
    }
}
