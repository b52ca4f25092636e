/*
 * Drives the stamp-card gadget end to end under Robolectric. Each test opens the stamp screen from
 * the home list, hands the queued starts of StampGeoService to one service controller, and feeds
 * simulated GPS fixes near or far from the stamps. It then checks the server's recorded answers,
 * the posted notifications, the stamp rows and the stamp_history_items table. Time moves only
 * through the main looper, so passMinutes both moves the clock and runs whatever was scheduled.
 * deliverServiceStarts must follow each screen opening, because the screen only queues its start;
 * mService and mLastStart then hold the running service and the stamp list it was last given.
 */
package com.lannoren.appmakerstorenative;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.lannoren.appmakerstorenative.data.AppProvider;
import com.lannoren.appmakerstorenative.gadgets.stamp.StampGeoService;
import com.lannoren.appmakerstorenative.gadgets.stamp.StampHistoryFragment;
import com.lannoren.appmakerstorenative.gadgets.stamp.StampMainFragment;
import com.lannoren.appmakerstorenative.gadgets.stamp.StampRadius;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import standin.server.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The stamp card with data/stamp.json: gadget "Stamp card" with the stamps "Cafe" and
 * "Bar" (radius 100 m, interval 10 min, limit 3), about 2 km apart. The stamp code and the
 * stand-in server read the wall clock through Robolectric's (instrumented packages), so the
 * device's and the server's time both pass with the main looper's.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = {"com.lannoren.appmakerstorenative.gadgets.stamp", "standin.server"})
public class StampCardTest {

    // The Cafe's coordinates. The Bar lies about 0.72 km north and 1.8 km east of it, far outside
    // either 100 m radius, so a fix near one stamp is never inside the other's.
    private static final double CAFE_LAT = 53.5438;
    private static final double CAFE_LNG = 9.9661;
    private static final double BAR_LAT = 53.5503;
    private static final double BAR_LNG = 9.9937;
    /** Degrees of latitude per metre. */
    private static final double METRE = 1 / 111195.0;

    // Refusal texts that the server's answer list holds verbatim: TIME_PERIOD when a stamp's
    // interval has not yet passed, LIMIT when its limit is used up.
    private static final String TIME_PERIOD = "Next stamp issuance is available after some time later";
    private static final String LIMIT = "Stamp issuances limit reached";

    // The server records every stamp answer it gives. mService stays null until the first
    // StampGeoService start is delivered, and a test that destroys the service sets it back to
    // null.
    private StandInServer mServer;
    private ServiceController<StampGeoService> mService;
    private ActivityController<GadgetActivity> mGadget;
    // mStartId gives each delivered start a fresh id, as Android would. mLastStart keeps the most
    // recent start's intent so tests can read the stamp list it carried.
    private int mStartId;
    private Intent mLastStart;

    @Before
    public void setUp() throws Exception {
        mServer = TestHost.startServer("data/stamp.json");
        TestHost.bindSpiceService();
        // the device's id, sent when no user is logged in
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(),
                Settings.Secure.ANDROID_ID, "device-1");
    }

    @After
    public void tearDown() {
        // Destroying a live service stops its location requests before the next test; a test that
        // already destroyed it has set the field to null.
        if (mService != null) {
            mService.destroy();
        }
        TestHost.stopServer();
    }

    /**
     * Starts the app, taps the stamp gadget on the home list and waits for its two stamps.
     */
    private GadgetActivity openStampScreen() throws Exception {
        // The gadget is entry 0 of the home list. followController catches the GadgetActivity that
        // the tap starts and keeps its controller in mGadget, so a test can pause and resume it.
        // Waiting for two rows also waits for the stamps to load.
        MainActivity main = TestHost.startMain();
        TestHost.tap(TestHost.homeList(main, 1), 0);
        mGadget = TestHost.followController(main, GadgetActivity.class);
        final GadgetActivity gadget = mGadget.get();
        TestHost.idleUntil(() -> rows(gadget).size() == 2);
        return gadget;
    }

    /**
     * The stamp screen's rows as "title amount".
     */
    private static List<String> rows(GadgetActivity gadget) {
        // Rows are built through the adapter rather than read from the ListView's children, so
        // they exist even though nothing was laid out. A missing list or adapter gives an empty
        // list, which lets idleUntil poll before the screen has loaded.
        List<String> rows = new ArrayList<>();
        ListView list = (ListView) gadget.findViewById(R.id.lvStamps);
        if (list != null && list.getAdapter() != null) {
            for (int i = 0; i < list.getAdapter().getCount(); i++) {
                View row = list.getAdapter().getView(i, null, list);
                rows.add(((TextView) row.findViewById(R.id.tvTitle)).getText() + " "
                        + ((TextView) row.findViewById(R.id.tvStampAmount)).getText());
            }
        }
        return rows;
    }

    /**
     * Android's part: each start of StampGeoService reaches the one running service; gives how
     * many did.
     */
    private int deliverServiceStarts() {
        // Drains every start the app has queued and drops starts of other services. The first
        // start builds and creates the service with its intent; later ones swap the intent on the
        // same controller, so all starts reach one instance, as on a device. For example, two
        // queued starts after ids 0 run startCommand with ids 1 and 2 on one service and return 2.
        int delivered = 0;
        Intent intent;
        while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
            if (!StampGeoService.class.getName().equals(intent.getComponent().getClassName())) {
                continue;
            }
            if (mService == null) {
                mService = Robolectric.buildService(StampGeoService.class, intent).create();
            } else {
                mService.withIntent(intent);
            }
            mService.startCommand(0, ++mStartId);
            mLastStart = intent;
            delivered++;
        }
        return delivered;
    }

    // Simulates a 5 m accurate GPS fix and then runs the main looper, so listeners on the main
    // thread get it at once. The fix is timed with SystemClock.uptimeMillis, so it moves with
    // passMinutes.
    private static void locate(double latitude, double longitude) {
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        location.setAccuracy(5);
        location.setTime(SystemClock.uptimeMillis());
        LocationManager locationManager = (LocationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.LOCATION_SERVICE);
        shadowOf(locationManager).simulateLocation(location);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Waits until the app shows the stamp's notification with this count, and hands the service
     * the start that the stamp screen's reload makes.
     */
    private void awaitStamp(final int stampId, int collected) throws Exception {
        // Polls until the notification with id stampId shows this count. A stamp's later
        // notifications reuse its id, so collected 2 matches only after the second issue. The
        // second wait hands over the start that the reload queues, which carries the updated stamp
        // list.
        final String text = "You have a new stamp! Stamps collected: " + collected;
        TestHost.idleUntil(() -> {
            Notification notification = shadowOf(notificationManager()).getNotification(stampId);
            return notification != null && text.equals(text(notification));
        });
        TestHost.idleUntil(() -> deliverServiceStarts() > 0);
    }

    /**
     * Waits until the server has given n answers, and a little for the last one's way back.
     */
    private void awaitAnswers(final int n) throws Exception {
        // Waits for at least n answers, not exactly n. Then 25 rounds of a 20 ms sleep and a
        // looper run, about half a second, let the last response reach the main thread, and any
        // start queued meanwhile is delivered.
        TestHost.idleUntil(() -> mServer.getStampAnswers().size() >= n);
        for (int i = 0; i < 25; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        deliverServiceStarts();
    }

    private static NotificationManager notificationManager() {
        return (NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE);
    }

    private static List<Notification> notifications() {
        return shadowOf(notificationManager()).getAllNotifications();
    }

    // String.valueOf turns a missing text into "null", so a comparison fails instead of throwing.
    private static String text(Notification notification) {
        return String.valueOf(notification.extras.getCharSequence(Notification.EXTRA_TEXT));
    }

    // Runs the main looper one second longer than the given minutes, so a wait of exactly that
    // length has already run out. For example, passMinutes(10) idles 601 s, just past a 10-minute
    // interval.
    private static void passMinutes(long minutes) {
        shadowOf(Looper.getMainLooper()).idleFor(minutes * 60 + 1, TimeUnit.SECONDS);
    }

    // Counts every row of stamp_history_items; in these tests each issued stamp adds one row.
    private static int historyRows() {
        Cursor cursor = RuntimeEnvironment.getApplication().getContentResolver()
                .query(AppProvider.contentUriNoNotify("stamp_history_items"), null, null, null, null);
        int count = cursor.getCount();
        cursor.close();
        return count;
    }

    // Ids of the stamps the service was last started with. This needs a delivered start first,
    // since mLastStart is null before one.
    private List<Long> startedStampIds() {
        List<Long> ids = new ArrayList<>();
        ArrayList<StampRadius> list = mLastStart.getParcelableArrayListExtra(StampGeoService.STAMP_RADIUS_LIST);
        for (StampRadius radius : list) {
            ids.add(radius.getId());
        }
        return ids;
    }

    @Test
    public void stampScreenListsTheStampsAndStartsTheService() throws Exception {
        // Before any stamp, the service receives both stamps, Cafe first with id 301 of gadget 30,
        // the radius and interval from the data, and lastUpdate -1.
        GadgetActivity gadget = openStampScreen();
        assertEquals("Stamp card", gadget.getTitle().toString());
        assertEquals(Arrays.asList("Cafe 0 / 3", "Bar 0 / 3"), rows(gadget));

        deliverServiceStarts();
        ArrayList<StampRadius> list = mLastStart.getParcelableArrayListExtra(StampGeoService.STAMP_RADIUS_LIST);
        assertEquals(2, list.size());
        StampRadius cafe = list.get(0);
        assertEquals(301, cafe.getId());
        assertEquals(30, cafe.getGadgetId());
        assertEquals("Stamp card", cafe.getTitleGadget());
        assertEquals(100f, cafe.getRadius(), 0);
        assertEquals(10, cafe.getInterval());
        assertEquals(-1, cafe.getLastUpdate());
    }

    @Test
    public void locationNearAStampIssuesItAndPostsTheNotification() throws Exception {
        GadgetActivity gadget = openStampScreen();
        deliverServiceStarts();
        // 50 m north of the Cafe, inside its 100 m radius.
        locate(CAFE_LAT + 50 * METRE, CAFE_LNG);
        awaitStamp(301, 1);

        Notification notification = notifications().get(0);
        assertEquals("Stamp card", String.valueOf(notification.extras.getCharSequence(Notification.EXTRA_TITLE)));
        assertEquals("You have a new stamp! Stamps collected: 1", text(notification));
        // The content intent may save several intents; the last one is the screen the notification
        // opens.
        Intent[] opens = shadowOf(notification.contentIntent).getSavedIntents();
        Intent open = opens[opens.length - 1];
        assertEquals(GadgetActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(StampMainFragment.class.getName(), open.getStringExtra(GadgetActivityDelegate.FRAGMENT_NAME));

        // Exactly one request reached the server, and both the reloaded screen and the history
        // table show that one stamp.
        assertEquals(Collections.singletonList("issued"), mServer.getStampAnswers());
        TestHost.idleUntil(() -> rows(gadget).contains("Cafe 1 / 3"));
        assertEquals(1, historyRows());
    }

    @Test
    public void secondStampInsideTheIntervalIsRefusedByTheTimePeriodRule() throws Exception {
        openStampScreen();
        deliverServiceStarts();
        locate(CAFE_LAT + 50 * METRE, CAFE_LNG);
        awaitStamp(301, 1);

        // The app starts again two minutes later: the content knows nothing of the stamp, so the
        // service asks the server, which refuses.
        passMinutes(2);
        // A second openStampScreen builds fresh activities, while mService stays the same instance
        // and receives the new start.
        openStampScreen();
        deliverServiceStarts();
        // 30 m south, inside the radius again, but only about 2 minutes after the first stamp,
        // within the 10-minute interval.
        locate(CAFE_LAT - 30 * METRE, CAFE_LNG);
        awaitAnswers(2);

        // The refusal posts no new notification and adds no history row.
        assertEquals(Arrays.asList("issued", TIME_PERIOD), mServer.getStampAnswers());
        assertEquals("You have a new stamp! Stamps collected: 1", text(notifications().get(0)));
        assertEquals(1, historyRows());
    }

    @Test
    public void atTheLimitTheStampLeavesTheList() throws Exception {
        GadgetActivity gadget = openStampScreen();
        deliverServiceStarts();
        // Three stamps 10 minutes and 1 second apart reach the limit of 3; the first round does
        // not wait.
        for (int i = 1; i <= 3; i++) {
            if (i > 1) {
                passMinutes(10);
            }
            locate(CAFE_LAT + 50 * METRE, CAFE_LNG);
            awaitStamp(301, i);
        }
        TestHost.idleUntil(() -> rows(gadget).contains("Cafe 3 / 3"));
        // After the third stamp, the reload restarts the service with the Bar alone.
        assertEquals(Collections.singletonList(302L), startedStampIds());
    }

    @Test
    public void locationFarFromEveryStampSendsNothing() throws Exception {
        openStampScreen();
        deliverServiceStarts();
        // 1000 m north is ten times the radius, so this fix sends nothing.
        locate(CAFE_LAT + 1000 * METRE, CAFE_LNG);

        // Started again, the service takes the next location: the stamp there is the only answer.
        mService.withIntent(mLastStart).startCommand(0, ++mStartId);
        // 0.0005 degrees of longitude at this latitude is about 33 m east of the Bar, inside its
        // radius; the single "issued" answer shows that the far fix sent nothing.
        locate(BAR_LAT, BAR_LNG + 0.0005);
        awaitStamp(302, 1);
        assertEquals(Collections.singletonList("issued"), mServer.getStampAnswers());
        assertEquals(1, historyRows());
    }

    @Test
    public void historyListsTheIssuedStampsWithDatesAndCounts() throws Exception {
        // Each day is read from the looper clock just before the fix, so it matches the day the
        // stamp was issued.
        SimpleDateFormat format = new SimpleDateFormat("dd.MM.yyyy", Locale.getDefault());
        GadgetActivity gadget = openStampScreen();
        deliverServiceStarts();
        String firstDay = format.format(new Date(SystemClock.uptimeMillis()));
        locate(CAFE_LAT + 50 * METRE, CAFE_LNG);
        awaitStamp(301, 1);

        // Two days on, well past the interval: the Cafe's second stamp and the Bar's first both
        // fall on lastDay.
        passMinutes(2 * 24 * 60);
        String lastDay = format.format(new Date(SystemClock.uptimeMillis()));
        locate(CAFE_LAT, CAFE_LNG);
        awaitStamp(301, 2);
        locate(BAR_LAT, BAR_LNG);
        awaitStamp(302, 1);

        // The history button replaces the screen's fragment with StampHistoryFragment.
        gadget.findViewById(R.id.btnStampHistory).performClick();
        Fragment screen = TestHost.screen(gadget);
        assertTrue(screen instanceof StampHistoryFragment);
        final ListView list = ((StampHistoryFragment) screen).getListView();
        TestHost.idleUntil(() -> list.getAdapter() != null);

        assertEquals("From: " + firstDay, ((TextView) gadget.findViewById(R.id.textViewFrom)).getText().toString());
        assertEquals("To: " + lastDay, ((TextView) gadget.findViewById(R.id.textViewTo)).getText().toString());
        assertEquals("3/0", ((TextView) gadget.findViewById(R.id.textViewTotalBonuses)).getText().toString());
        // Newest card first: the Bar's of the last day, then the Cafe's over both days.
        ListAdapter adapter = list.getAdapter();
        // Only positions 1 and 2 are compared. The Bar's card, stamped on a single day, shows
        // lastDay at both ends.
        assertEquals(3, adapter.getCount());
        assertEquals(lastDay + " – " + lastDay + " 1 / 3", historyRow(list, 1));
        assertEquals(firstDay + " – " + lastDay + " 2 / 3", historyRow(list, 2));

        // Covered for a while and shown again, the screen lists the history again.
        mGadget.pause().resume();
        TestHost.idleUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == 3);
        assertEquals(firstDay + " – " + lastDay + " 2 / 3", historyRow(list, 2));
    }

    @Test
    public void aDestroyedServiceAsksForNoMoreLocations() throws Exception {
        openStampScreen();
        deliverServiceStarts();
        locate(CAFE_LAT, CAFE_LNG);
        awaitStamp(301, 1);

        // The service is stopped while it waits for the stamp's interval to pass.
        mService.destroy();
        // Cleared so tearDown does not destroy the service a second time.
        mService = null;
        // Running past the interval lets anything the service had scheduled fire; afterwards no
        // location listener may remain registered.
        passMinutes(10);
        LocationManager locationManager = (LocationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.LOCATION_SERVICE);
        assertTrue(shadowOf(locationManager).getLocationUpdateListeners().isEmpty());
    }

    // Builds the card at this position through the adapter and joins its dates and count with a
    // space.
    private static String historyRow(ListView list, int position) {
        View row = list.getAdapter().getView(position, null, list);
        return ((TextView) row.findViewById(R.id.tvStampHistoryDates)).getText() + " "
                + ((TextView) row.findViewById(R.id.tvStampHistoryAmount)).getText();
    }

    @Test
    public void radiusIsTheDistanceFromTheStamp() throws Exception {
        openStampScreen();
        deliverServiceStarts();
        // 110 m north is just outside the 100 m radius, so nothing is sent.
        locate(CAFE_LAT + 110 * METRE, CAFE_LNG);
        mService.withIntent(mLastStart).startCommand(0, ++mStartId);
        // A degree of longitude shrinks by cos(latitude), about 0.595 here, so 90 m east takes 90
        // * METRE / 0.595 degrees. Only this point is within 100 m, which shows that metres, not
        // raw degree offsets, decide.
        locate(CAFE_LAT, CAFE_LNG + 90 * METRE / Math.cos(Math.toRadians(CAFE_LAT)));
        awaitStamp(301, 1);
        assertEquals(Collections.singletonList("issued"), mServer.getStampAnswers());
    }

    @Test
    public void afterATimePeriodRefusalTheServiceTriesAgainEveryHalfInterval() throws Exception {
        openStampScreen();
        deliverServiceStarts();
        locate(CAFE_LAT, CAFE_LNG);
        awaitStamp(301, 1);
        // About one minute after the first stamp, the restarted app asks and is refused.
        passMinutes(1);
        openStampScreen();
        deliverServiceStarts();
        locate(CAFE_LAT, CAFE_LNG);
        awaitAnswers(2);

        // Five minutes on the service looks again: still too early for the server.
        passMinutes(5);
        locate(CAFE_LAT, CAFE_LNG);
        awaitAnswers(3);
        // Another five: ten minutes after the first stamp, the second is issued.
        passMinutes(5);
        locate(CAFE_LAT, CAFE_LNG);
        awaitStamp(301, 2);
        assertEquals(Arrays.asList("issued", TIME_PERIOD, TIME_PERIOD, "issued"), mServer.getStampAnswers());
    }

    @Test
    public void aLimitRefusalDropsTheStampFromTheService() throws Exception {
        openStampScreen();
        deliverServiceStarts();
        for (int i = 1; i <= 3; i++) {
            if (i > 1) {
                passMinutes(10);
            }
            locate(CAFE_LAT, CAFE_LNG);
            awaitStamp(301, i);
        }
        // The app starts again with content that knows nothing of the stamps: the Bar is
        // stamped, then at the Cafe the server refuses by the limit.
        passMinutes(10);
        openStampScreen();
        deliverServiceStarts();
        locate(BAR_LAT, BAR_LNG);
        awaitStamp(302, 1);
        locate(CAFE_LAT, CAFE_LNG);
        // Answers so far: three issued at the Cafe, the Bar's issue, and then the limit refusal as
        // the fifth, at index 4.
        awaitAnswers(5);
        assertEquals(LIMIT, mServer.getStampAnswers().get(4));

        // When the Bar's interval is over the service looks again, and sends nothing for the Cafe.
        passMinutes(10);
        locate(CAFE_LAT, CAFE_LNG);
        // The same half-second of looper runs as in awaitAnswers; the answer count must stay at 5
        // afterwards.
        for (int i = 0; i < 25; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(5, mServer.getStampAnswers().size());
    }
}
