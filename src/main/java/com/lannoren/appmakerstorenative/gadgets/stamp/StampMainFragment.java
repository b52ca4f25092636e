/*
 * Shows the stamps of one gadget from the stamp_item rows that a CursorLoader loads and keeps
 * current. The gadget id is read in onCreate, before the loader starts in onActivityCreated,
 * because the query uses it. Every cursor the loader delivers feeds both the list and
 * startGeoService. That way a change to the stored stamps also rebuilds the list of stamps
 * StampGeoService watches.
 */
package com.lannoren.appmakerstorenative.gadgets.stamp;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.support.v4.widget.SimpleCursorAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.lannoren.appmakerstorenative.BaseAppFragment;
import com.lannoren.appmakerstorenative.R;
import com.lannoren.appmakerstorenative.data.AppProvider;
import com.lannoren.appmakerstorenative.fragments.OnGadgetChildFragmentInteractionListener;
import com.lannoren.appmakerstorenative.utils.CursorUtils;
import com.lannoren.appmakerstorenative.utils.GadgetParamBundle;

import java.util.ArrayList;

/**
 * The stamp card of a stamp gadget: its stamps with how many were collected of their limit. Each
 * time the stored stamps change, StampGeoService is started again with the stamps that can still
 * be collected; the history button opens StampHistoryFragment.
 */
public class StampMainFragment extends BaseAppFragment implements LoaderManager.LoaderCallbacks<Cursor> {

    /**
     * The id under which the LoaderManager keeps this fragment's single loader.
     */
    private static final int LOADER_STAMPS = 1;

    /**
     * SimpleCursorAdapter needs the _id column. The other columns that are not shown in the list
     * are read by the amount binder and by startGeoService.
     */
    private static final String[] PROJECTION = new String[]{"_id", "title", "latitude", "longitude", "radius",
            "interval", "limit_amount", "collected_amount", "last_update"};

    private long mGadgetId;
    private SimpleCursorAdapter mAdapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The loader's selection and the history bundle both depend on this id, so it must be set
        // before onActivityCreated.
        mGadgetId = GadgetParamBundle.getGadgetId(getArguments());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_gadget_stamp_main, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The adapter starts without a cursor and with flags 0, because the loader supplies the
        // cursors and watches for changes.
        mAdapter = new SimpleCursorAdapter(getActivity(), R.layout.fragment_gadget_stamp_item, null,
                new String[]{"title", "collected_amount"}, new int[]{R.id.tvTitle, R.id.tvStampAmount}, 0);
        mAdapter.setViewBinder(new SimpleCursorAdapter.ViewBinder() {
            @Override
            public boolean setViewValue(View view, Cursor cursor, int columnIndex) {
                // Only the amount view gets custom text, built from two columns; returning true
                // stops the default binding, and false lets the title bind normally.
                if (view.getId() == R.id.tvStampAmount) {
                    ((TextView) view).setText(getString(R.string.stamp_amount,
                            CursorUtils.getInt(cursor, "collected_amount"), CursorUtils.getInt(cursor, "limit_amount")));
                    return true;
                }
                return false;
            }
        });
        final ListView lvStamps = (ListView) view.findViewById(R.id.lvStamps);
        // The empty view shows while the adapter has no rows, including before the first load.
        lvStamps.setEmptyView(view.findViewById(android.R.id.empty));
        lvStamps.setAdapter(mAdapter);
        view.findViewById(R.id.btnStampHistory).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openHistory();
            }
        });
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // initLoader reuses an existing loader, for example after rotation, and delivers its last
        // cursor again, so the geo service is started again as well.
        getLoaderManager().initLoader(LOADER_STAMPS, Bundle.EMPTY, this);
    }

    private void openHistory() {
        // If the hosting activity does not implement the listener, the button does nothing.
        if (getActivity() instanceof OnGadgetChildFragmentInteractionListener) {
            GadgetParamBundle bundle = new GadgetParamBundle();
            bundle.setGadgetId(mGadgetId);
            // The stamp gadget is both the target and the parent of the history screen.
            bundle.setParentId(mGadgetId);
            ((OnGadgetChildFragmentInteractionListener) getActivity())
                    .onGadgetChildSelected(StampHistoryFragment.class, bundle.getBundle(), true);
        }
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        // The notifying URI: a stamp saved by CreateAndClearStampByTokenRequest reloads the list.
        return new CursorLoader(getActivity(), AppProvider.contentUri("stamp_item"), PROJECTION,
                "gadget_id = ?", new String[]{String.valueOf(mGadgetId)}, "_id");
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
        // swapCursor does not close the old cursor; the loader owns and closes it.
        mAdapter.swapCursor(data);
        startGeoService(data);
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
        // The reference is dropped here because the loader is about to close the cursor.
        mAdapter.swapCursor(null);
    }

    /**
     * Hands the stamps that are not at their limit to StampGeoService; a stamp never collected
     * (no last_update) is ready at once.
     */
    private void startGeoService(Cursor data) {
        // A detached fragment or a failed query ends here, and no service start is sent.
        if (getActivity() == null || data == null) {
            return;
        }
        final String gadgetTitle = getGadgetTitle();
        // The capacity is an upper bound, since full stamps are skipped.
        final ArrayList<StampRadius> stampRadiusList = new ArrayList<>(data.getCount());
        if (data.moveToFirst()) {
            do {
                final int limit = CursorUtils.getInt(data, "limit_amount");
                // A limit of 0 or less means no limit: limit 5 with 5 collected is skipped, while
                // limit 0 with 10 collected is kept.
                if (limit > 0 && CursorUtils.getInt(data, "collected_amount") >= limit) {
                    continue;
                }
                final int lastUpdateIndex = data.getColumnIndex("last_update");
                // A null last_update becomes -1, which StampRadius treats as never collected.
                final long lastUpdate = data.isNull(lastUpdateIndex) ? -1 : data.getLong(lastUpdateIndex);
                stampRadiusList.add(new StampRadius(CursorUtils.getLong(data, "_id"), mGadgetId, gadgetTitle,
                        CursorUtils.getString(data, "latitude"), CursorUtils.getString(data, "longitude"),
                        CursorUtils.getFloat(data, "radius"), CursorUtils.getInt(data, "interval"), lastUpdate));
            } while (data.moveToNext());
        }
        // The intent is sent even when the list is empty, so the service always gets the current
        // list.
        final Intent intent = new Intent(getActivity(), StampGeoService.class);
        intent.putParcelableArrayListExtra(StampGeoService.STAMP_RADIUS_LIST, stampRadiusList);
        getActivity().startService(intent);
    }

    private String getGadgetTitle() {
        String title = null;
        // This query runs on the main thread, since onLoadFinished calls this method there.
        final Cursor cursor = getActivity().getContentResolver().query(AppProvider.contentUriNoNotify("gadget"),
                new String[]{"title"}, "_id = ?", new String[]{String.valueOf(mGadgetId)}, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                title = CursorUtils.getString(cursor, "title");
            }
            cursor.close();
        }
        // Stays null when the gadget row is missing; Parcel.writeString accepts null, so
        // StampRadius can carry it.
        return title;
    }
}
