/*
 * Endless paging for a RecyclerView: when the user scrolls to within a few rows of the end, asks
 * the subclass for the next page through onLoadMore. A page counts as loaded once the adapter holds
 * more items than before the request. Paging ends at the total page count, or at stopLoad.
 */
package com.lannoren.appmakerstorenative.utils;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;

public abstract class EndlessRecyclerViewScrollListener extends RecyclerView.OnScrollListener {

    /**
     * Number of the first page, as the server counts them.
     */
    public static final int STARTING_PAGE_INDEX = 1;

    /**
     * Rows left below the last visible one when the next page is asked for.
     */
    private static final int VISIBLE_THRESHOLD = 5;

    private RecyclerView.LayoutManager mLayoutManager;
    private int mCurrentPage;
    private int mPreviousTotalItemCount;
    private boolean mLoading;
    private boolean mStopped;
    private int mTotalPagesCount;

    public EndlessRecyclerViewScrollListener() {
        init();
    }

    /**
     * Starts over: the caller is taken to be loading the first page itself.
     */
    public void init() {
        mCurrentPage = STARTING_PAGE_INDEX;
        mPreviousTotalItemCount = 0;
        mLoading = true;
        mStopped = false;
        mTotalPagesCount = 0;
    }

    public void setLayoutManager(RecyclerView.LayoutManager layoutManager) {
        mLayoutManager = layoutManager;
    }

    /**
     * No more pages will be asked for until init.
     */
    public void stopLoad() {
        mStopped = true;
        mLoading = false;
    }

    /**
     * Pages after this count are not asked for; 0 or less means unknown.
     */
    public void setTotalPagesCount(int totalPagesCount) {
        mTotalPagesCount = totalPagesCount;
    }

    public abstract void onLoadMore(int page, int totalItemsCount);

    /**
     * Layout passes report (0, 0) and only update the loading state; a real scroll may ask for
     * the next page. So a header row shown before the first page arrives asks for nothing.
     */
    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        final RecyclerView.LayoutManager layoutManager =
                mLayoutManager != null ? mLayoutManager : recyclerView.getLayoutManager();
        if (layoutManager == null) {
            return;
        }
        final int totalItemCount = layoutManager.getItemCount();
        if (totalItemCount < mPreviousTotalItemCount) {
            // The list was cleared without init.
            mPreviousTotalItemCount = totalItemCount;
        }
        if (mLoading && totalItemCount > mPreviousTotalItemCount) {
            mLoading = false;
            mPreviousTotalItemCount = totalItemCount;
        }
        if (dx == 0 && dy == 0 || mLoading || mStopped) {
            return;
        }
        if (mTotalPagesCount > 0 && mCurrentPage >= mTotalPagesCount) {
            return;
        }
        if (getLastVisibleItemPosition(layoutManager) + VISIBLE_THRESHOLD >= totalItemCount) {
            mCurrentPage++;
            mLoading = true;
            onLoadMore(mCurrentPage, totalItemCount);
        }
    }

    private static int getLastVisibleItemPosition(RecyclerView.LayoutManager layoutManager) {
        if (layoutManager instanceof StaggeredGridLayoutManager) {
            int last = 0;
            for (int position : ((StaggeredGridLayoutManager) layoutManager).findLastVisibleItemPositions(null)) {
                last = Math.max(last, position);
            }
            return last;
        }
        if (layoutManager instanceof LinearLayoutManager) {
            // GridLayoutManager is a LinearLayoutManager too.
            return ((LinearLayoutManager) layoutManager).findLastVisibleItemPosition();
        }
        return layoutManager.getItemCount() - 1;
    }
}
