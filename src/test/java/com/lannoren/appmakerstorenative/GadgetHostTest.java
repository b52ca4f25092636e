/*
 * Robolectric tests of the gadget screens: opening from the home list, the fallback for an unknown
 * gadget key, the sub-gadget strip, the side menu and its round trip through MainActivity, and
 * Back and Up handling. Before each test, setUp starts the test server with data/host.json, binds
 * the service, starts MainActivity and waits for the three home entries. Content loads
 * asynchronously, so helpers run the looper through TestHost.idleUntil until adapters appear or
 * the content is saved. tearDown stops the server after every test.
 */
package com.lannoren.appmakerstorenative;

import android.content.Intent;
import android.database.ContentObserver;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;

import com.lannoren.appmakerstorenative.data.AppProvider;
import com.lannoren.appmakerstorenative.fragments.GadgetListFragment;
import com.lannoren.appmakerstorenative.gadgets.information.InformationMainFragment;
import com.lannoren.appmakerstorenative.gadgets.take_away.TakeAwayMainFragment;
import com.lannoren.appmakerstorenative.utils.GadgetParamBundle;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.atomic.AtomicBoolean;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The gadget host with a take-away gadget "Shop", an information gadget "About" whose
 * strip shows "News" (a sub-gadget) and "Shop", and "Coupons" of an unknown key.
 */
@RunWith(RobolectricTestRunner.class)
public class GadgetHostTest {

    /**
     * Kept as a controller, not a bare activity, so tests can drive MainActivity's lifecycle later
     * with pause, newIntent and resume.
     */
    private ActivityController<MainActivity> mMain;

    /**
     * A child screen of a gadget.
     */
    public static class ChildScreen extends Fragment {
    }

    @Before
    public void setUp() throws Exception {
        TestHost.startServer("data/host.json");
        TestHost.bindSpiceService();
        mMain = TestHost.startMainController();
        // The tests then index home positions 0 to 2 directly.
        TestHost.homeList(mMain.get(), 3);
    }

    @After
    public void tearDown() {
        TestHost.stopServer();
    }

    private GadgetActivity openFromHome(int position) {
        // The position is an index into the home list: 0 is Shop, 1 is About, 2 is Coupons.
        return TestHost.openGadget(mMain.get(), position);
    }

    private static ListView menu(final GadgetActivity gadget) throws Exception {
        final ListView menu = (ListView) gadget.findViewById(R.id.lvMenuItems);
        // The menu adapter is attached only after loading, so the helper waits for it.
        TestHost.idleUntil(() -> menu.getAdapter() != null);
        return menu;
    }

    /**
     * Hands the intent to the running MainActivity (single top), which fetches the content
     * again; waits until that is saved, so no late write reaches the next test.
     */
    private void deliverToMain(Intent intent) throws Exception {
        // An AtomicBoolean, because the observer has no handler and its onChange may run outside
        // the test thread.
        final AtomicBoolean saved = new AtomicBoolean();
        mMain.get().getContentResolver().registerContentObserver(AppProvider.contentUri("gadget"), false,
                new ContentObserver(null) {
                    @Override
                    public void onChange(boolean selfChange) {
                        saved.set(true);
                    }
                });
        // Pausing, delivering and resuming follows the lifecycle order in which a running
        // single-top activity receives onNewIntent.
        mMain.pause().newIntent(intent).resume();
        TestHost.idleUntil(saved::get);
    }

    @Test
    public void homeListOpensEachGadgetOnItsScreenWithItsTitle() {
        GadgetActivity shop = openFromHome(0);
        assertEquals("Shop", shop.getTitle().toString());
        assertTrue(TestHost.screen(shop) instanceof TakeAwayMainFragment);
        Bundle args = TestHost.screen(shop).getArguments();
        // For a top-level gadget, the gadget id and the parent id are both its own id, 10.
        assertEquals(10, GadgetParamBundle.getGadgetId(args));
        assertEquals(10, GadgetParamBundle.getParentId(args));

        GadgetActivity about = openFromHome(1);
        assertEquals("About", about.getTitle().toString());
        assertTrue(TestHost.screen(about) instanceof InformationMainFragment);
    }

    @Test
    public void unknownKeyShowsNotImplementedWithTitleAndMenu() throws Exception {
        GadgetActivity coupons = openFromHome(2);
        assertEquals("Coupons", coupons.getTitle().toString());
        // An unknown key shows only a toast with no screen fragment, yet the menu is still built:
        // the home entry plus the three gadgets.
        assertEquals("This gadget is not implemented yet", ShadowToast.getTextOfLatestToast());
        assertNull(TestHost.screen(coupons));
        assertEquals(4, menu(coupons).getAdapter().getCount());
    }

    @Test
    public void subGadgetStripShowsTheGadgetsSubGadgetsAndATapOpensOne() throws Exception {
        final GadgetActivity about = openFromHome(1);
        final GridView strip = (GridView) about.findViewById(R.id.gvSubGadgets);
        TestHost.idleUntil(() -> strip.getAdapter() != null);
        assertEquals(View.VISIBLE, about.findViewById(R.id.subgadgets).getVisibility());
        // The strip lists News (21), then Shop (10).
        assertEquals(2, strip.getAdapter().getCount());
        assertEquals(21, strip.getAdapter().getItemId(0));
        assertEquals(10, strip.getAdapter().getItemId(1));

        TestHost.tap(strip, 0);
        // The tap starts a new GadgetActivity, which the test follows from the started intent.
        GadgetActivity news = TestHost.follow(about, GadgetActivity.class);
        assertEquals("News", news.getTitle().toString());
        assertTrue(TestHost.screen(news) instanceof InformationMainFragment);
        assertEquals(21, GadgetParamBundle.getGadgetId(TestHost.screen(news).getArguments()));

        // A gadget without sub-gadgets hides the strip.
        final GadgetActivity shop = openFromHome(0);
        // Visibility changes only after content loads, so the test waits instead of asserting at
        // once.
        TestHost.idleUntil(() -> shop.findViewById(R.id.subgadgets).getVisibility() == View.GONE);
    }

    @Test
    public void menuListsTopLevelGadgetsAndAnEntryOpensThroughMain() throws Exception {
        GadgetActivity shop = openFromHome(0);
        ListView menu = menu(shop);
        // The home entry, then the top-level gadgets by position; the sub-gadget News is not listed.
        assertEquals(4, menu.getAdapter().getCount());
        assertEquals(10, menu.getAdapter().getItemId(1));
        assertEquals(20, menu.getAdapter().getItemId(2));
        assertEquals(30, menu.getAdapter().getItemId(3));

        // Position 2 is About, id 20.
        TestHost.tap(menu, 2);
        Intent back = shadowOf(shop).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), back.getComponent().getClassName());
        // CLEAR_TOP brings back the existing MainActivity instead of stacking a new one.
        assertTrue((back.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
        assertEquals(20, back.getLongExtra(GadgetActivityDelegate.GADGET_ID_EXTRA, 0));
        assertEquals("information", back.getStringExtra(GadgetActivityDelegate.GADGET_KEY_EXTRA));

        // MainActivity (single top) gets the intent and opens the gadget.
        deliverToMain(back);
        // MainActivity in turn starts the gadget screen, checked through its started intent.
        GadgetActivity about = TestHost.follow(mMain.get(), GadgetActivity.class);
        assertEquals("About", about.getTitle().toString());
        assertTrue(TestHost.screen(about) instanceof InformationMainFragment);
    }

    @Test
    public void menuHomeEntryReturnsToTheHomeList() throws Exception {
        GadgetActivity shop = openFromHome(0);
        TestHost.tap(menu(shop), 0);
        Intent back = shadowOf(shop).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), back.getComponent().getClassName());
        // The home entry carries no gadget id, so MainActivity opens nothing.
        assertFalse(back.hasExtra(GadgetActivityDelegate.GADGET_ID_EXTRA));

        deliverToMain(back);
        // Runs pending main-thread work first, so a late start would show up in the next check.
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(TestHost.nextStartedActivity(mMain.get()));
        assertTrue(mMain.get().getSupportFragmentManager().findFragmentById(R.id.container) instanceof GadgetListFragment);
    }

    @Test
    public void backClosesAnOpenMenuBeforeLeaving() throws Exception {
        GadgetActivity shop = openFromHome(0);
        View view = menu(shop);
        // Walks up from the menu list to its SlidingMenu ancestor, since only the list has a known
        // id.
        while (!(view instanceof SlidingMenu)) {
            view = (View) view.getParent();
        }
        SlidingMenu slidingMenu = (SlidingMenu) view;
        // false skips the animation, so the menu is open at once.
        slidingMenu.showMenu(false);

        // The first Back only closes the menu; the second one finishes the activity.
        shop.onBackPressed();
        assertFalse(slidingMenu.isMenuShowing());
        assertFalse(shop.isFinishing());
        shop.onBackPressed();
        assertTrue(shop.isFinishing());
    }

    @Test
    public void childScreensGoOnTheBackStackWhenAskedAndUpPopsThenFinishes() {
        GadgetActivity about = openFromHome(1);
        Bundle first = new Bundle();
        first.putInt("n", 1);
        // false replaces the screen without a back-stack entry.
        about.onGadgetChildSelected(ChildScreen.class, first, false);
        assertEquals(1, TestHost.screen(about).getArguments().getInt("n"));
        assertEquals(0, about.getSupportFragmentManager().getBackStackEntryCount());

        Bundle second = new Bundle();
        second.putInt("n", 2);
        // true records the replacement on the back stack.
        about.onGadgetChildSelected(ChildScreen.class, second, true);
        assertEquals(2, TestHost.screen(about).getArguments().getInt("n"));
        assertEquals(1, about.getSupportFragmentManager().getBackStackEntryCount());

        // Up pops the back stack first, then leaves the gadget.
        shadowOf(about).clickMenuItem(android.R.id.home);
        // The first Up pops back to the screen with n = 1; the second, with an empty back stack,
        // finishes.
        assertEquals(1, TestHost.screen(about).getArguments().getInt("n"));
        assertFalse(about.isFinishing());
        shadowOf(about).clickMenuItem(android.R.id.home);
        assertTrue(about.isFinishing());
    }
}
