/*
 * Runs the gadget screen on behalf of a host AppCompatActivity. onCreate sets the layout, colours
 * the action bar and background, and builds a right-side sliding menu. It then shows the fragment
 * class named in the intent, plus a SubGadgetFragment, both built from the same argument bundle. A
 * cursor loader lists top-level finished gadgets to fill the menu, and a menu click restarts
 * MainActivity with the chosen gadget. Gadget navigation is forwarded to a GadgetTransactionImpl
 * that exists only once onCreate has run, and the host must forward onCreate,
 * onConfigurationChanged and onSupportNavigateUp to this delegate.
 */
package com.lannoren.appmakerstorenative;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.lannoren.appmakerstorenative.adapters.GadgetListAdapterHongKong;
import com.lannoren.appmakerstorenative.adapters.GadgetListAdapterLondon;
import com.lannoren.appmakerstorenative.adapters.SlidingMenuAdapter;
import com.lannoren.appmakerstorenative.data.AppProvider;
import com.lannoren.appmakerstorenative.data.entity.Image;
import com.lannoren.appmakerstorenative.fragments.SubGadgetFragment;
import com.lannoren.appmakerstorenative.glide_transformations.BackgroundTransformation;
import com.lannoren.appmakerstorenative.utils.AppContentSettings;
import com.lannoren.appmakerstorenative.utils.GadgetParamBundle;
import com.lannoren.appmakerstorenative.utils.Toaster;
import com.lannoren.appmakerstorenative.view.tabs.ActionBarUtils;
import com.bumptech.glide.Glide;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;

public class GadgetActivityDelegate implements LoaderManager.LoaderCallbacks<Cursor>, AdapterView.OnItemClickListener {

    /**
     * Intent extra keys written by getStartIntent and read back in onCreate and
     * onSupportNavigateUp.
     */
    static final String BUNDLE = "bundle";
    static final String FRAGMENT_NAME = "fragmentName";

    static final int LOADER_TITLE = 1;
    private static final int LOADER_GADGETS = 2;

    /**
     * Keys under which onItemClick passes the chosen gadget's row id and key to MainActivity.
     */
    public static final String GADGET_ID_EXTRA = "gadgetId";
    public static final String GADGET_KEY_EXTRA = "gadgetKey";

    private final AppCompatActivity mAppCompatActivity;

    private SlidingMenuAdapter slidingMenuAdapter;
    private ListView lvMenuItems;

    private SlidingMenu slidingMenu;

    private GadgetTransactionImpl gadgetTransactionImpl;

    @NonNull
    public static Intent getStartIntent(Context packageAware, String fragmentName, Bundle bundle,
                                        Class<?> _class) {
        // _class is the activity to launch; the fragment class name and its arguments travel under
        // FRAGMENT_NAME and BUNDLE.
        final Intent intent = new Intent(packageAware, _class);
        intent.putExtra(FRAGMENT_NAME, fragmentName);
        intent.putExtra(BUNDLE, bundle);
        return intent;
    }

    public GadgetActivityDelegate(AppCompatActivity appCompatActivity) {
        mAppCompatActivity = appCompatActivity;
    }

    public void onConfigurationChanged(Configuration newConfig) {
        // Reapplies the background image and overlay after a configuration change.
        loadBackground();
    }

    private void loadBackground() {
        if (mAppCompatActivity != null) {
            final AppContentSettings appContentSettings = AppContentSettings.getInstance();
            final Image image = appContentSettings.getBackgroundImage(mAppCompatActivity);
            // With no background image configured, ivBackground is left untouched; the overlay
            // below is still applied.
            if (image != null) {
                Glide.with(mAppCompatActivity)
                        .load(image.getOriginal())
                        .asBitmap()
                        .transform(new BackgroundTransformation(mAppCompatActivity))
                        .into((ImageView) mAppCompatActivity.findViewById(R.id.ivBackground));
            }
            final FrameLayout flBgOverlay = (FrameLayout) mAppCompatActivity
                    .findViewById(R.id.flBgOverlay);
            if (flBgOverlay != null) {
                int color = Color.WHITE;
                final float opacity = appContentSettings.getBackgroundOpacity();
                // The overlay is white with alpha 255 * (1 - opacity), truncated to an int:
                // opacity 0.25 gives 191.25, so alpha 191; opacity 1 gives alpha 0, a transparent
                // overlay; opacity 0 gives opaque white.
                color = Color.argb(
                        (int) (255 * (1.0f - opacity)),
                        Color.red(color),
                        Color.green(color),
                        Color.blue(color));
                flBgOverlay.setBackgroundColor(color);
            }
        }
    }

    protected void onCreate(Bundle savedInstanceState) {

        // The layout must be set first, because loadBackground, the menu attachment and the
        // subgadgets lookup below all find views in it.
        mAppCompatActivity.setContentView(R.layout.activity_gadget);

        ActionBarUtils.setColor(mAppCompatActivity.getSupportActionBar());

        loadBackground();
        adjustSlidingMenu();

        // onNewGadgetSelected and onGadgetChildSelected dereference this field, so they must not
        // be called before onCreate.
        gadgetTransactionImpl = new GadgetTransactionImpl(mAppCompatActivity);

        try {
            final String fragmentName = mAppCompatActivity.getIntent().getStringExtra(FRAGMENT_NAME);
            final Bundle bundle = mAppCompatActivity.getIntent().getBundleExtra(BUNDLE);
            // setTitle runs a synchronous content-provider query on the calling thread before any
            // fragment is added.
            setTitle(bundle);
            // The result arrives in onLoadFinished, which fills the sliding menu list.
            mAppCompatActivity.getSupportLoaderManager().initLoader(LOADER_GADGETS, Bundle.EMPTY, this);

            final Fragment fragment;
            // Throws Fragment.InstantiationException when the named class cannot be instantiated;
            // the catch below then shows a toast. The loader started above still fills the menu in
            // that case.
            fragment = Fragment.instantiate(mAppCompatActivity, fragmentName, bundle);
            SubGadgetFragment subGadgetFragment = new SubGadgetFragment();
            subGadgetFragment.setArguments(bundle);
            FrameLayout subGadgetsFrame = (FrameLayout) mAppCompatActivity.findViewById(R.id.subgadgets);
            subGadgetsFrame.setBackgroundColor(AppContentSettings.getInstance().getBackgroundColor());
            // After recreation the fragment manager restores the existing fragments, so replacing
            // only on first creation avoids adding duplicates.
            if (savedInstanceState == null) {
                mAppCompatActivity.getSupportFragmentManager().beginTransaction()
                        .replace(R.id.container, fragment, fragmentName).replace(R.id.subgadgets, subGadgetFragment)
                        .commit();
            }
        } catch (Fragment.InstantiationException e) {
            Toaster.showError(mAppCompatActivity, "This gadget is not implemented yet");
            e.printStackTrace();
        }
    }

    private void setTitle(Bundle bundle) {
        final long gadgetId = GadgetParamBundle.getGadgetId(bundle);
        // Looks up the gadget's row by _id and sets the activity title only when a row is found;
        // the cursor is closed whether or not a row exists.
        final Cursor cursor = mAppCompatActivity.getContentResolver().query(AppProvider.contentUriNoNotify("gadget"),
                new String[]{"title"},
                "_id = ?", new String[]{String.valueOf(gadgetId)}, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                mAppCompatActivity.setTitle(cursor.getString(cursor
                        .getColumnIndex("title")));
            }
            cursor.close();
        }
    }

    private void adjustSlidingMenu() {
        final AppContentSettings appContentSettings = AppContentSettings.getInstance();
        slidingMenu = new SlidingMenu(mAppCompatActivity);
        slidingMenu.setMode(SlidingMenu.RIGHT);
        // With TOUCHMODE_MARGIN, only drags that start within the margin threshold from the screen
        // edge open the menu.
        slidingMenu.setTouchModeAbove(SlidingMenu.TOUCHMODE_MARGIN);
        slidingMenu.setTouchmodeMarginThreshold((int) mAppCompatActivity.getResources().getDimension(R.dimen.sliding_menu_margin));
        // The content keeps 30% of the screen width visible. For example, on a 1080 px wide screen
        // the offset is 324 px, so the menu is 756 px wide.
        slidingMenu.setBehindOffset((int) (mAppCompatActivity.getResources().getDisplayMetrics().widthPixels * 0.3));
        slidingMenu.attachToActivity(mAppCompatActivity, SlidingMenu.SLIDING_CONTENT, false);
        slidingMenu.setMenu(R.layout.sliding_menu);
        slidingMenu.setShadowWidthRes(R.dimen.sliding_menu_shadow_width);
        slidingMenu.setShadowDrawable(R.drawable.sliding_menu_shadow);
        slidingMenu.setBackgroundColor(appContentSettings.getBackgroundColor());

        lvMenuItems = (ListView) slidingMenu.getMenu().findViewById(R.id.lvMenuItems);
        lvMenuItems.setOnItemClickListener(this);
        // This header is the Home row at list position 0; onItemClick treats position 0 as going
        // home and positions above 0 as gadgets.
        View header = LayoutInflater.from(mAppCompatActivity).inflate(R.layout.list_view_item_sliding_menu, null, false);
        final TextView tvTitle = (TextView) header.findViewById(android.R.id.text1);
        GadgetListAdapterHongKong.setTitleStyle(tvTitle, mAppCompatActivity.getString(R.string.sliding_menu_home_btn), appContentSettings.isLight());

        header.findViewById(R.id.llContainer).setBackground(SlidingMenuAdapter.getStateListDrawable(
                appContentSettings.getBackgroundColor(),
                appContentSettings.getSecondaryBackgroundColor()));

        View vDivider = header.findViewById(R.id.vDivider);
        vDivider.setBackgroundColor(appContentSettings.getSecondaryBackgroundColor());

        // The header is marked selectable so that clicks on it reach onItemClick.
        lvMenuItems.addHeaderView(header, null, true);
        lvMenuItems.setDivider(null);
    }

    public void onNewGadgetSelected(String key, long id) {
        gadgetTransactionImpl.onNewGadgetSelected(key, id);
    }

    public void onGadgetChildSelected(Class<? extends Fragment> fragmentClass, Bundle params, boolean addToBackStack) {
        gadgetTransactionImpl.onGadgetChildSelected(fragmentClass, params, addToBackStack);
    }

    public boolean onSupportNavigateUp() {
        final Bundle bundle = mAppCompatActivity.getIntent().getBundleExtra(GadgetActivityDelegate.BUNDLE);
        final GadgetParamBundle paramBundle = new GadgetParamBundle(bundle);
        // If the back stack has entries, one is popped and false is returned. Otherwise the method
        // returns true only when the bundle says it was called from root, and in any other case it
        // finishes the activity and returns false.
        if (mAppCompatActivity.getSupportFragmentManager().getBackStackEntryCount() > 0) {
            mAppCompatActivity.getSupportFragmentManager().popBackStack();
        } else {
            if (paramBundle.isCallingFromRoot()) {
                return true;
            } else
                mAppCompatActivity.finish();
        }
        return false;
    }

    public boolean closeSlidingMenu() {
        // Returns true only when the menu was open and is now animating closed.
        if (slidingMenu != null && slidingMenu.isMenuShowing()) {
            slidingMenu.toggle(true);
            return true;
        }
        return false;
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        CursorLoader cursorLoader = null;
        // Only LOADER_GADGETS is handled; any other id yields a null loader.
        switch (id) {
            case LOADER_GADGETS:
                // Selects rows with is_sub = 0 and is_finished = 1, ordered by position.
                cursorLoader = new CursorLoader(mAppCompatActivity, AppProvider.contentUriNoNotify("gadget"),
                        GadgetListAdapterLondon.PROJECTION,
                        "is_sub = ? AND is_finished = ?",
                        new String[]{"0", "1"}, "position");
                break;
        }
        return cursorLoader;
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
        switch (loader.getId()) {
            case LOADER_GADGETS:
                // If the cursor is empty, no adapter is set, so the list shows only the Home
                // header.
                if (cursor.moveToFirst()) {
                    slidingMenuAdapter = new SlidingMenuAdapter(mAppCompatActivity, cursor, -1);
                    lvMenuItems.setSelector(new ColorDrawable(Color.TRANSPARENT));
                    lvMenuItems.setAdapter(slidingMenuAdapter);
                }
                break;
        }
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent(mAppCompatActivity, MainActivity.class);
        // With FLAG_ACTIVITY_CLEAR_TOP, if MainActivity is already in the task, the activities
        // above it are removed and it receives this intent.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // The header count is subtracted to map a list position to an adapter index: with one
        // header, position 3 reads adapter item 2. id is the row id that the list reports for the
        // clicked item.
        if (position > 0) {
            Bundle bundle = new Bundle();
            bundle.putLong(GADGET_ID_EXTRA, id);
            bundle.putString(GADGET_KEY_EXTRA, slidingMenuAdapter.getItemKey(position - lvMenuItems.getHeaderViewsCount()));
            intent.putExtras(bundle);
        }
        mAppCompatActivity.startActivity(intent);
    }
}
