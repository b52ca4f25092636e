/*
 * Shows one level of an information-gadget tree: a header for the current parent item (title, HTML
 * description, photo, address, tags, contacts) above a list of its child items, with an optional
 * title search and a tag filter dialog. Loading runs as a chain of loaders. onViewCreated starts
 * LOADER_DEFAULT_TAGS, whose child rows yield a parent_id clause for the tag-menu query and then
 * start the header, tags and contacts loaders. The header result starts loader 0, the list, whose
 * selection prepareSelectionAndArgs rebuilds from the search text and tag state. The search
 * listener and onActivityResult write that shared state and restart loader 0, and list items with
 * coordinates feed the route action.
 */
package com.lannoren.appmakerstorenative.gadgets.information;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.support.v4.view.MenuItemCompat;
import android.support.v4.widget.CursorAdapter;
import android.support.v7.widget.SearchView;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.util.Log;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lannoren.appmakerstorenative.R;
import com.lannoren.appmakerstorenative.data.AppProvider;
import com.lannoren.appmakerstorenative.data.DataStore;
import com.lannoren.appmakerstorenative.data.entity.Image;
import com.lannoren.appmakerstorenative.gadgets.BaseGadgetListFragment;
import com.lannoren.appmakerstorenative.gadgets.about_us.ContactsValueNormalizer;
import com.lannoren.appmakerstorenative.glide_transformations.LogoTransformation;
import com.lannoren.appmakerstorenative.utils.CursorUtils;
import com.lannoren.appmakerstorenative.utils.RouteActivity;
import com.lannoren.appmakerstorenative.utils.Toaster;
import com.lannoren.appmakerstorenative.view.CustomWebView;
import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.HashMap;

public class InformationMainFragment extends BaseGadgetListFragment {
    /**
     * Columns of the single information_item row for getParentId(); initHeaderView reads them by
     * name, so a rename here needs the matching change there.
     */
    private static final String[] PROJECTION = new String[]{
            "_id",
            "title",
            "type",
            "description",
            "photo_original",
            "address",
            "latitude",
            "longitude"
    };

    /**
     * Columns of the information_with_tags_view list, grouped by _id in getContentUri. The two
     * expressions collapse each item's tags into one string joined by comma and space, and count
     * its distinct children. Loader 0 and LOADER_DEFAULT_TAGS both use these columns, and
     * getItemFromCursor reads the plain ones by name.
     */
    private static final String[] LIST_PROJECTION = new String[]{
            "information_item_photo_original",
            "information_item_title",
            "_id",
            "information_item_parent_id",
            "information_item_root_id",
            "information_item_latitude",
            "information_item_longitude",
            "information_item_address",
            "information_item_description",
            "REPLACE(GROUP_CONCAT(DISTINCT Tags_title), ',', ', ')",
            "COUNT(DISTINCT children_count__id)"
    };

    private static final int LOADER_ALL_CONTACTS = 7;

    /**
     * Loader ids dispatched in onCreateLoader and onLoadFinished; id 0 is the child list, so these
     * must stay distinct from 0 and from each other.
     */
    private static final int LOADER_CONTACTS = 5;
    private static final int LOADER_HEADER = 2;
    private static final int LOADER_TAGS = 3;
    private static final int LOADER_TAGS_MENU = 4;

    /**
     * Request code given to the tags dialog as its target; onActivityResult acts only when both
     * this and RESULT_CODE match, so the dialog has to answer with RESULT_CODE to apply a filter.
     */
    public static final int REQUEST_CODE = 100;
    public static final int RESULT_CODE = 101;
    private static final int LOADER_DEFAULT_TAGS = 6;
    /**
     * Key in this gadget's key_value_saveable settings row; readGadgetSettings copies it into
     * isFilterActive, which decides whether the search action is shown.
     */
    public static final String IS_FILTER_ACTIVE = "is_filter_active";

    private View mHeaderView;
    private TextView mTitleView;
    private TextView mTextViewAddress;
    private TextView mTagsView;
    private LinearLayout mContactsView;
    private ImageView mImageView;
    private CustomWebView webViewDescription;
    private LayoutInflater mInflater;
    private MenuItem mFilterMenuItem;
    private MenuItem mRouteMenuItem;
    /**
     * Returned by isAutoSwitchOnChildFragmentIfOneItem. It starts true and is cleared once the
     * header has a title, a tag filter is applied or a search string is present, so in those cases
     * the level with one child stays visible instead of opening that child.
     */
    private boolean loadChildIfOneItem = true;

    /**
     * Tags grouped by title under keys 0..n-1 in first-seen order; each holder keeps every tag id
     * sharing that title. initTagsMenu builds it only once, and the same list is handed to the
     * dialog.
     */
    private SparseArray<TagInfoHolder> mTagsStateList;

    public static final String TITLE = "information_item_title";
    public static final String DESCRIPTION = "information_item_description";

    private boolean isFilterActive;

    /**
     * Stays true until the dialog has returned a result once; while true, opening the filter
     * clears every checkmark first.
     */
    private boolean firstShowTagsList = true;
    /**
     * Selection taken from the base class in onCreate, before prepareSelectionAndArgs replaces the
     * main selection; each rebuild starts from this copy, so filter clauses never pile up.
     */
    private String mBaseSelection;
    /**
     * The header item, set only when both of its coordinates are nonzero; it is the route fallback
     * when the filtered list has no items with coordinates.
     */
    private DataStore.InformationGadgetItem mItemWithCoordinates;
    /**
     * List items with nonzero coordinates, filled only while a search or tag filter is active;
     * reset on every list result.
     */
    private ArrayList<DataStore.InformationGadgetItem> mItemsWithCoordinates;

    /**
     * Set by initHeaderView before it starts loader 0; list results are passed to the base class
     * only while it is true.
     */
    private boolean loaderDefault = false;
    /**
     * Remembers whether the tag menu query returned rows, because the options menu may be created
     * after that loader has already finished.
     */
    private boolean tags = false;
    /**
     * Dialog result "all_list", defaulting to true; while true, the OR-mode selection opens with a
     * clause that keeps only untagged items.
     */
    private boolean allListItemsAreUnchecked = true;
    /**
     * Dialog result "or_and", defaulting to true; true builds the tag clause from checked holders,
     * false from andConditionCheckedTags.
     */
    private boolean selectedOrCondition = true;
    private ArrayList<Integer> andConditionCheckedTags;
    /**
     * A fragment such as " AND (parent_id = 4 OR parent_id = 9)" built from the child item ids; it
     * is appended to the tag-menu selection so the menu offers only tags of the listed children.
     */
    private String queryWithCurrentTagsParentIds;

    /**
     * Current search text; empty means no search. Non-empty text switches the list selection from
     * the base clause to the gadget-wide root-id clause.
     */
    private String filterString = "";
    /**
     * Limits empty results passed to the base class: one empty result goes through, then later
     * empty ones are dropped until a non-empty result sets this back to true.
     */
    private boolean firstLoadDefault = true;
    private TextView tvSearchResultsCount;
    private SearchView searchView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Turns off the base title handling; initHeaderView sets the action bar title from the
        // header row instead.
        setDefaultTitleAutoSet(false);
        readGadgetSettings();
        mInflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Captured here, before any call to prepareSelectionAndArgs overwrites the main selection.
        mBaseSelection = getMainSelection();
    }

    private void readGadgetSettings() {
        // Only the first settings row for this gadget is read; with no row, isFilterActive stays
        // false and the search action is hidden.
        Cursor cursorSettings = getActivity().getContentResolver().query(AppProvider.contentUriNoNotify("key_value_saveable"),
                null,
                "gadget_id = ? ",
                new String[]{String.valueOf(getGadgetId())},
                null);

        if (cursorSettings != null) {
            if (cursorSettings.moveToFirst()) {
                DataStore.KeyValueSaveable.Result result = new DataStore.KeyValueSaveable.Result(cursorSettings);
                isFilterActive = result.get(IS_FILTER_ACTIVE).getAsBoolean();
            }
            cursorSettings.close();
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The header is inflated once per fragment instance and reused when the view is recreated;
        // the else branch removes it so it is not added twice below.
        if (mHeaderView == null) {
            mHeaderView = mInflater.inflate(R.layout.fragment_gadget_information_header, getListView(), false);
        } else {
            getListView().removeHeaderView(mHeaderView);
        }
        mTitleView = (TextView) mHeaderView.findViewById(android.R.id.text1);
        webViewDescription = (CustomWebView) mHeaderView.findViewById(R.id.web_view_description);
        mTagsView = (TextView) mHeaderView.findViewById(R.id.tags);
        mImageView = (ImageView) mHeaderView.findViewById(R.id.image);
        mTextViewAddress = (TextView) mHeaderView.findViewById(R.id.text_view_address);
        tvSearchResultsCount = (TextView) mHeaderView.findViewById(R.id.tvSearchResultsCount);
        mContactsView = (LinearLayout) mHeaderView.findViewById(R.id.information_contacts_list);

        // ListView on older platform versions rejects addHeaderView once an adapter is set, so the
        // adapter is cleared first.
        if (getListAdapter() != null) {
            setListAdapter(null);
        }

        getListView().addHeaderView(mHeaderView, null, false);

        // Starts the loader chain; every other loader is started from this result or from the
        // header result. initLoader reuses an existing result after a configuration change.
        getLoaderManager().initLoader(LOADER_DEFAULT_TAGS, Bundle.EMPTY, this);
    }

    @Override
    public CursorLoader onCursorLoaderCreate(Context context, int loaderId, Bundle params) {
        // Returns null because this fragment builds all its loaders in onCreateLoader.
        return null;
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        // Unknown ids fall to default and return a null loader.
        CursorLoader loader = null;
        switch (id) {
            default:
                break;
            case LOADER_HEADER:
                loader = new CursorLoader(getActivity(), AppProvider.contentUriNoNotify("information_item", getParentId()), PROJECTION, null, null, "position");
                break;
            // Tags attached to the current parent item, sorted by title, shown as text in the
            // header.
            case LOADER_TAGS:
                loader = new CursorLoader(getActivity(),
                        AppProvider.contentUriNoNotify("tags"),
                        null,
                        "parent_id=?",
                        new String[]{Long.toString(getParentId())},
                        "title");
                break;
            case LOADER_TAGS_MENU:
                // Tags of the whole gadget, narrowed to the children's ids once the default load
                // found children. For children 4 and 9 the selection becomes "gadget_id=? AND
                // (parent_id = 4 OR parent_id = 9)".
                String selection = "gadget_id=?";
                if (!TextUtils.isEmpty(queryWithCurrentTagsParentIds)) {
                    selection += queryWithCurrentTagsParentIds;
                }
                loader = new CursorLoader(getActivity(),
                        AppProvider.contentUriNoNotify("tags"),
                        null,
                        selection,
                        new String[]{Long.toString(getGadgetId())},
                        "title");
                break;
            case LOADER_CONTACTS:
                loader = new CursorLoader(getActivity(), AppProvider.contentUriNoNotify("contacts_and_socials"),
                        null,
                        "parentId = ?",
                        new String[]{Long.toString(getParentId())},
                        "type");
                break;
            // Children of the current parent under the unmodified base selection; only their ids
            // are used, to narrow the tag menu.
            case LOADER_DEFAULT_TAGS:
                loader = new CursorLoader(getActivity(), getContentUri(),
                        LIST_PROJECTION,
                        mBaseSelection,
                        getMainSelectionArgs(),
                        null
                );
                break;
            case 0:
                // Must run before getMainSelection() below, since it rebuilds the selection. With
                // search text that selection has one placeholder, information_item_root_id=?, so
                // the arguments shrink to the gadget id alone.
                prepareSelectionAndArgs();
                String[] selectionArgs = TextUtils.isEmpty(filterString) ? getMainSelectionArgs() : new String[]{String.valueOf(getGadgetId())};
                loader = new CursorLoader(getActivity(), getContentUri(), LIST_PROJECTION, getMainSelection(),
                        selectionArgs, "information_item_type ASC, information_item_position ASC");
        }

        return loader;
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor dataCursor) {
        // Results that arrive after the fragment is detached are ignored, because handling them
        // touches views and resources.
        if (isAdded()) {
            switch (loader.getId()) {
                default:
                    break;
                case LOADER_HEADER:
                    initHeaderView(dataCursor);
                    break;
                case LOADER_DEFAULT_TAGS:
                    // generateQueryWithTagsParentIds uses a do-while loop and needs the cursor
                    // already on its first row, which moveToFirst provides here.
                    if (dataCursor.moveToFirst()) {
                        generateQueryWithTagsParentIds(dataCursor);
                        // restartLoader rather than initLoader, so the menu query picks up the new
                        // parent-id clause.
                        getLoaderManager().restartLoader(LOADER_TAGS_MENU, Bundle.EMPTY, this);
                    } else {
                        // With no children there is nothing to filter, so the filter action is
                        // hidden.
                        tags = false;
                        if (mFilterMenuItem != null) {
                            mFilterMenuItem.setVisible(false);
                        }
                    }
                    // initLoader runs each of these once per loader lifetime; the header result
                    // then starts loader 0.
                    getLoaderManager().initLoader(LOADER_HEADER, Bundle.EMPTY, this);
                    getLoaderManager().initLoader(LOADER_TAGS, Bundle.EMPTY, this);
                    getLoaderManager().initLoader(LOADER_CONTACTS, Bundle.EMPTY, this);
                    break;
                case LOADER_TAGS:
                    initTagsText(dataCursor);
                    break;
                case LOADER_TAGS_MENU:
                    initTagsMenu(dataCursor);
                    break;
                case LOADER_CONTACTS:
                    initContacts(dataCursor);
                    break;
                case 0:
                    // Runs for every list result, including results that are not forwarded to the
                    // base class below.
                    setCursorResult(dataCursor);

                    // A search restart can reach loader 0 before the header has loaded; results
                    // are forwarded only after initHeaderView has set this flag.
                    if (loaderDefault) {
                        if (dataCursor.getCount() > 0) {
                            firstLoadDefault = true;
                        }

                        if (firstLoadDefault) {
                            super.onLoadFinished(loader, dataCursor);
                        }

                        if (dataCursor.getCount() == 0) {
                            firstLoadDefault = false;
                        }
                    }
            }
        }
    }

    private void generateQueryWithTagsParentIds(Cursor dataCursor) {
        // For ids 4 and 9 this builds " AND (parent_id = 4 OR parent_id = 9)": each row adds a
        // term, and the last row closes the parenthesis instead of adding OR. The cursor must be
        // non-empty and on its first row.
        StringBuilder builderTagsQuery = new StringBuilder();
        builderTagsQuery.append(" AND (");
        do {
            builderTagsQuery
                    .append("parent_id")
                    .append(" = ")
                    .append(CursorUtils.getString(dataCursor, "_id"))
                    .append(!dataCursor.isLast()? " OR ": ")");
        } while (dataCursor.moveToNext());
        queryWithCurrentTagsParentIds = builderTagsQuery.toString();
    }

    private void initTagsText(Cursor dataCursor) {
        CharSequence tags = getTagsFromCursor(dataCursor);
        if (!TextUtils.isEmpty(tags)) {
            mTagsView.setVisibility(View.VISIBLE);
            mTagsView.setText(tags);
        } else {
            mTagsView.setVisibility(View.GONE);
        }
    }

    private CharSequence getTagsFromCursor(Cursor dataCursor) {
        // Joins the title column with ", "; an empty cursor gives an empty builder, which hides
        // the tags view.
        int tagIndex = dataCursor.getColumnIndex("title");
        SpannableStringBuilder builderTags = new SpannableStringBuilder();
        String tempTag;
        if (dataCursor.moveToFirst()) {
            do {
                tempTag = dataCursor.getString(tagIndex);
                builderTags.append(tempTag);
                if (!dataCursor.isLast()) {
                    builderTags.append(", ");
                }
            } while (dataCursor.moveToNext());
        }
        return builderTags;
    }

    public void setCursorResult(Cursor dataCursor) {
        // Replaced on every result, so the route list reflects only the latest list; without a
        // filter it stays empty and the route falls back to the header item.
        mItemsWithCoordinates = new ArrayList<>();
        if (!TextUtils.isEmpty(filterString) || !allListItemsAreUnchecked) {
            int resultsCount = dataCursor.getCount();

            tvSearchResultsCount.setText(String.format(getString(R.string.search_results_count), String.valueOf(resultsCount)));
            tvSearchResultsCount.setVisibility(View.VISIBLE);

            //add items with coordinates in private field
            if (dataCursor.moveToFirst()) {
                do {
                    DataStore.InformationGadgetItem item = getItemFromCursor(dataCursor);
                    // As for the header item, a coordinate that is exactly 0 leaves the item out;
                    // negative ones lie in the southern or western hemisphere.
                    if (item.getLatitude() != 0 && item.getLongitude() != 0) {
                        mItemsWithCoordinates.add(item);
                    }
                } while (dataCursor.moveToNext());
            }

        } else {
            tvSearchResultsCount.setVisibility(View.GONE);
        }

        // Re-evaluates the route action now that the list-side coordinates have changed.
        checkNavigationButtonVisibility();
    }

    private DataStore.InformationGadgetItem getItemFromCursor(Cursor dataCursor) {
        // Reads the LIST_PROJECTION columns by name; the photo path is wrapped as the original of
        // a new Image.
        long id = CursorUtils.getLong(dataCursor, "_id");
        double latitude = CursorUtils.getDouble(dataCursor, "information_item_latitude");
        double longitude = CursorUtils.getDouble(dataCursor, "information_item_longitude");
        String title = CursorUtils.getString(dataCursor, "information_item_title");
        String description = CursorUtils.getString(dataCursor, "information_item_description");
        String photo = CursorUtils.getString(dataCursor, "information_item_photo_original");
        String address = CursorUtils.getString(dataCursor, "information_item_address");

        DataStore.InformationGadgetItem item = new DataStore.InformationGadgetItem();
        item.setGadgetId(getGadgetId());
        item.setId(id);
        item.setTitle(title);
        item.setDescription(description);
        Image image = new Image();
        image.setOriginal(photo);
        item.setPhoto(image);
        item.setLatitude(latitude);
        item.setLongitude(longitude);
        item.setAddress(address);

        return item;
    }

    @Override
    protected CursorAdapter getMainAdapter(Cursor data) {
        return new InformationMainFragmentAdapter(getActivity(), data);
    }

    @Override
    public boolean isSearchable() {
        // The base search is off; this fragment runs its own SearchView, shown when isFilterActive
        // is set.
        return false;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.information_menu, menu);

        mFilterMenuItem = menu.findItem(R.id.filter);

        // initTagsMenu only sets the flag while mFilterMenuItem is null, so a tag result that
        // arrived before the menu existed is reloaded here to build the tag list.
        if (tags) {
            mFilterMenuItem.setVisible(true);
            getLoaderManager().restartLoader(LOADER_TAGS_MENU, Bundle.EMPTY, this);
        } else {
            mFilterMenuItem.setVisible(false);
        }

        mRouteMenuItem = menu.findItem(R.id.route);
        // Sets route visibility now that the menu item exists.
        checkNavigationButtonVisibility();

        MenuItem searchItem = menu.findItem(R.id.search);
        if (isFilterActive) {
            searchView = (SearchView) MenuItemCompat.getActionView(searchItem);
            searchView.setQueryHint(getString(R.string.information_menu_search));
            // Deferred until the SearchView is attached; restoring filterString before the
            // listener is set avoids a list restart from the restore itself.
            searchView.post(new Runnable() {
                @Override
                public void run() {
                    searchView.setQuery(filterString, true);
                    searchView.setOnQueryTextListener(onQueryTextListener);
                }
            });
        } else {
            // Search is turned off in the gadget settings, so the action is hidden.
            searchItem.setVisible(false);
        }
    }

    private SearchView.OnQueryTextListener onQueryTextListener = new SearchView.OnQueryTextListener() {
        @Override
        public boolean onQueryTextSubmit(String query) {
            // Returning false leaves submit handling to the SearchView; the list already follows
            // every change.
            return false;
        }

        @Override
        public boolean onQueryTextChange(String newText) {
            // Each change restarts loader 0, which rebuilds the selection from filterString;
            // clearing the text brings back the base selection.
            if (newText != null) {
                filterString = newText;
                getLoaderManager().restartLoader(0, Bundle.EMPTY, InformationMainFragment.this);
            }
            return true;
        }
    };

    private void startRouteActivity() {
        // The route action is visible only when either source has an item
        // (checkNavigationButtonVisibility), so with no list items this sends the header item
        // alone.
        if (mItemsWithCoordinates == null || mItemsWithCoordinates.isEmpty()) {
            ArrayList<DataStore.InformationGadgetItem> listWithCurrentItem = new ArrayList<>();
            listWithCurrentItem.add(mItemWithCoordinates);
            RouteActivity.start(getActivity(), listWithCurrentItem);
        } else {
            RouteActivity.start(getActivity(), mItemsWithCoordinates);
        }
    }

    @Override
    public Class<? extends Fragment> getChildFragment(Cursor cursorAtCurrentPosition) {
        // Children open in another instance of this fragment, so navigation steps down the tree
        // one level at a time.
        return InformationMainFragment.class;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.filter:
                // Does nothing until initTagsMenu has built the tag list.
                if (mTagsStateList != null) {
                    //сбрасываем отметки тегов, если список показывается впервые или ничего не выбрано
                    if (firstShowTagsList || allListItemsAreUnchecked) {
                        for (int i = 0; i < mTagsStateList.size(); i++) {
                            int key = mTagsStateList.keyAt(i);
                            TagInfoHolder item1 = mTagsStateList.get(key);
                            item1.setChecked(false);
                        }
                    }

                    // Passes the current holder list and mode; the dialog reports back through
                    // onActivityResult on this target fragment.
                    final InformationDialogTagsFragment fragment = InformationDialogTagsFragment.newInstance(mTagsStateList, selectedOrCondition);
                    fragment.setTargetFragment(this, REQUEST_CODE);
                    fragment.show(getFragmentManager(), InformationDialogTagsFragment.class.getCanonicalName());
                }
                break;
            case R.id.route:
                startRouteActivity();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected boolean isAutoSwitchOnChildFragmentIfOneItem() {
        return loadChildIfOneItem;
    }

    private void initHeaderView(Cursor dataCursor) {
        // Cleared first so a row without coordinates does not keep the previous item as the route
        // target.
        mItemWithCoordinates = null;
        setDefaultActionBarTitle();
        if (dataCursor.moveToFirst()) {
            long id = CursorUtils.getLong(dataCursor, "_id");
            String title = CursorUtils.getString(dataCursor, "title");
            String description = CursorUtils.getString(dataCursor, "description");
            String photo = CursorUtils.getString(dataCursor, "photo_original");
            String address = CursorUtils.getString(dataCursor, "address");
            double latitude = CursorUtils.getDouble(dataCursor, "latitude");
            double longitude = CursorUtils.getDouble(dataCursor, "longitude");

            // Rows of type "item" hide the search view; INVISIBLE keeps its space in the toolbar.
            boolean isItemType = "item".equals(CursorUtils.getString(dataCursor, "type"));
            if (searchView != null) {
                if (isItemType) {
                    searchView.setVisibility(View.INVISIBLE);
                } else {
                    searchView.setVisibility(View.VISIBLE);
                }
            }

            setActionBarTitle(title);
            mTitleView.setText(title);
            mTitleView.setVisibility(View.VISIBLE);

            if (!TextUtils.isEmpty(description)) {
                webViewDescription.setVisibility(View.VISIBLE);
                webViewDescription.loadData(description);
            } else {
                webViewDescription.setVisibility(View.GONE);
            }

            if (!TextUtils.isEmpty(photo)) {
                mImageView.setVisibility(View.VISIBLE);
                // Loads the photo as a bitmap through LogoTransformation into the header image.
                Glide.with(getActivity()).load(photo).asBitmap().transform(new LogoTransformation(getActivity())).into(mImageView);
            } else {
                mImageView.setVisibility(View.GONE);
            }

            if (address != null && !TextUtils.isEmpty(address)) {
                mTextViewAddress.setVisibility(View.VISIBLE);
                mTextViewAddress.setText(address);
            } else {
                mTextViewAddress.setVisibility(View.GONE);
            }

            // A coordinate that is exactly 0 leaves the header item out of routing.
            if (longitude != 0 && latitude != 0) {
                mItemWithCoordinates = new DataStore.InformationGadgetItem();
                mItemWithCoordinates.setGadgetId(getGadgetId());
                mItemWithCoordinates.setId(id);
                mItemWithCoordinates.setTitle(title);
                mItemWithCoordinates.setDescription(description);
                Image image = new Image();
                image.setOriginal(photo);
                mItemWithCoordinates.setPhoto(image);
                mItemWithCoordinates.setLatitude(latitude);
                mItemWithCoordinates.setLongitude(longitude);
                mItemWithCoordinates.setAddress(address);
            }

            // A titled parent turns off auto-opening a single child, so the user sees this header
            // and list.
            if (title != null) {
                loadChildIfOneItem = false;
            }
        } else {
            // With no header row every header part is hidden; the tags and contacts views are
            // handled by their own loaders.
            mImageView.setVisibility(View.GONE);
            mTextViewAddress.setVisibility(View.GONE);
            webViewDescription.setVisibility(View.GONE);
            mTitleView.setVisibility(View.GONE);
        }
        checkNavigationButtonVisibility();
        // Must be set before loader 0 starts so its first result reaches the base adapter;
        // initLoader means a repeated header result does not restart the list.
        loaderDefault = true;
        getLoaderManager().initLoader(0, Bundle.EMPTY, this);
    }

    private void checkNavigationButtonVisibility() {
        if (mRouteMenuItem == null) {
            return;
        }
        // Visible when either the header item or the filtered list items give at least one point.
        if (mItemWithCoordinates == null && (mItemsWithCoordinates == null || mItemsWithCoordinates.isEmpty())) {
            mRouteMenuItem.setVisible(false);
        } else {
            mRouteMenuItem.setVisible(true);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Any other request or result code leaves the filter unchanged.
        if (requestCode == REQUEST_CODE && resultCode == RESULT_CODE) {
            firstShowTagsList = false;
            loadChildIfOneItem = false;

            // Missing extras default to no tag selected and OR mode.
            allListItemsAreUnchecked = data.getBooleanExtra("all_list", true);
            selectedOrCondition = data.getBooleanExtra("or_and", true);
            // Read by prepareSelectionAndArgs only in AND mode.
            andConditionCheckedTags = data.getIntegerArrayListExtra("array_list_tags");

            getLoaderManager().restartLoader(0, Bundle.EMPTY, InformationMainFragment.this);
        }
    }

    /**
     * Builds the WHERE clause for loader 0. For example, with no search, AND mode, some tag
     * selected and andConditionCheckedTags [12, 15] it yields base + " AND(Tags__id=<parent id> OR
     * Tags__id=12 OR Tags__id=15)". In OR mode with nothing selected it yields base + "
     * AND(IFNULL(Tags__id,'')=''" plus an OR term for each id of every checked holder, then ")".
     */
    private void prepareSelectionAndArgs() {
        final String TAGS_COLUMN = "Tags__id";

        StringBuilder builder = new StringBuilder();
        // A search replaces the current-level base selection with the root-id scope, so it covers
        // the whole gadget tree.
        if (TextUtils.isEmpty(filterString)) {
            builder.append(mBaseSelection);
        } else {
            builder.append("information_item_root_id").append("=?");
        }

        if (mTagsStateList != null && mTagsStateList.size() > 0) {
            int size = mTagsStateList.size();
            if (allListItemsAreUnchecked) {
                if (selectedOrCondition) {
                    builder.append(" AND(")
                            .append("IFNULL(").append(TAGS_COLUMN).append(",'')").append("=").append("''");
                }
            } else {
                builder.append(" AND(").append(TAGS_COLUMN).append("=").append(getParentId());
            }

            // Each checked holder contributes every tag id that shares its title.
            if (selectedOrCondition) {
                TagInfoHolder tagInfoHolder;
                for (int i = 0; i < size; i++) {
                    int id = mTagsStateList.keyAt(i);
                    tagInfoHolder = mTagsStateList.get(id);
                    if (tagInfoHolder != null) {
                        if (tagInfoHolder.isChecked()) {
                            ArrayList<Integer> tagId = tagInfoHolder.getTagId();
                            for (Integer inter : tagId) {
                                builder.append(" OR ").append(TAGS_COLUMN).append("=").append(inter);
                            }
                        }
                    }
                }
                builder.append(")");
            } else if (!andConditionCheckedTags.isEmpty()) {
                for (Integer integer : andConditionCheckedTags) {
                    builder.append(" OR ");
                    builder.append(TAGS_COLUMN).append("=").append(integer);
                }
                builder.append(")");
            } else if (!allListItemsAreUnchecked) {
                builder.append(")");
            }
        }

        // Case-insensitive title match; single quotes are doubled so the text stays inside the SQL
        // literal, e.g. O'Neil becomes '%O''Neil%'.
        if (!TextUtils.isEmpty(filterString)) {
            loadChildIfOneItem = false;
            builder
                    .append(" AND (UPPER(").append("information_item_title").append(") LIKE UPPER('%").append(filterString.replace("'", "''")).append("%')");

            // Items whose tags have a title containing the search text also match; this contains
            // check compares case as typed.
            if (mTagsStateList != null && mTagsStateList.size() > 0) {
                ArrayList<Integer> filterTags = new ArrayList<>();
                for (int i = 0; i < mTagsStateList.size(); i++) {
                    TagInfoHolder item = mTagsStateList.get(mTagsStateList.keyAt(i));
                    String name = item.getName();
                    if (name.contains(filterString)) {
                        filterTags.addAll(item.getTagId());
                    }
                }

                if (filterTags.size() > 0) {
                    for (Integer integer : filterTags) {
                        builder.append(" OR ").append(TAGS_COLUMN).append("=").append(integer);
                    }
                }
            }

            // Closes the " AND (" opened for the title match, so tag-name hits are ORed inside the
            // same group.
            builder.append(")");
        }

        // Stored as the main selection, which onCreateLoader reads back right after this call.
        setMainSelection(builder.toString());
        Log.d("InformationFragment", getMainSelection());
    }

    @Override
    public Uri getContentUri() {
        // Grouping by _id gives one row per item even though the view joins each item with its
        // tags.
        return AppProvider.contentUriGroupBy("information_with_tags_view", "_id");
    }

    @Override
    protected String getSelectionParentColumn() {
        return "information_item_parent_id";
    }

    private void initTagsMenu(Cursor dataCursor) {
        // The flag is set even while the menu item is null, so onCreateOptionsMenu shows the
        // filter and restarts this loader to build the list once the menu exists.
        tags = dataCursor.getCount() > 0;
        if (mFilterMenuItem != null) {
            mFilterMenuItem.setVisible(tags);

            // Built only once, so checkmarks kept in the holders survive later results, which only
            // update visibility.
            if (mTagsStateList == null) {
                mTagsStateList = new SparseArray<>(dataCursor.getCount());
                TagInfoHolder tagInfoHolder;
                final int tagIndex = dataCursor.getColumnIndexOrThrow("title");
                final int idIndex = dataCursor.getColumnIndexOrThrow("_id");
                final int itemIdIndex = dataCursor.getColumnIndexOrThrow("parent_id");
                HashMap<String, Integer> hashMapTemp = new HashMap<>();
                Integer tempInt;
                ArrayList<Integer> tagId;
                ArrayList<Integer> itemId;
                String name;
                int id;
                int iId;
                int count = 0;

                //сохраняем все теги, объединяя одинаковые по названию
                if (dataCursor.moveToFirst()) {
                    do {
                        id = dataCursor.getInt(idIndex);
                        name = dataCursor.getString(tagIndex);
                        iId = dataCursor.getInt(itemIdIndex);

                        // Rows with the same title merge under one key. Rows (12, "Food", parent
                        // 4) and (15, "Food", parent 9) give key 0 a holder with tagId [12, 15]
                        // and itemId [4, 9]. Every holder starts checked, and the replacement
                        // holder reuses the same lists.
                        if ((tempInt = hashMapTemp.get(name)) == null) {
                            hashMapTemp.put(name, count);
                            tagId = new ArrayList<>();
                            tagId.add(id);
                            itemId = new ArrayList<>();
                            itemId.add(iId);
                            tagInfoHolder = new TagInfoHolder(true, tagId, itemId, name);
                            mTagsStateList.put(count, tagInfoHolder);
                            count++;
                        } else {
                            tagInfoHolder = mTagsStateList.get(tempInt);
                            tagId = tagInfoHolder.getTagId();
                            tagId.add(id);
                            itemId = tagInfoHolder.getItemId();
                            itemId.add(iId);
                            tagInfoHolder = new TagInfoHolder(true, tagId, itemId, name);
                            mTagsStateList.put(tempInt, tagInfoHolder);
                        }
                    }
                    while (dataCursor.moveToNext());

                    // Enabled only when the cursor had at least one row.
                    mFilterMenuItem.setEnabled(true);
                }
            }
        }
    }

    private void initContacts(Cursor dataCursor) {
        // Contact rows are added once; later results see existing children and change nothing.
        if (mContactsView.getChildCount() <= 0) {
            if (dataCursor.moveToFirst()) {
                mContactsView.setVisibility(View.VISIBLE);
                View item;
                final int labelIndex = dataCursor.getColumnIndex("title");
                final int valueIndex = dataCursor.getColumnIndex("val");
                final int typeIndex = dataCursor.getColumnIndex("item_type");
                do {
                    item = mInflater.inflate(R.layout.fragment_gadget_contact_item, mContactsView, false);
                    // Each row gets its own drawable from the theme's list choice indicator for
                    // pressed feedback.
                    item.setBackgroundDrawable(getListViewBackgroundDrawable());
                    String label = dataCursor.getString(labelIndex);
                    String value = dataCursor.getString(valueIndex);
                    String type = dataCursor.getString(typeIndex);

                    // The click handler keeps the raw value and type of this row.
                    item.setOnClickListener(new ContactClick(value, type));

                    ((TextView) item.findViewById(android.R.id.text1)).setText(label);
                    ((TextView) item.findViewById(android.R.id.text2)).setText(value);
                    mContactsView.addView(item);
                }
                while (dataCursor.moveToNext());
            } else {
                mContactsView.setVisibility(View.GONE);
            }
        }
    }

    private Drawable getListViewBackgroundDrawable() {
        // Resolves listChoiceBackgroundIndicator from AppTheme; the TypedArray is recycled once
        // the resource id has been read.
        TypedArray a = getActivity().getTheme().obtainStyledAttributes(R.style.AppTheme, new int[]{android.R.attr.listChoiceBackgroundIndicator});
        int attributeResourceId = a.getResourceId(0, 0);
        Drawable drawable = getResources().getDrawable(attributeResourceId);
        a.recycle();
        return drawable;
    }

    /**
     * Opens a contact value with ACTION_VIEW after normalizing it by its type.
     */
    private class ContactClick implements View.OnClickListener {
        private final String mType;
        private final String mValue;

        public ContactClick(String value, String type) {
            mType = type;
            mValue = value;
        }

        @Override
        public void onClick(View view) {
            String value = null;
            try {
                value = mValue;
                // valueOf throws IllegalArgumentException for a type with no matching constant;
                // the raw value is then parsed as the URI unchanged.
                value = ContactsValueNormalizer.valueOf(mType).normalize(value);

            } catch (IllegalArgumentException ignored){
            }
            Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(value));
            try {
                startActivity(i);
            } catch (ActivityNotFoundException e) {
                Toaster.showError(getActivity(), R.string.error_activity_not_found);
            }
        }
    }

    /**
     * One tag title with every tag id and parent item id that shares it, plus its checked state;
     * Parcelable so it can be passed to the dialog.
     */
    protected static class TagInfoHolder implements Parcelable {

        private boolean isChecked;
        private ArrayList<Integer> tagId;
        private ArrayList<Integer> itemId;
        private String name;

        private TagInfoHolder(boolean isChecked, ArrayList<Integer> tagId, ArrayList<Integer> itemId, String name) {
            this.isChecked = isChecked;
            this.tagId = tagId;
            this.itemId = itemId;
            this.name = name;
        }

        public boolean isChecked() {
            return isChecked;
        }

        /**
         * Returns the live list; initTagsMenu appends to it when merging tags that share a title.
         */
        public ArrayList<Integer> getTagId() {
            return tagId;
        }

        public String getName() {
            return name;
        }

        public void setChecked(boolean isChecked) {
            this.isChecked = isChecked;
        }

        public ArrayList<Integer> getItemId() {
            return itemId;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // The write order (checked byte, tagId, itemId, name) must match the read order in the
            // Parcel constructor below.
            dest.writeByte(this.isChecked ? (byte) 1 : (byte) 0);
            dest.writeSerializable(this.tagId);
            dest.writeSerializable(this.itemId);
            dest.writeString(this.name);
        }

        private TagInfoHolder(Parcel in) {
            this.isChecked = in.readByte() != 0;
            this.tagId = (ArrayList<Integer>) in.readSerializable();
            this.itemId = (ArrayList<Integer>) in.readSerializable();
            this.name = in.readString();
        }

        /**
         * Rebuilds holders from a Parcel through the private Parcel constructor.
         */
        public static final Creator<TagInfoHolder> CREATOR = new Creator<TagInfoHolder>() {
            public TagInfoHolder createFromParcel(Parcel source) {
                return new TagInfoHolder(source);
            }

            public TagInfoHolder[] newArray(int size) {
                return new TagInfoHolder[size];
            }
        };
    }


}
