/*
 * Shows the top-level finished gadgets from the content provider, ordered by position, in a grid
 * or a list depending on the theme. onCreateView builds the view from the theme before any data
 * arrives, and onActivityCreated then starts the cursor loader. onLoadFinished creates the themed
 * adapter once and only swaps cursors afterwards. A tap resolves the key and id through the
 * adapter and passes them to the attached Activity.
 */
package com.lannoren.appmakerstorenative.fragments;

import android.app.Activity;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.CursorAdapter;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;

import com.lannoren.appmakerstorenative.adapters.GadgetListAdapterHongKong;
import com.lannoren.appmakerstorenative.adapters.GadgetListAdapterLondon;
import com.lannoren.appmakerstorenative.adapters.GadgetListAdapterMonteCarlo;
import com.lannoren.appmakerstorenative.adapters.GadgetListAdapterNewYork;
import com.lannoren.appmakerstorenative.adapters.GadgetListAdapterSydney;
import com.lannoren.appmakerstorenative.data.AppProvider;
import com.lannoren.appmakerstorenative.utils.AppContentSettings;

/**
 * The home screen: the top-level finished gadgets by position, in the style that the content's
 * mobile_theme names: new_york lays its cells out in a grid, as the sub-gadget strip does, the
 * others in a list. A tap opens the gadget through the host.
 */
public class GadgetListFragment extends Fragment implements LoaderManager.LoaderCallbacks<Cursor>,
        AdapterView.OnItemClickListener {

    private static final int LOADER_GADGETS = 0;

    /**
     * Set in onAttach and cleared in onDetach, so a tap that arrives after detach is dropped
     * instead of reaching an old Activity.
     */
    private OnGadgetFragmentInteractionListener mListener;

    /**
     * A GridView or a ListView, chosen once in onCreateView; its adapter is only set when the
     * first cursor arrives.
     */
    private AbsListView mList;

    public static Fragment newInstance() {
        return new GadgetListFragment();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mListener = (OnGadgetFragmentInteractionListener) activity;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The theme is read when the view is built, so a theme that changes later is only picked
        // up when a new view is created.
        if (isNewYork()) {
            mList = new GridView(getActivity());
            ((GridView) mList).setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
        } else {
            mList = new ListView(getActivity());
            ((ListView) mList).setDivider(null);
        }
        // A view without an id does not save its state, such as scroll position, so the fixed id
        // lets that state survive recreation.
        mList.setId(android.R.id.list);
        mList.setSelector(android.R.color.transparent);
        mList.setOnItemClickListener(this);
        return mList;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // initLoader reuses a loader that survived a configuration change and delivers its last
        // cursor again instead of querying anew.
        getLoaderManager().initLoader(LOADER_GADGETS, null, this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The cast requires every adapter that createAdapter can return to be a
        // GadgetListAdapterLondon.
        GadgetListAdapterLondon adapter = (GadgetListAdapterLondon) mList.getAdapter();
        if (mListener != null) {
            mListener.onNewGadgetSelected(adapter.getItemKey(position), adapter.getItemId(position));
        }
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        // The selection args "0" and "1" keep rows with is_sub = 0 and is_finished = 1; every
        // theme reads the columns of the London adapter's projection.
        return new CursorLoader(getActivity(), AppProvider.contentUri("gadget"), GadgetListAdapterLondon.PROJECTION,
                "is_sub = ? AND is_finished = ?", new String[]{"0", "1"}, "position");
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
        if (mList instanceof GridView) {
            // Up to three share the width; more wrap onto further rows of three.
            ((GridView) mList).setNumColumns(Math.min(data.getCount(), GadgetListAdapterNewYork.COUNT_FOR_WRAP_CONTENT));
        }
        // The themed adapter is built from the first cursor only; later loads just swap their
        // cursor into the same adapter.
        if (mList.getAdapter() == null) {
            mList.setAdapter(createAdapter(data));
        } else {
            ((CursorAdapter) mList.getAdapter()).swapCursor(data);
        }
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
        // A reset can come before any load has finished, when no adapter exists yet.
        if (mList.getAdapter() != null) {
            ((CursorAdapter) mList.getAdapter()).swapCursor(null);
        }
    }

    private static boolean isNewYork() {
        // Calling equals on the literal keeps a null theme from throwing; a null theme counts as
        // not new_york.
        return "new_york".equals(AppContentSettings.getInstance().getMobileTheme());
    }

    private CursorAdapter createAdapter(Cursor cursor) {
        int color = AppContentSettings.getInstance().getMainBackgroundColor();
        String theme = AppContentSettings.getInstance().getMobileTheme();
        // A switch on a null String throws NullPointerException, so null is mapped to the empty
        // string, which falls through to default.
        if (theme == null) {
            theme = "";
        }
        switch (theme) {
            case "new_york":
                return new GadgetListAdapterNewYork(getActivity(), cursor, color);
            case "hong_kong":
                return new GadgetListAdapterHongKong(getActivity(), cursor, color);
            case "monte_carlo":
                return new GadgetListAdapterMonteCarlo(getActivity(), cursor, color);
            case "sydney":
                return new GadgetListAdapterSydney(getActivity(), cursor, color);
            case "london":
            default:
                return new GadgetListAdapterLondon(getActivity(), cursor, color);
        }
    }
}
