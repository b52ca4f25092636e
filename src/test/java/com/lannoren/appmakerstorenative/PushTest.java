/*
 * Robolectric tests of push registration and of content opened from a push in MainActivity. setUp
 * starts the server with push.json, binds the spice service and sets a fixed ANDROID_ID, which the
 * server receives as udid. Registration tests start MainActivity, pick the
 * RegistrationIntentService intent out of the started services and run it until it stops itself.
 * They then check the server's recorded registrations and the id DeviceRegister stores, including
 * after a version change. Push tests pass a bundle under PUSH_EXTRA and check that MainActivity
 * drops it and opens the matching event or programme step in GadgetActivity, or opens nothing for
 * bad or zero ids.
 */
package com.lannoren.appmakerstorenative;

import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.widget.TextView;

import com.lannoren.appmakerstorenative.gadgets.events.EventsDetailFragment;
import com.lannoren.appmakerstorenative.gadgets.program.ProgramStepFragment;
import com.lannoren.appmakerstorenative.gcm.DeviceRegister;
import com.lannoren.appmakerstorenative.gcm.RegistrationIntentService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.Map;

import standin.server.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PushTest {

    /**
     * The key under which the push payload bundle is handed to MainActivity.
     */
    private static final String PUSH_EXTRA = "gcmintentservice_bundle";

    private Application mApp;
    /**
     * Replaced in the tests that restart the server, so later checks read the new server's
     * registrations.
     */
    private StandInServer mServer;

    @Before
    public void setUp() throws Exception {
        mServer = TestHost.startServer("data/push.json");
        TestHost.bindSpiceService();
        mApp = RuntimeEnvironment.getApplication();
        // The device's own id, as every device has one.
        Settings.Secure.putString(mApp.getContentResolver(), Settings.Secure.ANDROID_ID, "device-1");
    }

    @After
    public void tearDown() {
        TestHost.stopServer();
    }

    private static MainActivity start(Bundle push) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class);
        // With a null push, MainActivity starts with no push extra at all.
        if (push != null) {
            intent.putExtra(PUSH_EXTRA, push);
        }
        return TestHost.startMain(intent);
    }

    /**
     * Runs the registration service the start asked for on its own worker thread, as Android
     * would, until it stops itself.
     */
    private void runStartedRegistration() throws Exception {
        Intent intent;
        // Other services started at launch are skipped; if the queue runs out before the
        // registration service is found, assertNotNull fails the test.
        do {
            intent = shadowOf(mApp).getNextStartedService();
            assertNotNull(intent);
        } while (!RegistrationIntentService.class.getName().equals(intent.getComponent().getClassName()));
        // startCommand(0, 1) delivers the intent with start id 1, and the wait then lasts until
        // the service calls stopSelf.
        final RegistrationIntentService service = Robolectric.buildIntentService(RegistrationIntentService.class, intent)
                .create().startCommand(0, 1).get();
        TestHost.idleUntil(() -> shadowOf(service).isStoppedBySelf());
    }

    private static TextView shownTitle(GadgetActivity activity, Class<? extends Fragment> fragmentClass) {
        // Fragments are looked up with their class name as the tag; the result is null until the
        // fragment exists and has a view, so callers can poll it.
        Fragment fragment = activity.getSupportFragmentManager().findFragmentByTag(fragmentClass.getName());
        return fragment != null && fragment.getView() != null
                ? (TextView) fragment.getView().findViewById(android.R.id.text1) : null;
    }

    @Test
    public void startRegistersTheDeviceWithTheServer() throws Exception {
        start(null);
        runStartedRegistration();

        List<Map<String, String>> registrations = mServer.getRegistrations();
        assertEquals(1, registrations.size());
        // viewuid must equal the app's api_key string resource.
        assertEquals(mApp.getString(R.string.api_key), registrations.get(0).get("viewuid"));
        assertEquals("device-1", registrations.get(0).get("udid"));
        String stored = DeviceRegister.getRegistrationId(mApp);
        // The stored id must be non-empty and equal to the registration_id the server received.
        assertFalse(stored.isEmpty());
        assertEquals(stored, registrations.get(0).get("registration_id"));
    }

    @Test
    public void secondStartWithTheSameVersionDoesNotRegisterAgain() throws Exception {
        start(null);
        runStartedRegistration();
        String stored = DeviceRegister.getRegistrationId(mApp);

        // A fresh server holds no registration, so any call would show.
        mServer = TestHost.startServer("data/push.json");
        start(null);
        runStartedRegistration();
        // The new server recorded nothing, and the stored id is unchanged.
        assertTrue(mServer.getRegistrations().isEmpty());
        assertEquals(stored, DeviceRegister.getRegistrationId(mApp));
    }

    @Test
    public void anUpdateDropsTheStoredIdAndRegistersAgain() throws Exception {
        start(null);
        runStartedRegistration();
        assertFalse(DeviceRegister.getRegistrationId(mApp).isEmpty());

        PackageInfo info = shadowOf(mApp.getPackageManager()).getInternalMutablePackageInfo(mApp.getPackageName());
        // Raising versionCode in the package manager is enough for getRegistrationId to return an
        // empty string, so the next start registers again.
        info.versionCode = info.versionCode + 1;
        assertEquals("", DeviceRegister.getRegistrationId(mApp));

        mServer = TestHost.startServer("data/push.json");
        start(null);
        runStartedRegistration();
        assertEquals(1, mServer.getRegistrations().size());
        assertFalse(DeviceRegister.getRegistrationId(mApp).isEmpty());
    }

    @Test
    public void eventPushOpensThatEvent() throws Exception {
        Bundle push = new Bundle();
        // An event push carries its ids inside a JSON string under data, while the calendar push
        // below uses top-level string extras.
        push.putString("data", "{\"added_widget_id\": 1, \"event_id\": 7}");
        MainActivity main = start(push);
        // The push extra has already been removed from the activity's intent once the start
        // returns.
        assertFalse(main.getIntent().hasExtra(PUSH_EXTRA));

        final GadgetActivity gadget = TestHost.follow(main, GadgetActivity.class);
        // The event shows once the start has saved the content.
        TestHost.idleUntil(() -> {
            TextView title = shownTitle(gadget, EventsDetailFragment.class);
            return title != null && "Summer fair".equals(title.getText().toString());
        });
    }

    @Test
    public void calendarPushOpensThatProgrammeStep() throws Exception {
        Bundle push = new Bundle();
        push.putString("added_widget_id", "2");
        push.putString("calendar_data_id", "3");
        MainActivity main = start(push);
        assertFalse(main.getIntent().hasExtra(PUSH_EXTRA));

        final GadgetActivity gadget = TestHost.follow(main, GadgetActivity.class);
        TestHost.idleUntil(() -> {
            TextView title = shownTitle(gadget, ProgramStepFragment.class);
            return title != null && "Opening".equals(title.getText().toString());
        });
        Fragment fragment = gadget.getSupportFragmentManager().findFragmentByTag(ProgramStepFragment.class.getName());
        // The step's description is loaded into a WebView as data with a base URL, and the last
        // such load must contain the step's text.
        assertTrue(shadowOf((android.webkit.WebView) fragment.getView().findViewById(R.id.web_view_description))
                .getLastLoadDataWithBaseURL().data.contains("Welcome at the stage."));
    }

    @Test
    public void badJsonAndZeroIdsOpenNothingAndTheExtraIsRemoved() throws Exception {
        Bundle badJson = new Bundle();
        badJson.putString("data", "{\"added_widget_id\": 1, \"event_id\": ");
        Bundle noEvent = new Bundle();
        noEvent.putString("data", "{\"added_widget_id\": 1, \"event_id\": 0}");
        Bundle noStep = new Bundle();
        noStep.putString("added_widget_id", "2");
        noStep.putString("calendar_data_id", "0");
        // A truncated JSON string, an event_id of 0 and a calendar_data_id of 0 must each leave
        // the extra removed and start no activity.
        for (Bundle push : new Bundle[]{badJson, noEvent, noStep}) {
            MainActivity main = start(push);
            assertFalse(main.getIntent().hasExtra(PUSH_EXTRA));
            assertNull(TestHost.nextStartedActivity(main));
        }
    }
}
