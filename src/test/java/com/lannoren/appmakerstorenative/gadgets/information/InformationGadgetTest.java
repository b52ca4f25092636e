/*
 * Robolectric tests of the information gadget. Each test opens a gadget from the home list, which
 * is fed by a local test server serving data/information.json, and waits with level() until the
 * current InformationMainFragment shows a given parent id and row count. It then reads bound rows
 * and the list header, taps items, types into the toolbar SearchView, or answers the tag filter
 * dialog. The helpers always look up the gadget's current screen afresh, so every read must follow
 * the wait for the level that the last action produced. setUp and tearDown start and stop the
 * server around each test, so each test begins from the same fixture.
 */
package com.lannoren.appmakerstorenative.gadgets.information;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.util.SparseArray;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.lannoren.appmakerstorenative.GadgetActivity;
import com.lannoren.appmakerstorenative.MainActivity;
import com.lannoren.appmakerstorenative.R;
import com.lannoren.appmakerstorenative.TestHost;
import com.lannoren.appmakerstorenative.gadgets.about_us.ContactsValueNormalizer;
import com.lannoren.appmakerstorenative.utils.RouteActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;

import static com.lannoren.appmakerstorenative.gadgets.information.InformationMainFragment.REQUEST_CODE;
import static com.lannoren.appmakerstorenative.gadgets.information.InformationMainFragment.RESULT_CODE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The information gadget from the home list: "Guide" holds "Places" (three children
 * tagged Food and/or Drinks, with addresses and coordinates) and "Contact" (a phone and an email);
 * "About" holds one item.
 */
@RunWith(RobolectricTestRunner.class)
public class InformationGadgetTest {

    /**
     * Started anew in setUp for every test; every gadget under test is opened from it.
     */
    private MainActivity mMain;

    @Before
    public void setUp() throws Exception {
        TestHost.startServer("data/information.json");
        TestHost.bindSpiceService();
        mMain = TestHost.startMain();
        TestHost.homeList(mMain, 2);
    }

    @After
    public void tearDown() {
        TestHost.stopServer();
    }

    /**
     * Position 0 is the Guide gadget (top level Places and Contact), and position 1 is About,
     * whose single item is "Our story".
     */
    private GadgetActivity open(int homePosition) {
        return TestHost.openGadget(mMain, homePosition);
    }

    private static InformationMainFragment screen(GadgetActivity gadget) {
        return (InformationMainFragment) TestHost.screen(gadget);
    }

    /**
     * Waits for the level of parentId to list the given number of rows.
     */
    private static InformationMainFragment level(GadgetActivity gadget, long parentId, int rows) throws Exception {
        // Matching the parent id as well as the row count keeps the wait from returning the
        // previous level. After tapping Places, the old top fragment (parent 10, two rows) must
        // not satisfy a wait for parent 11 with three rows.
        TestHost.idleUntil(() -> {
            InformationMainFragment f = screen(gadget);
            return f != null && f.getParentId() == parentId && f.getListAdapter() != null
                    && f.getListAdapter().getCount() == rows;
        });
        return screen(gadget);
    }

    private static View header(InformationMainFragment f) {
        ListView list = f.getListView();
        // The ListView's own adapter counts the header views, so position 0 is the header. row()
        // uses the list adapter, which does not include them.
        return list.getAdapter().getView(0, null, list);
    }

    private static String text(View view, int id) {
        View v = view.findViewById(id);
        // A view that is not VISIBLE yields null, which is how the tests assert that a count, tag
        // or results line is hidden. The id must belong to a TextView.
        return v.getVisibility() == View.VISIBLE ? ((TextView) v).getText().toString() : null;
    }

    /**
     * The bound row of the list under the header.
     */
    private static View row(InformationMainFragment f, int position) {
        return f.getListAdapter().getView(position, null, f.getListView());
    }

    private static int find(InformationMainFragment f, String title) {
        // Linear scan by title; the first match wins, and a missing title fails the test with an
        // AssertionError.
        for (int i = 0; i < f.getListAdapter().getCount(); i++) {
            if (title.equals(text(row(f, i), android.R.id.text1))) {
                return i;
            }
        }
        throw new AssertionError(title + " not listed");
    }

    private static void tap(InformationMainFragment f, String title) {
        ListView list = f.getListView();
        // ListView positions include the header views, so the adapter index is shifted. With one
        // header, "Places" at row 0 is clicked at position 1.
        int position = find(f, title) + list.getHeaderViewsCount();
        list.performItemClick(null, position, list.getItemIdAtPosition(position));
    }

    private static Menu menu(GadgetActivity gadget) throws Exception {
        Toolbar toolbar = (Toolbar) gadget.findViewById(R.id.action_bar);
        // Polls until the options menu holds the search item, so findItem is never called on an
        // empty menu.
        TestHost.idleUntil(() -> toolbar.getMenu().findItem(R.id.search) != null);
        return toolbar.getMenu();
    }

    private static void search(GadgetActivity gadget, String query) throws Exception {
        MenuItem item = menu(gadget).findItem(R.id.search);
        assertTrue(item.isVisible());
        // The action view is expanded and the main looper idled before setQuery. Passing false
        // sends the text as a change rather than a submit, and callers then wait for the filtered
        // level.
        MenuItemCompat.expandActionView(item);
        shadowOf(Looper.getMainLooper()).idle();
        ((SearchView) MenuItemCompat.getActionView(item)).setQuery(query, false);
    }

    private static AlertDialog openFilter(GadgetActivity gadget) throws Exception {
        Menu menu = menu(gadget);
        // Waits until the filter item is visible, then idles after the action so the tag dialog
        // fragment is shown and can be found by its canonical class name tag.
        TestHost.idleUntil(() -> menu.findItem(R.id.filter).isVisible());
        menu.performIdentifierAction(R.id.filter, 0);
        shadowOf(Looper.getMainLooper()).idle();
        return (AlertDialog) ((InformationDialogTagsFragment) gadget.getSupportFragmentManager()
                .findFragmentByTag(InformationDialogTagsFragment.class.getCanonicalName())).getDialog();
    }

    private static void choose(AlertDialog dialog, boolean and, String... tags) {
        // The mode is set first. Then each box whose checked state differs from the wanted tags is
        // toggled, so the boxes end up matching the tags whatever the dialog kept from the last
        // answer, before the positive button applies the choice.
        dialog.findViewById(and ? R.id.information_tags_and : R.id.information_tags_or).performClick();
        ViewGroup boxes = (ViewGroup) dialog.findViewById(R.id.information_tags_list);
        for (int i = 0; i < boxes.getChildCount(); i++) {
            CheckBox box = (CheckBox) boxes.getChildAt(i);
            if (box.isChecked() != Arrays.asList(tags).contains(box.getText().toString())) {
                box.performClick();
            }
        }
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    private static String titles(InformationMainFragment f) {
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < f.getListAdapter().getCount(); i++) {
            // Titles are joined with "|"; a hidden title would appear as "null".
            builder.append(i > 0 ? "|" : "").append(text(row(f, i), android.R.id.text1));
        }
        return builder.toString();
    }

    @Test
    public void listAndDrillDownWithHeader() throws Exception {
        GadgetActivity gadget = open(0);
        // The Guide's top level is parent 10 with two rows, and the Places row shows a child count
        // of "3".
        InformationMainFragment top = level(gadget, 10, 2);
        assertEquals("Places|Contact", titles(top));
        assertEquals("3", text(row(top, 0), R.id.count));

        tap(top, "Places");
        InformationMainFragment places = level(gadget, 11, 3);
        // Drilling into a level with several children pushes exactly one back stack entry.
        assertEquals(1, gadget.getSupportFragmentManager().getBackStackEntryCount());
        assertEquals("Places", text(header(places), android.R.id.text1));
        assertEquals("Places", gadget.getTitle().toString());
        assertEquals("<p>Where to go.</p>", shadowOf((android.webkit.WebView) header(places)
                .findViewById(R.id.web_view_description)).getLastLoadDataWithBaseURL().data);
        assertEquals("Harbour Cafe|Night Bar|Garden Bistro", titles(places));
        String tags = text(row(places, 2), R.id.tags);
        assertTrue(tags, tags.contains("Food") && tags.contains("Drinks"));
        // Garden Bistro has no children, so its row's count view is hidden.
        assertEquals(null, text(row(places, 2), R.id.count));

        tap(places, "Garden Bistro");
        // Id 113 has no children, so its level lists 0 rows and only the header carries its title,
        // address and tags.
        InformationMainFragment bistro = level(gadget, 113, 0);
        View header = header(bistro);
        assertEquals("Garden Bistro", text(header, android.R.id.text1));
        assertEquals("Park Lane 9", text(header, R.id.text_view_address));
        assertEquals("Drinks, Food", text(header, R.id.tags));
    }

    @Test
    public void levelWithOneChildOpensIt() throws Exception {
        GadgetActivity gadget = open(1);
        // The About level (parent 21) opens straight onto its one item, with an empty list under
        // the header.
        InformationMainFragment story = level(gadget, 21, 0);
        assertEquals("Our story", text(header(story), android.R.id.text1));
        // The one-item level was replaced, not stacked: Up leaves the gadget.
        assertEquals(0, gadget.getSupportFragmentManager().getBackStackEntryCount());
    }

    @Test
    public void searchFindsItemsOfTheWholeGadgetByTitlePart() throws Exception {
        GadgetActivity gadget = open(0);
        InformationMainFragment top = level(gadget, 10, 2);
        search(gadget, "bist");
        // Results stay on parent 10 but are drawn from the whole gadget: "bist" matches the
        // grandchild Garden Bistro, and the header reports the count.
        top = level(gadget, 10, 1);
        assertEquals("Garden Bistro", titles(top));
        assertEquals("Results found: 1", text(header(top), R.id.tvSearchResultsCount));
    }

    @Test
    public void tagFilterInOrAndInAndMode() throws Exception {
        GadgetActivity gadget = open(0);
        tap(level(gadget, 10, 2), "Places");
        level(gadget, 11, 3);

        // OR with Food keeps the Food-tagged items 111 and 113, so the header shows 2 results.
        choose(openFilter(gadget), false, "Food");
        InformationMainFragment places = level(gadget, 11, 2);
        assertEquals("Harbour Cafe|Garden Bistro", titles(places));
        assertEquals("Results found: 2", text(header(places), R.id.tvSearchResultsCount));

        // AND with both tags keeps only item 113, the one item carrying both.
        choose(openFilter(gadget), true, "Food", "Drinks");
        assertEquals("Garden Bistro", titles(level(gadget, 11, 1)));

        // "All" lifts the filter.
        AlertDialog dialog = openFilter(gadget);
        dialog.findViewById(R.id.information_tags_all).performClick();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        places = level(gadget, 11, 3);
        // With the filter lifted, the results line is hidden again.
        assertEquals(null, text(header(places), R.id.tvSearchResultsCount));
    }

    @Test
    public void contactTapOpensItsValueByType() throws Exception {
        GadgetActivity gadget = open(0);
        tap(level(gadget, 10, 2), "Contact");
        ViewGroup contacts = (ViewGroup) header(level(gadget, 12, 0)).findViewById(R.id.information_contacts_list);
        // The contacts arrive asynchronously, so the test waits for both rows before clicking.
        TestHost.idleUntil(() -> contacts.getChildCount() == 2);

        // The first row is the email and opens as mailto; the second is the phone and opens as
        // tel.
        contacts.getChildAt(0).performClick();
        Intent intent = shadowOf(gadget).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("mailto:hello@example.com", intent.getDataString());
        contacts.getChildAt(1).performClick();
        assertEquals("tel:+4940123456", shadowOf(gadget).getNextStartedActivity().getDataString());

        // No app for it.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        contacts.getChildAt(1).performClick();
        assertEquals(gadget.getString(R.string.error_activity_not_found), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void routeListsItemsWithCoordinatesAndHandsOneToAMap() throws Exception {
        // Night Bar lies west of Greenwich, at a negative longitude.
        GadgetActivity gadget = open(0);
        level(gadget, 10, 2);
        search(gadget, "a");
        // "a" matches five titles across the gadget: Places, Contact and the three places. The
        // route screen then keeps only the three that have coordinates.
        level(gadget, 10, 5);
        MenuItem route = menu(gadget).findItem(R.id.route);
        assertTrue(route.isVisible());
        menu(gadget).performIdentifierAction(R.id.route, 0);

        RouteActivity activity = TestHost.follow(gadget, RouteActivity.class);
        ListView list = (ListView) activity.findViewById(android.R.id.list);
        assertEquals(3, list.getAdapter().getCount());
        // Coordinates are shown as "lat, lng", and a negative value keeps its minus sign.
        assertEquals("53.4808, -2.2426", text(list.getAdapter().getView(1, null, list), R.id.route_coordinates));
        View first = list.getAdapter().getView(0, null, list);
        assertEquals("Harbour Cafe", text(first, android.R.id.text1));
        assertEquals("Harbour Street 1", text(first, android.R.id.text2));
        assertEquals("53.5438, 9.9661", text(first, R.id.route_coordinates));

        list.performItemClick(null, 0, 0);
        Intent map = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, map.getAction());
        // The geo URI repeats the coordinates in q, followed by the title in parentheses, with the
        // space encoded as %20.
        assertEquals("geo:53.5438,9.9661?q=53.5438,9.9661(Harbour%20Cafe)", map.getDataString());

        shadowOf(activity).clickMenuItem(android.R.id.home);
        assertTrue(activity.isFinishing());
    }

    /**
     * The list selection follows the dialog's answer: OR keeps untagged items and the checked
     * titles, AND keeps the items of the given tag ids, and nothing given in AND lists nothing.
     */
    @Test
    public void selectionFollowsTheFilterAnswer() throws Exception {
        GadgetActivity gadget = open(0);
        tap(level(gadget, 10, 2), "Places");
        InformationMainFragment places = level(gadget, 11, 3);
        Menu menu = menu(gadget);
        TestHost.idleUntil(() -> menu.findItem(R.id.filter).isVisible());

        // all=false and or_and=false select AND by tag ids. Ids 1 and 3 are the Food tags, so
        // items 111 and 113 remain.
        places.onActivityResult(REQUEST_CODE, RESULT_CODE, answer(false, false, 1, 3));
        assertEquals("Harbour Cafe|Garden Bistro", titles(level(gadget, 11, 2)));
        places.onActivityResult(REQUEST_CODE, RESULT_CODE, answer(false, false));
        level(gadget, 11, 0);
        // all=true lists every item regardless of mode; an empty AND answer lists none.
        places.onActivityResult(REQUEST_CODE, RESULT_CODE, answer(true, false));
        level(gadget, 11, 3);
        places.onActivityResult(REQUEST_CODE, RESULT_CODE, answer(false, false));
        level(gadget, 11, 0);
        places.onActivityResult(REQUEST_CODE, RESULT_CODE, answer(true, true));
        level(gadget, 11, 3);
        // Another request or result code changes nothing.
        places.onActivityResult(REQUEST_CODE, 1, answer(false, false));
        places.onActivityResult(7, RESULT_CODE, answer(false, false));
        shadowOf(Looper.getMainLooper()).idle();
        Thread.sleep(200);
        assertEquals(3, level(gadget, 11, 3).getListAdapter().getCount());

        // A search covers the whole gadget and matches tag titles too.
        search(gadget, "Drinks");
        // The search runs from parent 11 and matches the tag title Drinks, yielding items 112 and
        // 113.
        assertEquals("Night Bar|Garden Bistro", titles(level(gadget, 11, 2)));
    }

    private static Intent answer(boolean all, boolean or, Integer... tags) {
        // These are the extras the filter answer carries: all_list, or_and and array_list_tags
        // with Integer tag ids.
        return new Intent().putExtra("all_list", all).putExtra("or_and", or)
                .putIntegerArrayListExtra("array_list_tags", new ArrayList<>(Arrays.asList(tags)));
    }

    @Test
    public void tagsOfOneTitleMergeIntoOneChoice() throws Exception {
        GadgetActivity gadget = open(0);
        tap(level(gadget, 10, 2), "Places");
        level(gadget, 11, 3);
        openFilter(gadget);
        // The dialog's "tags" argument merges tags that share a title. Drinks joins tag ids 2 and
        // 4 over items 112 and 113, and Food joins ids 1 and 3 over items 111 and 113, listed
        // Drinks first.
        SparseArray<InformationMainFragment.TagInfoHolder> tags = gadget.getSupportFragmentManager()
                .findFragmentByTag(InformationDialogTagsFragment.class.getCanonicalName())
                .getArguments().getSparseParcelableArray("tags");
        assertEquals(2, tags.size());
        assertEquals("Drinks", tags.get(0).getName());
        assertEquals(Arrays.asList(2, 4), tags.get(0).getTagId());
        assertEquals(Arrays.asList(112, 113), tags.get(0).getItemId());
        assertEquals("Food", tags.get(1).getName());
        assertEquals(Arrays.asList(1, 3), tags.get(1).getTagId());
        assertEquals(Arrays.asList(111, 113), tags.get(1).getItemId());
    }

    @Test
    public void normalizerPerType() {
        assertEquals("tel:+4940123456", ContactsValueNormalizer.valueOf("phone").normalize("+49 (40) 123-456"));
        assertEquals("mailto:a@b.example", ContactsValueNormalizer.valueOf("email").normalize(" a@b.example"));
        assertEquals("mailto:a@b.example", ContactsValueNormalizer.valueOf("email").normalize("mailto:a@b.example"));
        assertEquals("http://shop.example", ContactsValueNormalizer.valueOf("web").normalize("shop.example"));
        assertEquals("https://shop.example/x", ContactsValueNormalizer.valueOf("web").normalize("https://shop.example/x"));
    }
}
