/*
 * Loads the gadgets named by the current gadget's sub_gadget rows, ordered by position, and shows
 * them in a New York style grid. The gadget id comes from the fragment's arguments and is handed
 * to the loader. Each finished load sets the column count, creates the adapter once or swaps its
 * cursor, and shows or hides the parent container. A tap opens that gadget through
 * GadgetTransactionImpl.
 */
package com.lannoren.appmakerstorenative.fragments;

import android.database.Cursor;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import com.lannoren.appmakerstorenative.GadgetTransactionImpl;
import com.lannoren.appmakerstorenative.R;
import com.lannoren.appmakerstorenative.adapters.GadgetListAdapterLondon;
import com.lannoren.appmakerstorenative.adapters.GadgetListAdapterNewYork;
import com.lannoren.appmakerstorenative.data.AppProvider;
import com.lannoren.appmakerstorenative.utils.AppContentSettings;
import com.lannoren.appmakerstorenative.utils.GadgetParamBundle;

/**
 * The strip of sub-gadgets above a gadget screen: the gadgets that the sub_gadget rows of the
 * current gadget name, in the New York style. The container is hidden when there are none; a tap
 * opens that gadget.
 */
public class SubGadgetFragment extends Fragment implements LoaderManager.LoaderCallbacks<Cursor>,
        AdapterView.OnItemClickListener {

    private static final int LOADER_SUB_GADGETS = 0;

    private GridView gvSubGadgets;
    /**
     * Created on the first non-empty load and reused after that; it stays null until a sub-gadget
     * has been loaded.
     */
    private GadgetListAdapterNewYork mAdapter;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_sub_gadget, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        gvSubGadgets = (GridView) view.findViewById(R.id.gvSubGadgets);
        gvSubGadgets.setOnItemClickListener(this);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The fragment's arguments become the loader args, so they must carry the gadget id that
        // onCreateLoader reads.
        getLoaderManager().initLoader(LOADER_SUB_GADGETS, getArguments(), this);
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        // Queries subgadget_with_gadget with the London projection, so the rows carry the columns
        // the adapter shows; gadget_id selects the parent gadget.
        return new CursorLoader(getActivity(), AppProvider.contentUri("subgadget_with_gadget"),
                GadgetListAdapterLondon.PROJECTION, "gadget_id = ?",
                new String[]{String.valueOf(GadgetParamBundle.getGadgetId(args))}, "position");
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
        // The parent view is hidden, not this fragment's own view, so the space around the strip
        // goes too; getView() must be non-null when a load finishes.
        final View container = (View) getView().getParent();
        final int count = cursor.getCount();
        container.setVisibility(count > 0 ? View.VISIBLE : View.GONE);
        if (count > 0) {
            // Up to three share the width; more wrap onto further rows of three.
            gvSubGadgets.setNumColumns(Math.min(count, GadgetListAdapterNewYork.COUNT_FOR_WRAP_CONTENT));
            // An empty first load leaves mAdapter null, so the adapter is first built from a
            // non-empty cursor.
            if (mAdapter == null) {
                mAdapter = new GadgetListAdapterNewYork(getActivity(), cursor,
                        AppContentSettings.getInstance().getMainBackgroundColor());
                gvSubGadgets.setAdapter(mAdapter);
            } else {
                mAdapter.swapCursor(cursor);
            }
        } else if (mAdapter != null) {
            // With no rows, the adapter stays but lets go of its cursor while the container is
            // hidden.
            mAdapter.swapCursor(null);
        }
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
        if (mAdapter != null) {
            mAdapter.swapCursor(null);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // id is the tapped row's id, and the key comes from the same row through mAdapter.
        new GadgetTransactionImpl((AppCompatActivity) getActivity())
                .onNewGadgetSelected(mAdapter.getItemKey(position), id);
    }
}
