/*
 * Exercises the take-away cart and order-history screens of two gadgets against the server. Each
 * test opens GadgetActivity directly on a cart or history fragment for one gadget id, waits for
 * the loaded rows, and compares them as text. Each row is flattened into its visible texts, so one
 * assertion checks names, counts, units, prices, tax, delivery and totals together. setUp starts
 * the main screen once so the gadgets and their settings are stored first. The history helpers
 * switch tabs, lay out a tab's list, and choose a gadget in the action-bar spinner.
 */
package com.lannoren.appmakerstorenative;

import android.content.Intent;
import android.graphics.drawable.ShapeDrawable;
import android.os.Bundle;
import android.os.Parcel;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.lannoren.appmakerstorenative.gadgets.take_away.TakeAwayCartFragment;
import com.lannoren.appmakerstorenative.gadgets.take_away.TakeAwayOrderHistory;
import com.lannoren.appmakerstorenative.gadgets.take_away.TakeAwayOrdersListFragment;
import com.lannoren.appmakerstorenative.utils.GadgetParamBundle;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;

/**
 * Cart, order history, order details and reorder on data/orders.json: take-away gadgets Bakery
 * (10: VAT 10% on top, delivery 5.00) and Deli (20: tax 7% included, pick-up, a cart of 2 x
 * cheese 300 g and olives); orders 102 (Deli, now), 101 (Bakery, 15 minutes ago), 103 (both, 10
 * days ago), 104 (Deli) and 105 (Bakery) 60 days ago.
 */
@RunWith(RobolectricTestRunner.class)
public class TakeAwayOrdersTest {

    /**
     * Gadget ids from the data file; they choose whose cart or history opens.
     */
    private static final long BAKERY = 10;
    private static final long DELI = 20;

    @Before
    public void setUp() throws Exception {
        TestHost.startServer("data/orders.json");
        TestHost.bindSpiceService();
        // The content (gadgets and their settings) is saved by the app's start.
        TestHost.homeList(TestHost.startMain());
    }

    @After
    public void tearDown() {
        TestHost.stopServer();
    }

    @Test
    public void cartListsItemsWithTotal() throws Exception {
        // Tax is included: 18.50 * 7 / 107 ≈ 1.21 is shown but not added, and the total is 2 *
        // 8.00 + 2.50. The badge counts pieces, 2 + 1 = 3.
        GadgetActivity activity = openCart(DELI);
        assertEquals(Arrays.asList("Cheese (2) | 300 g | 16.00 EUR", "Olives (1) | Jar | 2.50 EUR",
                "Tax 7% (included) | 1.21 EUR", "TOTAL | 18.50 EUR"), rows(cartRows(activity)));
        assertEquals("3", text(activity, R.id.tvCount));
    }

    @Test
    public void removingOneLowersTheTotalAndAddingRaisesIt() throws Exception {
        GadgetActivity activity = openCart(DELI);
        LinearLayout rows = cartRows(activity);
        // Removing one cheese leaves 8.00 + 2.50 = 10.50, with included tax 10.50 * 7 / 107 ≈
        // 0.69. The rows are rebuilt after the click, so the test waits for the new total before
        // reading them.
        rows.getChildAt(0).findViewById(R.id.btnRemove).performClick();
        waitForRow(rows, "TOTAL | 10.50 EUR");
        assertEquals(Arrays.asList("Cheese (1) | 300 g | 8.00 EUR", "Olives (1) | Jar | 2.50 EUR",
                "Tax 7% (included) | 0.69 EUR", "TOTAL | 10.50 EUR"), rows(rows));
        assertEquals("2", text(activity, R.id.tvCount));

        // Adding one olive gives 10.50 + 2.50 = 13.00.
        rows.getChildAt(1).findViewById(R.id.btnAdd).performClick();
        waitForRow(rows, "TOTAL | 13.00 EUR");
        assertEquals("Olives (2) | Jar | 5.00 EUR", rows(rows).get(1));
    }

    @Test
    public void emptyCartSaysSo() throws Exception {
        GadgetActivity activity = openCart(BAKERY);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.tvEmptyCart).getVisibility());
        assertEquals("Your cart is empty", text(activity, R.id.tvEmptyCart));
        assertEquals(0, cartRows(activity).getChildCount());

        // Removing the last piece empties the Deli cart too.
        final GadgetActivity deli = openCart(DELI);
        LinearLayout rows = cartRows(deli);
        // The olives go first, leaving 16.00, then the two cheeses one by one. After the last
        // piece the container has no rows and the empty text shows.
        rows.getChildAt(1).findViewById(R.id.btnRemove).performClick();
        waitForRow(rows, "TOTAL | 16.00 EUR");
        rows.getChildAt(0).findViewById(R.id.btnRemove).performClick();
        waitForRow(rows, "TOTAL | 8.00 EUR");
        rows.getChildAt(0).findViewById(R.id.btnRemove).performClick();
        TestHost.idleUntil(() -> deli.findViewById(R.id.tvEmptyCart).getVisibility() == View.VISIBLE);
        assertEquals(0, rows.getChildCount());
    }

    @Test
    public void historyTabsListTheirPeriodNewestFirstAndTheSpinnerNarrowsThem() throws Exception {
        GadgetActivity activity = openHistory(BAKERY);
        TabLayout tabs = (TabLayout) activity.findViewById(R.id.tabLayout);
        assertEquals("Week", tabs.getTabAt(0).getText());
        assertEquals("Month", tabs.getTabAt(1).getText());
        assertEquals("All", tabs.getTabAt(2).getText());
        RecyclerView week = showTab(activity, 0);
        // The week tab holds only 102 and 101, newest first.
        assertEquals(Arrays.asList("ORD #102 (1)", "ORD #101 (1)"), titles(week));
        TextView status = (TextView) week.getChildAt(0).findViewById(R.id.tvStatus);
        assertEquals("approved", status.getText().toString());
        // The status badge's shape is tinted with the status's colour.
        assertEquals(activity.getResources().getColor(R.color.status_approved),
                ((ShapeDrawable) status.getBackground()).getPaint().getColor());
        // Unfiltered, the Bakery's history also lists the Deli's order 102, and its chip names the
        // gadget.
        assertEquals(Arrays.asList("Deli"), chips(week.getChildAt(0)));

        // Choosing Deli leaves only 102 in the week.
        selectGadget(activity, "Deli");
        assertEquals(Arrays.asList("ORD #102 (1)"), titles(showTab(activity, 0)));
    }

    @Test
    public void detailsShowTheLinesAndTheOrdersTotal() throws Exception {
        GadgetActivity activity = openHistory(BAKERY);
        RecyclerView week = showTab(activity, 0);
        // The list price is read before the details open, so it can be compared with the details'
        // total.
        String listPrice = ((TextView) week.getChildAt(1).findViewById(R.id.tvPrice)).getText().toString();
        LinearLayout prices = openDetails(activity, week, 1);

        assertEquals("Ord #101 (1)", activity.getTitle().toString());
        List<String> rows = rows(prices);
        assertEquals("Bakery | Rye bread (2) | 10.00 EUR", rows.get(0));
        assertEquals("TOTAL | 14.30 EUR", rows.get(rows.size() - 1));
        assertEquals("14.30 EUR", listPrice);
        assertEquals("new", text(activity, R.id.tvStatus));
    }

    @Test
    public void reorderPutsTheOrdersItemsIntoTheCart() throws Exception {
        GadgetActivity activity = openHistory(BAKERY);
        RecyclerView week = showTab(activity, 0);
        openDetails(activity, week, 1);

        // The floating button reorders, and a "View cart" text appears once the items are in the
        // cart.
        activity.findViewById(R.id.fab).performClick();
        TestHost.idleUntil(() -> findText(activity.getWindow().getDecorView(), "View cart") != null);
        findText(activity.getWindow().getDecorView(), "View cart").performClick();

        GadgetActivity cart = TestHost.follow(activity, GadgetActivity.class);
        waitForCart(cart);
        // 8.00 + 10% VAT on 8.00 and the 5.00 delivery (1.30) + 5.00 delivery = 14.30, the total
        // the order showed.
        assertEquals(Arrays.asList("Rye bread (2) | Loaf | 8.00 EUR", "VAT 10% | 1.30 EUR",
                "Delivery | 5.00 EUR", "TOTAL | 14.30 EUR"), rows(cartRows(cart)));
    }

    @Test
    public void eachTabListsItsOwnPeriod() throws Exception {
        GadgetActivity activity = openHistory(BAKERY);
        assertEquals(Arrays.asList("ORD #102 (1)", "ORD #101 (1)"), titles(showTab(activity, 0)));
        // Month adds 103 (ten days ago); All adds 104 and 105 (60 days ago).
        assertEquals(Arrays.asList("ORD #102 (1)", "ORD #101 (1)", "ORD #103 (2)"), titles(showTab(activity, 1)));
        assertEquals(Arrays.asList("ORD #102 (1)", "ORD #101 (1)", "ORD #103 (2)", "ORD #104 (1)", "ORD #105 (1)"),
                titles(showTab(activity, 2)));
    }

    @Test
    public void gadgetFilterKeepsOrdersHoldingThatGadgetInEveryTab() throws Exception {
        GadgetActivity activity = openHistory(BAKERY);
        RecyclerView month = showTab(activity, 1);
        // Unfiltered, each order shows the chips of its gadgets.
        assertEquals(Arrays.asList("Bakery", "Deli"), chips(month.getChildAt(2)));

        selectGadget(activity, "Deli");
        // The Deli filter keeps orders with Deli items: 102 and 103, plus 104 in All; 101 and 105
        // drop out.
        assertEquals(Arrays.asList("ORD #102 (1)", "ORD #103 (2)"), titles(showTab(activity, 1)));
        assertEquals(Arrays.asList("ORD #102 (1)", "ORD #103 (2)", "ORD #104 (1)"), titles(showTab(activity, 2)));
        // While filtered, row 1 of All (103) shows no chips.
        assertEquals(new ArrayList<String>(), chips(showTab(activity, 2).getChildAt(1)));

        selectGadget(activity, "Bakery");
        assertEquals(Arrays.asList("ORD #101 (1)", "ORD #103 (2)", "ORD #105 (1)"), titles(showTab(activity, 2)));

        selectGadget(activity, "All");
        // All restores the five orders.
        assertEquals(5, titles(showTab(activity, 2)).size());
    }

    @Test
    public void ordersOfOneDaySortByTimeNewestFirst() throws Exception {
        // The data file lists 101 (15 minutes ago) before 102 (now) and 104 before 105.
        GadgetActivity activity = openHistory(BAKERY);
        List<String> all = titles(showTab(activity, 2));
        // 102 comes first although the file lists 101 before it.
        assertEquals("ORD #102 (1)", all.get(0));
        assertEquals("ORD #105 (1)", all.get(4));
    }

    @Test
    public void detailsShowDiscountTaxAndDeliveryRowsWhereTheyApply() throws Exception {
        // The controller is kept so the screen's state can be saved later.
        ActivityController<GadgetActivity> history = controller(TakeAwayOrderHistory.class, BAKERY);
        GadgetActivity activity = history.get();
        // 103: 2 packs of 6 rolls at 0.50 and a rye bread at 4.00 instead of 5.00; 10% VAT on top
        // of the items and the delivery. The rows add up to the total.
        List<String> rows = Arrays.asList("Bakery | Roll (2x6) | 6.00 EUR", "Bakery | Rye bread (1) | 5.00 EUR",
                "Discount | -1.00 EUR", "Tax | 1.50 EUR", "Delivery | 5.00 EUR", "TOTAL | 16.50 EUR");
        // Month's row 2 is 103: 6.00 + 5.00 - 1.00 = 10.00, plus tax 1.50 (10% of 10.00 + 5.00),
        // plus 5.00 delivery, gives 16.50.
        LinearLayout prices = openDetails(activity, showTab(activity, 1), 2);
        assertEquals(rows, rows(prices));

        // After Android has ended the app's process, the screen comes back from its saved state.
        Bundle state = new Bundle();
        // Writing the saved state into a Parcel and reading it back puts it through the same
        // parcelling as a process restart.
        history.saveInstanceState(state);
        Parcel parcel = Parcel.obtain();
        parcel.writeBundle(state);
        parcel.setDataPosition(0);
        // The app's class loader lets the bundle unparcel the app's own classes.
        Bundle restored = parcel.readBundle(GadgetActivity.class.getClassLoader());
        parcel.recycle();
        // A fresh activity built from the same intent and the restored bundle must rebuild the
        // same detail rows.
        GadgetActivity again = Robolectric.buildActivity(GadgetActivity.class, history.getIntent()).setup(restored).get();
        TestHost.idleUntil(() -> again.findViewById(R.id.llPricesContainer) != null);
        assertEquals(rows, rows((LinearLayout) again.findViewById(R.id.llPricesContainer)));

        // 102: Deli has its tax in the prices and no delivery.
        activity = openHistory(BAKERY);
        prices = openDetails(activity, showTab(activity, 0), 0);
        // The Deli's tax is in its prices, so there is no Tax or Delivery row, and the total
        // equals the single 8.00 line.
        assertEquals(Arrays.asList("Deli | Cheese (1) | 8.00 EUR", "TOTAL | 8.00 EUR"), rows(prices));
    }

    // Helpers

    private static GadgetActivity open(Class<? extends Fragment> fragment, long gadgetId) {
        return controller(fragment, gadgetId).get();
    }

    /**
     * Builds the intent the app uses for gadget screens, a fragment class name plus a bundle
     * holding only the gadget id, and runs the activity through setup to the resumed state.
     */
    private static ActivityController<GadgetActivity> controller(Class<? extends Fragment> fragment, long gadgetId) {
        GadgetParamBundle bundle = new GadgetParamBundle();
        bundle.setGadgetId(gadgetId);
        Intent intent = GadgetActivity.getStartIntent(RuntimeEnvironment.getApplication(), fragment.getName(),
                bundle.getBundle());
        return Robolectric.buildActivity(GadgetActivity.class, intent).setup();
    }

    private static GadgetActivity openCart(long gadgetId) throws Exception {
        GadgetActivity activity = open(TakeAwayCartFragment.class, gadgetId);
        waitForCart(activity);
        return activity;
    }

    /**
     * Either cart rows or the visible empty-cart text mean loading has finished.
     */
    private static void waitForCart(final GadgetActivity activity) throws Exception {
        TestHost.idleUntil(() -> cartRows(activity).getChildCount() > 0
                || activity.findViewById(R.id.tvEmptyCart).getVisibility() == View.VISIBLE);
    }

    private static GadgetActivity openHistory(long gadgetId) {
        return open(TakeAwayOrderHistory.class, gadgetId);
    }

    private static LinearLayout cartRows(GadgetActivity activity) {
        return (LinearLayout) activity.findViewById(R.id.llCartContainer);
    }

    private static void waitForRow(final LinearLayout rows, final String row) throws Exception {
        TestHost.idleUntil(() -> rows(rows).contains(row));
    }

    /**
     * The list of the tab at the position once it has loaded, laid out so its rows exist.
     */
    private static RecyclerView showTab(GadgetActivity activity, int position) throws Exception {
        ((ViewPager) activity.findViewById(R.id.viewPager)).setCurrentItem(position, false);
        // The pager keeps neighbouring pages alive, so the shown page is found by its user-visible
        // hint, and a hidden progress bar marks it as loaded. No window lays the list out, and a
        // RecyclerView makes children only in layout, so it is measured and laid out at 1080x1920
        // on each poll. The one-element array carries the list out of the lambda.
        final TakeAwayOrderHistory history = (TakeAwayOrderHistory) activity.getSupportFragmentManager()
                .findFragmentById(R.id.container);
        final RecyclerView[] list = new RecyclerView[1];
        TestHost.idleUntil(() -> {
            for (Fragment fragment : history.getChildFragmentManager().getFragments()) {
                if (fragment instanceof TakeAwayOrdersListFragment && fragment.getUserVisibleHint()
                        && fragment.getView() != null
                        && fragment.getView().findViewById(R.id.progressBarContainer).getVisibility() != View.VISIBLE) {
                    list[0] = (RecyclerView) fragment.getView().findViewById(R.id.rvOrders);
                    list[0].measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                            View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
                    list[0].layout(0, 0, 1080, 1920);
                    return list[0].getAdapter().getItemCount() > 0 && list[0].getChildCount() > 0;
                }
            }
            return false;
        });
        return list[0];
    }

    /**
     * Reads only laid-out children, so only rows that fit in the 1920 px height are seen.
     */
    private static List<String> titles(RecyclerView list) {
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            titles.add(((TextView) list.getChildAt(i).findViewById(R.id.tvTitle)).getText().toString());
        }
        return titles;
    }

    private static List<String> chips(View row) {
        ViewGroup container = (ViewGroup) row.findViewById(R.id.llGadgetNamesContainer);
        List<String> chips = new ArrayList<>();
        for (int i = 0; i < container.getChildCount(); i++) {
            chips.add(((TextView) container.getChildAt(i)).getText().toString());
        }
        return chips;
    }

    /**
     * Chooses the gadget in the action bar's spinner, as a user would.
     */
    private static void selectGadget(GadgetActivity activity, String title) throws Exception {
        // Spinner entries are the adapter's SpinnerItem objects, matched by title; an unknown
        // title fails the test.
        Spinner spinner = (Spinner) activity.getSupportActionBar().getCustomView();
        for (int i = 0; i < spinner.getCount(); i++) {
            if (title.equals(((com.lannoren.appmakerstorenative.adapters.SpinnerAdapter.SpinnerItem)
                    spinner.getItemAtPosition(i)).title)) {
                spinner.setSelection(i);
                // the spinner tells its listener on its next layout
                spinner.measure(0, 0);
                spinner.layout(0, 0, spinner.getMeasuredWidth(), spinner.getMeasuredHeight());
                TestHost.idleUntil(() -> true);
                return;
            }
        }
        throw new AssertionError("no spinner entry " + title);
    }

    /**
     * Clicks the row's container; the details have loaded once llPricesContainer exists in the
     * activity.
     */
    private static LinearLayout openDetails(final GadgetActivity activity, RecyclerView list, int row) throws Exception {
        list.getChildAt(row).findViewById(R.id.rlContainer).performClick();
        TestHost.idleUntil(() -> activity.findViewById(R.id.llPricesContainer) != null);
        return (LinearLayout) activity.findViewById(R.id.llPricesContainer);
    }

    /**
     * Each row as its visible texts joined by " | ".
     */
    private static List<String> rows(LinearLayout container) {
        // For example, a cart row with title, unit and price texts becomes "Cheese (2) | 300 g |
        // 16.00 EUR"; the separator goes only between texts.
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < container.getChildCount(); i++) {
            List<String> texts = new ArrayList<>();
            collectTexts(container.getChildAt(i), texts);
            StringBuilder row = new StringBuilder();
            for (String text : texts) {
                row.append(row.length() > 0 ? " | " : "").append(text);
            }
            rows.add(row.toString());
        }
        return rows;
    }

    /**
     * Invisible views prune their subtree, and ViewGroups are walked in child order, which fixes
     * the order of the joined texts. A Button is a TextView, so it is excluded explicitly to keep
     * the add and remove labels out.
     */
    private static void collectTexts(View view, List<String> texts) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && !(view instanceof android.widget.Button)) {
            CharSequence text = ((TextView) view).getText();
            // the quantity between - and + repeats the title's
            if (text.length() > 0 && view.getId() != R.id.tvQuantity) {
                texts.add(text.toString());
            }
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectTexts(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }

    private static String text(GadgetActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Depth first, this returns the first exact match in child order, or null; unlike
     * collectTexts, it also looks inside invisible views.
     */
    private static View findText(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = findText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
