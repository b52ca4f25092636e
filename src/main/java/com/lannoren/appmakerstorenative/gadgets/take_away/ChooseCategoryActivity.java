package com.lannoren.appmakerstorenative.gadgets.take_away;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;

import com.lannoren.appmakerstorenative.BaseAppActivity;
import com.lannoren.appmakerstorenative.R;
import com.lannoren.appmakerstorenative.data.DataStore.TakeAwayGadgetItem;
import com.lannoren.appmakerstorenative.utils.AppContentSettings;
import com.lannoren.appmakerstorenative.utils.GadgetParamBundle;

/**
 * The category picker of the take-away shop: the gadget's first-level categories from the server
 * on the left, the subcategories of the tapped one on the right (led by the category itself when
 * it holds products). A tap on the right returns that category as "category_arg". The category
 * shown when the picker was opened ("category_id_arg") has its first-level category's
 * subcategories listed at the start.
 */
public class ChooseCategoryActivity extends BaseAppActivity {

    public static final String ARG_CATEGORY = "category_arg";
    public static final String ARG_CURRENT_CATEGORY = "category_id_arg";

    private CategoryListFragment mSubcategoriesFragment;
    private long mGadgetId;
    /**
     * The first-level category whose subcategories are listed on the right.
     */
    private TakeAwayGadgetItem mCategory;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setTheme(AppContentSettings.getInstance().getCurrentTheme());
        super.onCreate(savedInstanceState);
        // The two lists are layout fragments, so their views exist once the layout is set.
        setContentView(R.layout.activity_choose_category);
        setTitle(R.string.take_away_choose_category);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }

        mGadgetId = GadgetParamBundle.getGadgetId(getIntent().getExtras());

        CategoryListFragment categoriesFragment = (CategoryListFragment) getSupportFragmentManager().findFragmentById(R.id.fCategories);
        categoriesFragment.setItemLayout(R.layout.activity_choose_category_item);
        categoriesFragment.setOnItemClickListener(new CategoryListFragment.OnItemClickListener() {
            @Override
            public void onItemClick(TakeAwayGadgetItem item) {
                showSubcategories(item);
            }
        });

        mSubcategoriesFragment = (CategoryListFragment) getSupportFragmentManager().findFragmentById(R.id.fSubcategories);
        mSubcategoriesFragment.setItemLayout(R.layout.activity_choose_category_item);
        mSubcategoriesFragment.setOnItemClickListener(new CategoryListFragment.OnItemClickListener() {
            @Override
            public void onItemClick(TakeAwayGadgetItem item) {
                // A subcategory keeps its category as root item, so the shop's title shows both.
                if (item != mCategory) {
                    item.setRootItem(mCategory);
                }
                choose(item);
            }
        });

        categoriesFragment.fetchCategories(mGadgetId);

        TakeAwayGadgetItem current = getIntent().getParcelableExtra(ARG_CURRENT_CATEGORY);
        if (current != null) {
            // The chain of root items leads up to the first-level category.
            while (current.getRootItem() != null) {
                current = current.getRootItem();
            }
            showSubcategories(current);
        } else {
            mSubcategoriesFragment.setMessage(R.string.take_away_choose_category_hint);
        }
    }

    private void showSubcategories(TakeAwayGadgetItem category) {
        mCategory = category;
        category.setRootItem(null);
        mSubcategoriesFragment.fetchSubcategories(category, category.getId(), mGadgetId);
    }

    private void choose(TakeAwayGadgetItem item) {
        Intent data = new Intent();
        data.putExtra(ARG_CATEGORY, item);
        setResult(RESULT_OK, data);
        finish();
    }

    @Override
    public boolean onSupportNavigateUp() {
        finish();
        return true;
    }
}
