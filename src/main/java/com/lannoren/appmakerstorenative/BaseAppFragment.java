/*
 * A fragment base class that switches between loading, empty and content states. It tracks four
 * views: the fragment's own progress bar, empty view and main container, plus a loading container
 * that belongs to the host activity. onViewCreated caches the fragment's views and
 * onActivityCreated looks up the activity's container. Each toggle method null-checks its views,
 * so layouts that lack any of these ids are tolerated. getSpiceManager reaches the network manager
 * through the host activity.
 */
package com.lannoren.appmakerstorenative;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import com.lannoren.appmakerstorenative.data.network.AppSpiceManager;

public class BaseAppFragment extends Fragment {

    private View mEmptyView;
    private View mMainView;
    private ProgressBar mProgress;
    private FrameLayout pbContainer;

    protected AppSpiceManager getSpiceManager() {
        final FragmentActivity activity = getActivity();
        // Fails fast with a clear message when the fragment is detached or hosted by another
        // activity type, instead of returning null.
        if (activity == null || !(activity instanceof BaseAppActivity)) {
            throw new IllegalStateException("If you call getSpiceManager(), parent activity should extend BaseAppActivity");
        }
        return ((BaseAppActivity) activity).getSpiceManager();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mProgress = (ProgressBar) view.findViewById(android.R.id.progress);
        mEmptyView = view.findViewById(android.R.id.empty);
        mMainView = view.findViewById(R.id.container);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        pbContainer = (FrameLayout) getActivity().findViewById(R.id.progressBarContainer);
    }

    public void setLoadingEnabled(boolean enable) {
        // pbContainer is only assigned in onActivityCreated, so calls made before that, or on
        // hosts without R.id.progressBarContainer, do nothing.
        if (pbContainer != null) {
            if (enable) {
                pbContainer.setVisibility(View.VISIBLE);
            } else {
                pbContainer.setVisibility(View.GONE);
            }
        }
    }

    public boolean isLoadingEnabled() {
        return pbContainer != null && pbContainer.getVisibility() == View.VISIBLE;
    }

    public void startProgress() {
        if (mMainView != null) {
            mMainView.setVisibility(View.GONE);
            // The empty view is only touched when the main container was found, so a layout with
            // an empty view but no R.id.container keeps it as is.
            if (mEmptyView != null)
                mEmptyView.setVisibility(View.GONE);
        }
        if (mProgress != null) {
            mProgress.setVisibility(View.VISIBLE);
        }
    }

    public void stopProgress(boolean isEmpty) {
        if (mMainView != null) {
            // stopProgress(true) shows the empty view and hides the content; stopProgress(false)
            // does the reverse; in both cases the progress bar ends hidden.
            mMainView.setVisibility(isEmpty ? View.GONE : View.VISIBLE);
            if (mEmptyView != null)
                mEmptyView.setVisibility(isEmpty ? View.VISIBLE : View.GONE);
        }
        if (mProgress != null) {
            mProgress.setVisibility(View.GONE);
        }
    }

    protected AppCompatActivity getSupportActivity() {
        // Returns null while detached, and throws ClassCastException if the host is not an
        // AppCompatActivity.
        return (AppCompatActivity) getActivity();
    }
}
