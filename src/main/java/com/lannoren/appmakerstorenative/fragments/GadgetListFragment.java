package com.lannoren.appmakerstorenative.fragments;

import android.app.Activity;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.ListFragment;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.widget.CursorAdapter;
import android.view.View;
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
 * mobile_theme names. A tap opens the gadget through the host.
 */
public class GadgetListFragment extends ListFragment implements LoaderManager.LoaderCallbacks<Cursor> {

    private static final int LOADER_GADGETS = 0;

    private OnGadgetFragmentInteractionListener mListener;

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
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        getListView().setDivider(null);
        getListView().setSelector(android.R.color.transparent);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        getLoaderManager().initLoader(LOADER_GADGETS, null, this);
    }

    @Override
    public void onListItemClick(ListView l, View v, int position, long id) {
        GadgetListAdapterLondon adapter = (GadgetListAdapterLondon) getListAdapter();
        if (mListener != null) {
            mListener.onNewGadgetSelected(adapter.getItemKey(position), adapter.getItemId(position));
        }
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        return new CursorLoader(getActivity(), AppProvider.contentUri("gadget"), GadgetListAdapterLondon.PROJECTION,
                "is_sub = ? AND is_finished = ?", new String[]{"0", "1"}, "position");
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
        if (getListAdapter() == null) {
            setListAdapter(createAdapter(data));
        } else {
            ((CursorAdapter) getListAdapter()).swapCursor(data);
        }
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
        if (getListAdapter() != null) {
            ((CursorAdapter) getListAdapter()).swapCursor(null);
        }
    }

    private CursorAdapter createAdapter(Cursor cursor) {
        int color = AppContentSettings.getInstance().getMainBackgroundColor();
        String theme = AppContentSettings.getInstance().getMobileTheme();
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
