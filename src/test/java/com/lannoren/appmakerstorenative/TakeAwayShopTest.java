/*
 * Robolectric tests that drive the take-away gadget screens against a local HTTP server serving
 * data/take_away.json, checking paging, list and grid modes, search, pulls to neighbouring
 * categories, the category picker, cart counts, the product screen and price formatting. Each test
 * gets a fresh server, a bound spice service and a main activity whose home list already shows two
 * gadgets. Network replies arrive asynchronously, so the helpers idle the main looper until a view
 * reaches the expected state instead of checking it once. Some tests also read the server's
 * request log to check which item pages and query parameters were sent.
 */
package com.lannoren.appmakerstorenative;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.text.Spanned;
import android.text.style.StrikethroughSpan;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lannoren.appmakerstorenative.gadgets.take_away.CategoryListFragment;
import com.lannoren.appmakerstorenative.gadgets.take_away.ChooseCategoryActivity;
import com.lannoren.appmakerstorenative.gadgets.take_away.TakeAwayFragmentAdapter;
import com.lannoren.appmakerstorenative.gadgets.take_away.TakeAwayItemFragment;
import com.lannoren.appmakerstorenative.gadgets.take_away.TakeAwayMainFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import com.sun.net.httpserver.HttpServer;

import standin.server.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The take-away shop on data/take_away.json: gadget Shop (50, EUR) with Bakery (Rye bread in two
 * sizes at 20% off, then Roll 02..25 at 1.50, two of Roll 02 in the cart) and Drinks (one
 * subcategory Soft drinks: Lemonade, and Cola that is sold out); gadget Deli (60) with the one
 * category Menu (Soup, Salad).
 */
@RunWith(RobolectricTestRunner.class)
public class TakeAwayShopTest {

    /**
     * Started anew in every setUp; itemRequests reads its log of received requests.
     */
    private StandInServer mServer;
    /**
     * The launched main activity whose home list opens the gadgets.
     */
    private MainActivity mMain;

    @Before
    public void setUp() throws Exception {
        // The server must listen before the service and activity start, since the home list is
        // fetched as soon as the activity is set up.
        mServer = TestHost.startServer("data/take_away.json");
        TestHost.bindSpiceService();
        mMain = TestHost.startMain();
        // Blocks until exactly two home entries exist, so open(0) and open(1) tap loaded entries
        // rather than an empty list.
        TestHost.homeList(mMain, 2);
    }

    @After
    public void tearDown() {
        // Frees the shared loopback port for the next test's server.
        TestHost.stopServer();
    }

    // Helpers

    /**
     * Taps the home list's entry and builds the gadget screen it starts.
     */
    private GadgetActivity open(int position) throws Exception {
        return TestHost.openGadget(mMain, position);
    }

    /**
     * The product list of the current screen once it holds count rows (header included).
     */
    private static RecyclerView list(GadgetActivity gadget, int count) throws Exception {
        // Counts include the header row, so a category showing its first page of 20 products waits
        // for 21.
        return list(TestHost.screen(gadget).getView(), R.id.rvProducts, count);
    }

    private static RecyclerView list(View root, int id, final int count) throws Exception {
        final RecyclerView rv = (RecyclerView) root.findViewById(id);
        // The count must match exactly; a count the list never reaches makes idleUntil fail after
        // thirty seconds.
        TestHost.idleUntil(() -> rv.getAdapter() != null && rv.getAdapter().getItemCount() == count);
        return rv;
    }

    /**
     * The row at the adapter position, scrolled into view.
     */
    private static View row(RecyclerView rv, int position) {
        rv.scrollToPosition(position);
        shadowOf(Looper.getMainLooper()).idle();
        // Without the scroll and idle, an off-screen row has no view holder and this dereference
        // throws.
        return rv.findViewHolderForAdapterPosition(position).itemView;
    }

    private static String text(View view, int id) {
        TextView textView = (TextView) view.findViewById(id);
        // Hidden and gone views read as null, which lets tests assertNull on badges and discounts
        // that should not show.
        return textView.getVisibility() == View.VISIBLE ? textView.getText().toString() : null;
    }

    private static void waitForText(final View view, final int id, final String text) throws Exception {
        // Calling equals on the expected text keeps a null from a hidden view from throwing while
        // waiting.
        TestHost.idleUntil(() -> text.equals(text(view, id)));
    }

    /**
     * Scrolls down until the list holds count rows.
     */
    private static void scrollTo(final RecyclerView rv, final int count) throws Exception {
        // from the top, as a user's finger would
        rv.scrollToPosition(0);
        shadowOf(Looper.getMainLooper()).idle();
        TestHost.idleUntil(() -> {
            // Each pass scrolls far enough to reach the end, which makes the list load its next
            // page; the loop stops once the total row count matches.
            rv.scrollBy(0, 2000);
            return rv.getAdapter().getItemCount() == count;
        });
    }

    private static Menu menu(GadgetActivity gadget) throws Exception {
        final Toolbar toolbar = (Toolbar) gadget.findViewById(android.support.v7.appcompat.R.id.action_bar);
        // Waiting for the view-mode item shows the gadget's menu has been inflated, so the search
        // item is present too.
        TestHost.idleUntil(() -> toolbar.getMenu().findItem(R.id.take_away_view_mode) != null);
        return toolbar.getMenu();
    }

    private static void search(GadgetActivity gadget, String query) throws Exception {
        ((SearchView) MenuItemCompat.getActionView(menu(gadget).findItem(R.id.search))).setQuery(query, true);
    }

    /**
     * The category title bar of the action bar.
     */
    private static View titleBar(GadgetActivity gadget) throws Exception {
        shadowOf(Looper.getMainLooper()).idle();
        // The idle lets a pending action-bar update install the custom view before it is read.
        return gadget.getSupportActionBar().getCustomView();
    }

    /**
     * A finger pulling the view from fromY to toY.
     */
    private static void pull(View view, float fromY, float toY) {
        long time = SystemClock.uptimeMillis();
        // Down at fromY, a move a quarter of the way, a move to toY, then up there; pull(swipe,
        // 50, 350) yields 50, 125, 350, 350.
        float[] ys = {fromY, fromY + (toY - fromY) / 4, toY, toY};
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
        for (int i = 0; i < ys.length; i++) {
            // Events are 50 ms apart at a fixed x of 100.
            MotionEvent event = MotionEvent.obtain(time, time + i * 50, actions[i], 100, ys[i], 0);
            view.dispatchTouchEvent(event);
            event.recycle();
        }
    }

    private List<String> itemRequests(String filter) {
        List<String> result = new ArrayList<>();
        for (String request : mServer.getRequests()) {
            // Keeps only item requests of gadget 50 that contain the filter text.
            if (request.startsWith("GET /api/v1/take_away/50/items") && request.contains(filter)) {
                // Returns the part after the first '?', so a request for page 1 of category_id=100
                // yields "category_id=100&page=1".
                result.add(request.substring(request.indexOf('?') + 1));
            }
        }
        return result;
    }

    private GadgetActivity openBakery() throws Exception {
        GadgetActivity shop = open(0);
        // Taps the first root category; 21 rows mean its header plus the first 20 products.
        row(list(shop, 2), 0).performClick();
        list(shop, 21);
        return shop;
    }

    @Test
    public void productListPagesToAll25() throws Exception {
        GadgetActivity shop = open(0);
        assertTrue(TestHost.screen(shop) instanceof TakeAwayMainFragment);
        RecyclerView rv = list(shop, 2);
        // Rye bread plus Roll 02 through Roll 25 make the 25 counted here.
        assertEquals("Bakery", text(row(rv, 0), android.R.id.text1));
        assertEquals("25", text(row(rv, 0), R.id.count));
        assertEquals("Drinks", text(row(rv, 1), android.R.id.text1));

        row(rv, 0).performClick();
        // The first page holds 20 products below the header.
        rv = list(shop, 21);
        // the category's header, then its first 20 products
        assertEquals("Bakery", text(row(rv, 0), R.id.text_view));
        assertEquals("Rye bread", text(row(rv, 1), android.R.id.text1));
        assertEquals("Roll 20", text(row(rv, 20), android.R.id.text1));
        // Header plus all 25 products; the second page appends the last 5.
        scrollTo(rv, 26);
        assertEquals("Roll 25", text(row(rv, 25), android.R.id.text1));
    }

    private static int modeIconColor(GadgetActivity shop) throws Exception {
        // One pixel of the icon bitmap serves as its fingerprint; the cast requires the icon to be
        // a BitmapDrawable.
        return ((BitmapDrawable) menu(shop).findItem(R.id.take_away_view_mode).getIcon()).getBitmap().getPixel(4, 4);
    }

    @Test
    public void listAndGridToggleStaysAfterARestart() throws Exception {
        GadgetActivity shop = open(0);
        RecyclerView rv = list(shop, 2);
        // A new shop opens in list mode with list-type rows.
        assertFalse(rv.getLayoutManager() instanceof GridLayoutManager);
        assertEquals(TakeAwayFragmentAdapter.VIEW_TYPE_LIST, rv.getAdapter().getItemViewType(0));
        int icon = modeIconColor(shop);

        // Triggers the menu action just as a tap on the toggle would.
        menu(shop).performIdentifierAction(R.id.take_away_view_mode, 0);
        assertTrue(rv.getLayoutManager() instanceof GridLayoutManager);
        assertEquals(TakeAwayFragmentAdapter.VIEW_TYPE_GRID, rv.getAdapter().getItemViewType(0));
        // The toggle's icon tells the two modes apart.
        assertNotEquals(icon, modeIconColor(shop));

        shop.finish();
        // A newly built activity still shows the grid, so the chosen mode outlives the activity
        // instance.
        GadgetActivity again = open(0);
        rv = list(again, 2);
        assertTrue(rv.getLayoutManager() instanceof GridLayoutManager);
        assertEquals(TakeAwayFragmentAdapter.VIEW_TYPE_GRID, rv.getAdapter().getItemViewType(0));
    }

    @Test
    public void searchFindsAProductByName() throws Exception {
        GadgetActivity shop = open(0);
        list(shop, 2);
        search(shop, "rye");
        // The result shows one row with no category header.
        RecyclerView rv = list(shop, 1);
        assertEquals("Rye bread", text(row(rv, 0), android.R.id.text1));
    }

    @Test
    public void pullLoadsTheNextCategory() throws Exception {
        GadgetActivity shop = openBakery();
        // The swipe layout handles pulls at both the top and the bottom.
        View swipe = TestHost.screen(shop).getView().findViewById(R.id.bottomSwipeRefreshLayout);

        // from the top: the category before Bakery, round to Drinks
        pull(swipe, 50, 350);
        // Two rows: Drinks' header and its single subcategory.
        RecyclerView rv = list(shop, 2);
        assertEquals("Drinks", text(row(rv, 0), R.id.text_view));
        assertEquals("Soft drinks", text(row(rv, 1), android.R.id.text1));

        // from the bottom: the category after Drinks, round to Bakery
        pull(swipe, 350, 50);
        // Back to Bakery's header and first 20 products.
        rv = list(shop, 21);
        assertEquals("Bakery", text(row(rv, 0), R.id.text_view));
    }

    @Test
    public void categoryPickerChoosesAnotherCategory() throws Exception {
        GadgetActivity shop = open(0);
        list(shop, 2);
        titleBar(shop).performClick();
        // Robolectric only records the started picker, so the test builds it from the recorded
        // intent.
        ShadowActivity.IntentForResult request = shadowOf(shop).getNextStartedActivityForResult();
        assertEquals(ChooseCategoryActivity.class.getName(), request.intent.getComponent().getClassName());

        ChooseCategoryActivity chooser = Robolectric.buildActivity(ChooseCategoryActivity.class, request.intent).setup().get();
        // One row for each root category.
        RecyclerView categories = list(chooser.findViewById(R.id.fCategories), R.id.rvCategories, 2);
        assertEquals("Drinks", text(row(categories, 1), R.id.tvTitle));
        row(categories, 1).performClick();
        // Drinks itself (it holds products), then its subcategory
        RecyclerView subcategories = list(chooser.findViewById(R.id.fSubcategories), R.id.rvCategories, 2);
        assertEquals("Drinks", text(row(subcategories, 0), R.id.tvTitle));
        // Choosing Soft drinks closes the picker with RESULT_OK.
        row(subcategories, 1).performClick();
        assertTrue(chooser.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(chooser).getResultCode());

        // The picker's result is handed back by hand, paired with the request it answers.
        shadowOf(shop).receiveResult(request.intent, Activity.RESULT_OK, shadowOf(chooser).getResultIntent());
        // The Soft drinks header plus Lemonade and Cola.
        RecyclerView rv = list(shop, 3);
        assertEquals("Soft drinks", text(row(rv, 0), R.id.text_view));
        assertEquals("Lemonade", text(row(rv, 1), android.R.id.text1));
        // The parent category becomes the title and the chosen subcategory the subtitle.
        assertEquals("Drinks", text(titleBar(shop), R.id.tvTitle));
        assertEquals("Soft drinks", text(titleBar(shop), R.id.tvSubtitle));

        // opened again, the picker starts at the shown category's subcategories
        titleBar(shop).performClick();
        request = shadowOf(shop).getNextStartedActivityForResult();
        chooser = Robolectric.buildActivity(ChooseCategoryActivity.class, request.intent).setup().get();
        subcategories = list(chooser.findViewById(R.id.fSubcategories), R.id.rvCategories, 2);
        // The second picker opens straight at the subcategory level, with Soft drinks listed after
        // Drinks.
        assertEquals("Soft drinks", text(row(subcategories, 1), R.id.tvTitle));
    }

    @Test
    public void aPageWithNoItemListKeepsTheCategoriesShown() throws Exception {
        GadgetActivity shop = open(0);
        list(shop, 2);
        titleBar(shop).performClick();
        ChooseCategoryActivity chooser = Robolectric.buildActivity(ChooseCategoryActivity.class,
                shadowOf(shop).getNextStartedActivityForResult().intent).setup().get();
        RecyclerView categories = list(chooser.findViewById(R.id.fCategories), R.id.rvCategories, 2);

        // a server that answers the next page with no item list
        TestHost.stopServer();
        // Takes over the same loopback port that the app's configured URLs name, so the app
        // reaches this server instead; a backlog of 0 uses the system default.
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), TestHost.PORT), 0);
        server.createContext("/", exchange -> {
            // Every path gets this body, whose item list is null.
            byte[] body = "{\"items\": null, \"total_pages_count\": 1}".getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().add("Content-Type", "application/json");
            // The length sent must equal the body's byte count.
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        try {
            CategoryListFragment fragment = (CategoryListFragment) chooser.getSupportFragmentManager()
                    .findFragmentById(R.id.fCategories);
            // Asks for page 2 directly, which this server answers with the null list.
            fragment.fetchCategoriesByPage(2);
            // The progress view turning GONE signals the request has finished.
            TestHost.idleUntil(() -> chooser.findViewById(R.id.fCategories).findViewById(R.id.rlProgress)
                    .getVisibility() == View.GONE);
            // The two categories shown before the request are still listed.
            assertEquals(2, categories.getAdapter().getItemCount());
        } finally {
            // Runs even when an assertion fails, so the port is freed; tearDown only stops the
            // shared server.
            server.stop(0);
        }
    }

    @Test
    public void addAndRemoveChangeBadgeAndCounts() throws Exception {
        GadgetActivity shop = openBakery();
        View view = TestHost.screen(shop).getView();
        RecyclerView rv = list(shop, 21);
        // The badge starts at 2 because of the two Roll 02 in the cart.
        waitForText(view, R.id.tvCount, "2");
        // Row 2 is Roll 02, since row 1 is Rye bread.
        waitForText(row(rv, 2), R.id.tvCountInCart, "2");

        // Adding Roll 02 gives 3; adding Rye bread gives 4 and shows 1 on its row; removing a Roll
        // 02 returns the badge to 3 and the row to 2.
        row(rv, 2).findViewById(R.id.btnAddToCart).performClick();
        waitForText(view, R.id.tvCount, "3");
        assertEquals("3", text(row(rv, 2), R.id.tvCountInCart));
        row(rv, 1).findViewById(R.id.btnAddToCart).performClick();
        waitForText(view, R.id.tvCount, "4");
        assertEquals("1", text(row(rv, 1), R.id.tvCountInCart));
        row(rv, 2).findViewById(R.id.btnRemoveFromCart).performClick();
        waitForText(view, R.id.tvCount, "3");
        assertEquals("2", text(row(rv, 2), R.id.tvCountInCart));

        // Cola is sold out
        search(shop, "cola");
        rv = list(shop, 2);
        // The added product is turned away with a toast.
        row(rv, 1).findViewById(R.id.btnAddToCart).performClick();
        TestHost.idleUntil(() -> "This product is not available".equals(ShadowToast.getTextOfLatestToast()));
        // The badge stays at 3 and the row shows no count.
        assertEquals("3", text(view, R.id.tvCount));
        assertNull(text(row(rv, 1), R.id.tvCountInCart));
    }

    @Test
    public void productOpensItsScreen() throws Exception {
        GadgetActivity shop = openBakery();
        row(list(shop, 21), 1).performClick();
        // Tapping Rye bread replaces the list with the product screen in the same container.
        assertTrue(TestHost.screen(shop) instanceof TakeAwayItemFragment);
        View view = TestHost.screen(shop).getView();
        assertEquals("Rye bread", text(view, R.id.tvProductName));
        assertEquals("750 g", text(view, R.id.tvProductSubtitle));
        assertEquals("Offer", text(view, R.id.tvStatus));
        ViewGroup prices = (ViewGroup) view.findViewById(R.id.llPrices);
        // Each size lists the discounted price before the regular one: 3.50 at 20% off is 2.80.
        assertEquals("Loaf: 2.80 3.50 EUR", ((TextView) prices.getChildAt(0)).getText().toString());
        // 6.50 at 20% off is 5.20.
        assertEquals("Double: 5.20 6.50 EUR", ((TextView) prices.getChildAt(1)).getText().toString());
        assertEquals("Discount 20.0%", text(view, R.id.tvDiscount));
        assertEquals("2 pcs. in pack", text(view, R.id.tvPiecesInPack));
        assertEquals("4000000010010", text(view, R.id.tvBarcode1));
        // Category as title, product as subtitle.
        assertEquals("Bakery", text(titleBar(shop), R.id.tvTitle));
        assertEquals("Rye bread", text(titleBar(shop), R.id.tvSubtitle));
        waitForText(view, R.id.tvCount, "2");
        // The badge counts the whole cart, while this product has none, so its own count is
        // hidden.
        assertNull(text(view, R.id.tvCountInCart));

        view.findViewById(R.id.btnAddToCart).performClick();
        waitForText(view, R.id.tvCount, "3");
        assertEquals("In cart: 1", text(view, R.id.tvCountInCart));
        view.findViewById(R.id.btnRemoveFromCart).performClick();
        waitForText(view, R.id.tvCount, "2");
        // Removing the only unit hides the count again.
        assertNull(text(view, R.id.tvCountInCart));
    }

    @Test
    public void priceShowsTheFirstSizeAndTheDiscountStruckThrough() throws Exception {
        GadgetActivity shop = openBakery();
        RecyclerView rv = list(shop, 21);
        TextView price = (TextView) row(rv, 1).findViewById(R.id.take_away_price);
        // The list shows only the first size's prices.
        assertEquals("2.80 3.50 EUR", price.getText().toString());
        Spanned spanned = (Spanned) price.getText();
        StrikethroughSpan[] struck = spanned.getSpans(0, spanned.length(), StrikethroughSpan.class);
        // Exactly one span, covering only the regular price.
        assertEquals(1, struck.length);
        assertEquals("3.50", spanned.subSequence(spanned.getSpanStart(struck[0]), spanned.getSpanEnd(struck[0])).toString());
        // The list shows the bare percentage without the label used on the product screen.
        assertEquals("20.0%", text(row(rv, 1), R.id.tvDiscount));

        assertEquals("1.50 EUR", text(row(rv, 2), R.id.take_away_price));
        // A product without a discount has a single price and no discount view.
        assertNull(text(row(rv, 2), R.id.tvDiscount));
    }

    @Test
    public void pagesAppendUntilTheLastAndTheQueryGoesWithEach() throws Exception {
        GadgetActivity shop = openBakery();
        RecyclerView rv = list(shop, 21);
        scrollTo(rv, 26);
        rv.scrollToPosition(0);
        shadowOf(Looper.getMainLooper()).idle();
        // A further scroll past the end after the last page has loaded.
        rv.scrollBy(0, 3000);
        shadowOf(Looper.getMainLooper()).idle();
        // Still only two page requests, so nothing is requested past the last page.
        assertEquals(Arrays.asList("category_id=100&page=1", "category_id=100&page=2"), itemRequests("category_id=100"));
        assertEquals(26, rv.getAdapter().getItemCount());

        search(shop, "roll");
        rv = list(shop, 21);
        // 24 matching rolls plus the header make 25.
        scrollTo(rv, 25);
        // The query is sent with the same category on each page.
        assertEquals(Arrays.asList("category_id=100&page=1&query=roll", "category_id=100&page=2&query=roll"),
                itemRequests("query"));
    }

    @Test
    public void aLevelWithOneCategoryStepsIntoIt() throws Exception {
        // the root holds only Menu
        GadgetActivity deli = open(1);
        RecyclerView rv = list(deli, 3);
        // The only root category is shown directly, with its header, Soup and Salad.
        assertEquals("Menu", text(row(rv, 0), R.id.text_view));
        assertEquals("Soup", text(row(rv, 1), android.R.id.text1));
        // The title remains the gadget's name.
        assertEquals("Deli", text(titleBar(deli), R.id.tvTitle));
        // with one category the picker goes back to the root level
        titleBar(deli).performClick();
        // With one category, tapping the title starts the gadget screen rather than the picker.
        Intent root = shadowOf(deli).getNextStartedActivity();
        assertEquals(GadgetActivity.class.getName(), root.getComponent().getClassName());
        // CLEAR_TOP brings back the existing screen instead of stacking a new one.
        assertTrue((root.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);

        // Drinks holds only Soft drinks
        GadgetActivity shop = open(0);
        row(list(shop, 2), 1).performClick();
        // Tapping Drinks lands inside its single subcategory: header, Lemonade and Cola.
        rv = list(shop, 3);
        assertEquals("Soft drinks", text(row(rv, 0), R.id.text_view));
        assertEquals("Drinks", text(titleBar(shop), R.id.tvTitle));
    }

    @Test
    public void cartCountsFollowTheCartAndDropAtZero() throws Exception {
        GadgetActivity shop = openBakery();
        View view = TestHost.screen(shop).getView();
        RecyclerView rv = list(shop, 21);
        waitForText(row(rv, 2), R.id.tvCountInCart, "2");

        row(rv, 2).findViewById(R.id.btnRemoveFromCart).performClick();
        // First removal: the badge and the row both drop to 1.
        waitForText(view, R.id.tvCount, "1");
        assertEquals("1", text(row(rv, 2), R.id.tvCountInCart));
        row(rv, 2).findViewById(R.id.btnRemoveFromCart).performClick();
        // At zero the badge reads 0 while the row's count is hidden.
        waitForText(view, R.id.tvCount, "0");
        assertNull(text(row(rv, 2), R.id.tvCountInCart));
        // and starts again from the next add
        row(rv, 2).findViewById(R.id.btnAddToCart).performClick();
        // Adding again shows 1 on both.
        waitForText(view, R.id.tvCount, "1");
        assertEquals("1", text(row(rv, 2), R.id.tvCountInCart));
    }
}
