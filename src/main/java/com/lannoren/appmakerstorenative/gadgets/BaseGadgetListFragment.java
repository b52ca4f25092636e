package com.lannoren.appmakerstorenative.gadgets;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.ListFragment;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.support.v4.widget.CursorAdapter;
import android.view.View;
import android.widget.ListView;

import com.lannoren.appmakerstorenative.data.AppProvider;
import com.lannoren.appmakerstorenative.fragments.OnGadgetChildFragmentInteractionListener;
import com.lannoren.appmakerstorenative.utils.GadgetParamBundle;

/**
 * Base for the list screens of a gadget: one level of the gadget's rows, those whose
 * getSelectionParentColumn() holds the parent id of the GadgetParamBundle arguments. Loader 0 is
 * the list; the subclass builds the loaders through onCursorLoaderCreate and starts them. A tap
 * opens getChildFragment for that row through the host, with the row's _id as parent id. The
 * options menu is on; the action bar shows the gadget's title unless the subclass turns it off.
 */
public abstract class BaseGadgetListFragment extends ListFragment implements LoaderManager.LoaderCallbacks<Cursor> {

    private long mGadgetId;
    private long mParentId;
    private String mMainSelection;
    private String[] mMainSelectionArgs;
    private boolean mDefaultTitleAutoSet = true;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Read before super.onCreate, so the ids and the selection are there for the subclass's
        // onCreate.
        mGadgetId = GadgetParamBundle.getGadgetId(getArguments());
        mParentId = GadgetParamBundle.getParentId(getArguments());
        mMainSelection = getSelectionParentColumn() + " = ?";
        mMainSelectionArgs = new String[]{String.valueOf(mParentId)};
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (mDefaultTitleAutoSet) {
            setDefaultActionBarTitle();
        }
    }

    public long getGadgetId() {
        return mGadgetId;
    }

    public long getParentId() {
        return mParentId;
    }

    public String getMainSelection() {
        return mMainSelection;
    }

    public void setMainSelection(String selection) {
        mMainSelection = selection;
    }

    public String[] getMainSelectionArgs() {
        return mMainSelectionArgs;
    }

    public void setDefaultTitleAutoSet(boolean autoSet) {
        mDefaultTitleAutoSet = autoSet;
    }

    /**
     * The gadget's own title, from its gadget row.
     */
    public void setDefaultActionBarTitle() {
        Cursor cursor = getActivity().getContentResolver().query(AppProvider.contentUriNoNotify("gadget"),
                new String[]{"title"}, "_id = ?", new String[]{String.valueOf(mGadgetId)}, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                setActionBarTitle(cursor.getString(0));
            }
            cursor.close();
        }
    }

    public void setActionBarTitle(String title) {
        if (getActivity() != null) {
            getActivity().setTitle(title);
        }
    }

    public abstract CursorLoader onCursorLoaderCreate(Context context, int loaderId, Bundle params);

    /**
     * The table or view of the list.
     */
    public abstract Uri getContentUri();

    /**
     * The column of getContentUri() that holds a row's parent id.
     */
    protected abstract String getSelectionParentColumn();

    protected abstract CursorAdapter getMainAdapter(Cursor data);

    /**
     * The screen opened for the row at the cursor's position; null opens nothing.
     */
    public abstract Class<? extends Fragment> getChildFragment(Cursor cursorAtCurrentPosition);

    /**
     * Whether the base's own search is on; the screens of this app run their own.
     */
    public boolean isSearchable() {
        return false;
    }

    /**
     * True opens the only row of a one-row list in place of this level.
     */
    protected boolean isAutoSwitchOnChildFragmentIfOneItem() {
        return false;
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        return onCursorLoaderCreate(getActivity(), id, args);
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
        if (loader.getId() != 0) {
            return;
        }
        if (getListAdapter() == null) {
            setListAdapter(getMainAdapter(data));
        } else {
            ((CursorAdapter) getListAdapter()).swapCursor(data);
        }

        if (data != null && data.getCount() == 1 && isAutoSwitchOnChildFragmentIfOneItem()) {
            data.moveToFirst();
            final Class<? extends Fragment> childClass = getChildFragment(data);
            final long childId = data.getLong(data.getColumnIndex("_id"));
            // Fragment transactions are not allowed inside onLoadFinished. The level is replaced,
            // not kept on the back stack, so going back does not open the child again.
            new Handler().post(new Runnable() {
                @Override
                public void run() {
                    if (isAdded()) {
                        openChildFragment(childClass, childId, false);
                    }
                }
            });
        }
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
        if (loader.getId() == 0 && getListAdapter() != null) {
            ((CursorAdapter) getListAdapter()).swapCursor(null);
        }
    }

    @Override
    public void onListItemClick(ListView l, View v, int position, long id) {
        // getItemAtPosition counts header views, so position maps to the right row.
        Cursor cursor = (Cursor) l.getItemAtPosition(position);
        if (cursor != null) {
            openChildFragment(getChildFragment(cursor), cursor.getLong(cursor.getColumnIndex("_id")), true);
        }
    }

    private void openChildFragment(Class<? extends Fragment> childClass, long childId, boolean addToBackStack) {
        if (childClass != null && getActivity() instanceof OnGadgetChildFragmentInteractionListener) {
            GadgetParamBundle bundle = new GadgetParamBundle();
            bundle.setGadgetId(mGadgetId);
            bundle.setParentId(childId);
            ((OnGadgetChildFragmentInteractionListener) getActivity()).onGadgetChildSelected(childClass, bundle.getBundle(), addToBackStack);
        }
    }
}
