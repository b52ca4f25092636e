package com.lannoren.appmakerstorenative.gadgets;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;

import com.lannoren.appmakerstorenative.BaseAppFragment;
import com.lannoren.appmakerstorenative.utils.GadgetParamBundle;

/**
 * Base for the fragments of a gadget: the gadget and parent ids come from the GadgetParamBundle
 * arguments, loaders are built by the subclass through onCursorLoaderCreate, and the options
 * menu is on.
 */
public abstract class BaseGadgetFragment extends BaseAppFragment implements LoaderManager.LoaderCallbacks<Cursor> {

    private long mGadgetId;
    private long mParentId;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The ids are read before super.onCreate, so subclasses can use them in their onCreate.
        mGadgetId = GadgetParamBundle.getGadgetId(getArguments());
        mParentId = GadgetParamBundle.getParentId(getArguments());
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
    }

    public long getGadgetId() {
        return mGadgetId;
    }

    public long getParentId() {
        return mParentId;
    }

    public abstract CursorLoader onCursorLoaderCreate(Context context, int loaderId, Bundle params);

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        return onCursorLoaderCreate(getActivity(), id, args);
    }

    @Override
    public abstract void onLoadFinished(Loader<Cursor> loader, Cursor data);

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
    }

    /**
     * The table or view the fragment lists; none by default.
     */
    public Uri getContentUri() {
        return null;
    }

    /**
     * The screen opened for the row at the cursor's position; none by default.
     */
    public Class<? extends Fragment> getChildFragment(Cursor cursorAtCurrentPosition) {
        return null;
    }
}
