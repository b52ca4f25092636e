/*
 * Abstract base for take-away shopping screens that handles catalog navigation and the action bar
 * category picker. onCreate reads the current catalog item from the arguments; when there is none
 * the screen is at the root, and the number of first-level categories decides
 * mCategoryPickerModeReturnToRoot, which is then passed on to every child. Subclasses call
 * adjustCategoryPicker to install the custom title view, which setActionBarTitle fills.
 * loadChildFragment sends categories to TakeAwayMainFragment and items to TakeAwayItemFragment
 * through the hosting activity. openCategoryChooser starts ChooseCategoryActivity with request
 * code 22, and onActivityResult passes the chosen item to processCategoryChooserResult.
 */
package com.lannoren.appmakerstorenative.gadgets.take_away;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.lannoren.appmakerstorenative.GadgetActivity;
import com.lannoren.appmakerstorenative.R;
import com.lannoren.appmakerstorenative.data.AppProvider;
import com.lannoren.appmakerstorenative.data.DataStore;
import com.lannoren.appmakerstorenative.fragments.OnGadgetChildFragmentInteractionListener;
import com.lannoren.appmakerstorenative.utils.GadgetParamBundle;

public abstract class TakeAwayShoppingBaseFragment extends TakeAwayBaseFragment {

    public static final String ARG_PRODUCT = "arg_product";
    /**
     * Argument key that carries the return-to-root flag from a parent screen to its children.
     */
    public static final String ARG_CAT_PICKER_RETURN_TO_ROOT = "arg_cat_picker_return_to_root";

    private TextView tvCategoryTitle;
    private TextView tvCategorySubtitle;

    /**
     * If NULL - work in category picker mode
     */
    protected DataStore.TakeAwayGadgetItem mTakeAwayGadgetItem;

    /**
     * True when the root level has at most one category; children take the flag from their
     * arguments and do not query again.
     */
    protected boolean mCategoryPickerModeReturnToRoot;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Must run before checkCategoryPickerMode, which branches on whether the argument item was
        // found.
        checkArguments();
        checkCategoryPickerMode();
    }

    private void checkArguments() {
        if (getArguments() != null) {
            mTakeAwayGadgetItem = getArguments().getParcelable(ARG_PRODUCT);
        }
    }

    /**
     * Check number of categories in the 1st level is >= 2 or NOT
     */
    private void checkCategoryPickerMode() {
        // Root mode counts category rows whose root_id is the gadget id and whose parent_id is the
        // parent id: one category gives true and three give false. A null cursor leaves the flag
        // false.
        if (mTakeAwayGadgetItem == null) {
            String selection = "root_id=? AND parent_id=? AND type=?";
            String[] selectionArgs = new String[]{String.valueOf(getGadgetId()), String.valueOf(getParentId()), "category"};
            Cursor cursor = getActivity().getContentResolver().query(AppProvider.contentUriNoNotify("take_away_item"), null, selection,
                    selectionArgs, null);
            if (cursor != null) {
                mCategoryPickerModeReturnToRoot = cursor.getCount() <= 1;
                cursor.close();
            }
        } else {
            // The item came from the arguments, so they are non-null here; a missing flag defaults
            // to false.
            mCategoryPickerModeReturnToRoot = getArguments().getBoolean(ARG_CAT_PICKER_RETURN_TO_ROOT, false);
        }
    }

    protected void setActionBarTitle() {
        AppCompatActivity activity = getSupportActivity();

        // The title views exist only after adjustCategoryPicker, so an earlier call changes
        // nothing.
        if (tvCategoryTitle != null && tvCategorySubtitle != null) {
            if (activity.getSupportActionBar() != null) {
                activity.getSupportActionBar().setDisplayShowTitleEnabled(false);
            }
            if (mTakeAwayGadgetItem != null) {
                String categoryName;
                // The title is the root item's name, or the gadget name when the item has no root;
                // the subtitle is the item's own name, and either view hides when its text is
                // empty.
                if (mTakeAwayGadgetItem.getRootItem() != null) {
                    categoryName = mTakeAwayGadgetItem.getRootItem().getName();
                } else {
                    categoryName = getGadgetName(activity, getGadgetId());
                }
                String subcategoryName = mTakeAwayGadgetItem.getName();

                if (TextUtils.isEmpty(categoryName)) {
                    tvCategoryTitle.setVisibility(View.GONE);
                } else {
                    tvCategoryTitle.setVisibility(View.VISIBLE);
                    tvCategoryTitle.setText(categoryName);
                }
                if (TextUtils.isEmpty(subcategoryName)) {
                    tvCategorySubtitle.setVisibility(View.GONE);
                } else {
                    tvCategorySubtitle.setVisibility(View.VISIBLE);
                    tvCategorySubtitle.setText(subcategoryName);
                }
            } else {
                // Root mode shows only the gadget name as the title and hides the subtitle.
                String actionBarTitle = getGadgetName(activity, getGadgetId());
                tvCategoryTitle.setText(actionBarTitle);
                tvCategoryTitle.setVisibility(View.VISIBLE);
                tvCategorySubtitle.setVisibility(View.GONE);
            }
        }
    }

    protected void adjustCategoryPicker(View.OnClickListener onClickListener) {
        ActionBar actionBar = getSupportActivity().getSupportActionBar();
        // Inflates the custom action bar view, takes its two text views and fills them at once;
        // later calls to setActionBarTitle refresh the same views.
        actionBar.setCustomView(R.layout.fragment_gadget_take_away_actionbar_category);
        actionBar.setDisplayShowCustomEnabled(true);

        View categoryView = actionBar.getCustomView();
        tvCategoryTitle = (TextView) categoryView.findViewById(R.id.tvTitle);
        tvCategorySubtitle = (TextView) categoryView.findViewById(R.id.tvSubtitle);

        categoryView.setOnClickListener(onClickListener);
        setActionBarTitle();
    }

    /**
     * Any type other than "category" or "item" gives null, and loadChildFragment then does
     * nothing.
     */
    protected Class<? extends Fragment> getChildFragment(DataStore.TakeAwayGadgetItem item) {
        Class<? extends Fragment> childClass;
        switch (item.getType()) {
            case "category":
                childClass = TakeAwayMainFragment.class;
                break;
            case "item":
                childClass = TakeAwayItemFragment.class;
                break;
            default:
                childClass = null;
        }
        return childClass;
    }

    protected void loadChildFragment(DataStore.TakeAwayGadgetItem item, boolean addToBackStack) {
        Class<? extends Fragment> childClass = getChildFragment(item);
        if (childClass != null) {
            // The child gets the same gadget and parent ids plus the item and the return-to-root
            // flag, so its onCreate takes the non-root branch.
            GadgetParamBundle bundle = new GadgetParamBundle();
            bundle.setGadgetId(getGadgetId());
            bundle.setParentId(getParentId());
            bundle.getBundle().putParcelable(ARG_PRODUCT, item);
            bundle.getBundle().putBoolean(ARG_CAT_PICKER_RETURN_TO_ROOT, mCategoryPickerModeReturnToRoot);

            // If the activity does not implement the listener, the navigation request is dropped.
            if (getActivity() instanceof OnGadgetChildFragmentInteractionListener) {
                OnGadgetChildFragmentInteractionListener listener = (OnGadgetChildFragmentInteractionListener) getActivity();
                listener.onGadgetChildSelected(childClass, bundle.getBundle(), addToBackStack);
            }
        }
    }

    protected void openRootLevel() {
        GadgetParamBundle bundle = new GadgetParamBundle();
        bundle.setGadgetId(getGadgetId());
        bundle.setParentId(getParentId());
        Intent intent = GadgetActivity.getStartIntent(getActivity(), TakeAwayMainFragment.class.getName(), bundle.getBundle());
        // FLAG_ACTIVITY_CLEAR_TOP removes activities above an existing instance in the task, so
        // the root screen opens without a product argument.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }

    protected void openCategoryChooser(DataStore.TakeAwayGadgetItem item) {
        Intent intent = new Intent(getActivity(), ChooseCategoryActivity.class);
        // Stores the item in this fragment's own argument bundle under "category_id_arg" before
        // copying all arguments into the intent, so the key stays in the arguments afterwards.
        getArguments().putParcelable("category_id_arg", item);
        intent.putExtras(getArguments());
        startActivityForResult(intent, 22);
    }

    protected void openCart() {
        if (getActivity() != null) {
            Bundle args = getArguments();
            // The cart screen receives this fragment's arguments unchanged.
            GadgetActivity.start(getActivity(), TakeAwayCartFragment.class.getCanonicalName(), args);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 22 matches openCategoryChooser; cancelled results and results without data
        // are ignored, and the item passed on may still be null if the extra is missing.
        if (requestCode == 22 && resultCode == AppCompatActivity.RESULT_OK && data != null) {
            DataStore.TakeAwayGadgetItem item = data.getParcelableExtra("category_arg");
            processCategoryChooserResult(item);
        }
    }

    /**
     * Handles the category picked in ChooseCategoryActivity.
     */
    protected abstract void processCategoryChooserResult(final DataStore.TakeAwayGadgetItem item);
}
