package com.lannoren.appmakerstorenative;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.widget.AdapterView;
import android.widget.AbsListView;

import com.lannoren.appmakerstorenative.data.network.ApiSpiceService;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.Arrays;
import java.util.concurrent.Callable;

import standin.server.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The host's part in tests: the stand-in server on one loopback port for the whole run (the
 * settings api.server.url and device.register.url point at it), the spice service bound as
 * Android would bind it, permissions granted as a user would, and the main looper idled until
 * results arrive.
 */
public class TestHost {

    static final int PORT = freePort();
    /** The action of the system's permission dialog, which Robolectric logs as a started activity. */
    private static final String REQUEST_PERMISSIONS = "android.content.pm.action.REQUEST_PERMISSIONS";
    private static StandInServer sServer;

    static {
        System.setProperty("api.server.url", "http://127.0.0.1:" + PORT);
        System.setProperty("device.register.url", "http://127.0.0.1:" + PORT);
    }

    // A second sandbox class loader keeps the port that the settings already name.
    private static int freePort() {
        String url = System.getProperty("api.server.url");
        if (url != null) {
            return Integer.parseInt(url.substring(url.lastIndexOf(':') + 1));
        }
        try (ServerSocket socket = new ServerSocket(0)) {
            return socket.getLocalPort();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Starts the server on the given data file from the test resources, in place of the one
     * that ran before.
     */
    public static synchronized StandInServer startServer(String dataResource) throws IOException {
        File data = File.createTempFile("data", ".json");
        data.deleteOnExit();
        try (InputStream in = TestHost.class.getResourceAsStream("/" + dataResource)) {
            Files.copy(in, data.toPath(), StandardCopyOption.REPLACE_EXISTING);
        }
        return startServer(data);
    }

    public static synchronized StandInServer startServer(File data) throws IOException {
        stopServer();
        sServer = new StandInServer(data);
        sServer.start(PORT);
        return sServer;
    }

    public static synchronized void stopServer() {
        if (sServer != null) {
            sServer.stop();
            sServer = null;
        }
    }

    public static void bindSpiceService() {
        Application application = RuntimeEnvironment.getApplication();
        shadowOf(application).setComponentNameAndServiceForBindService(
                new ComponentName(application, ApiSpiceService.class),
                Robolectric.setupService(ApiSpiceService.class).onBind(null));
    }

    public static void grantPermissions(String... permissions) {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(permissions);
    }

    /**
     * Answers the activity's permission requests one at a time, as a user would, until it asks
     * for no more; false when the user denied one.
     */
    public static boolean answerPermissions(Activity activity, boolean grant) {
        ShadowActivity shadowActivity = shadowOf(activity);
        ShadowActivity.PermissionsRequest answered = null;
        ShadowActivity.PermissionsRequest request;
        while ((request = shadowActivity.getLastRequestedPermission()) != null && request != answered) {
            answered = request;
            int[] results = new int[request.requestedPermissions.length];
            if (grant) {
                grantPermissions(request.requestedPermissions);
            }
            Arrays.fill(results, grant ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED);
            // Delivered as Android delivers the answer of the permission dialog.
            Intent answer = new Intent()
                    .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", request.requestedPermissions)
                    .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", results);
            ReflectionHelpers.callInstanceMethod(Activity.class, activity, "dispatchRequestPermissionsResult",
                    ReflectionHelpers.ClassParameter.from(int.class, request.requestCode),
                    ReflectionHelpers.ClassParameter.from(Intent.class, answer));
            if (!grant) {
                return false;
            }
        }
        return true;
    }

    /**
     * Starts the app as a user would: MainActivity set up from the launcher, then its permission
     * requests granted one at a time.
     */
    public static MainActivity startMain() {
        return startMain(null);
    }

    /**
     * As startMain(), with the intent that starts it (null: the launcher's).
     */
    public static MainActivity startMain(Intent intent) {
        return startMainController(intent).get();
    }

    /**
     * As startMain(), for tests that drive the activity's life cycle further.
     */
    public static ActivityController<MainActivity> startMainController() {
        return startMainController(null);
    }

    private static ActivityController<MainActivity> startMainController(Intent intent) {
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class, intent).setup();
        assertTrue(answerPermissions(main.get(), true));
        return main;
    }

    /**
     * The home list once it lists any gadget.
     */
    public static AbsListView homeList(final MainActivity main) throws Exception {
        idleUntil(() -> {
            AbsListView list = (AbsListView) main.findViewById(android.R.id.list);
            return list != null && list.getAdapter() != null && list.getAdapter().getCount() > 0;
        });
        return (AbsListView) main.findViewById(android.R.id.list);
    }

    /**
     * The home list once it lists count gadgets.
     */
    public static AbsListView homeList(final MainActivity main, final int count) throws Exception {
        idleUntil(() -> {
            AbsListView list = (AbsListView) main.findViewById(android.R.id.list);
            return list != null && list.getAdapter() != null && list.getAdapter().getCount() == count;
        });
        return (AbsListView) main.findViewById(android.R.id.list);
    }

    /**
     * Taps the home list's entry and builds the gadget screen it starts.
     */
    public static GadgetActivity openGadget(MainActivity main, int position) {
        tap((AbsListView) main.findViewById(android.R.id.list), position);
        return follow(main, GadgetActivity.class);
    }

    public static void tap(AdapterView<?> list, int position) {
        list.performItemClick(null, position, list.getAdapter().getItemId(position));
    }

    /**
     * The activity that the activity started last, passing over the permission dialogs that
     * answerPermissions answered; null when it started no other.
     */
    public static Intent nextStartedActivity(Activity from) {
        Intent intent;
        do {
            intent = shadowOf(from).getNextStartedActivity();
        } while (intent != null && REQUEST_PERMISSIONS.equals(intent.getAction()));
        return intent;
    }

    /**
     * The activity of the given type that the activity started last, built and set up as
     * Android would, with the main looper idled.
     */
    public static <T extends Activity> T follow(Activity from, Class<T> type) {
        return followController(from, type).get();
    }

    /**
     * As follow(), for tests that drive the started activity's life cycle further.
     */
    public static <T extends Activity> ActivityController<T> followController(Activity from, Class<T> type) {
        Intent intent = nextStartedActivity(from);
        assertNotNull("no activity started", intent);
        assertEquals(type.getName(), intent.getComponent().getClassName());
        ActivityController<T> next = Robolectric.buildActivity(type, intent).setup();
        shadowOf(Looper.getMainLooper()).idle();
        return next;
    }

    /**
     * The screen shown in the activity's container.
     */
    public static Fragment screen(FragmentActivity activity) {
        activity.getSupportFragmentManager().executePendingTransactions();
        return activity.getSupportFragmentManager().findFragmentById(R.id.container);
    }

    /**
     * Idles the main looper until the condition holds; fails after thirty seconds.
     */
    public static void idleUntil(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 30000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("condition not reached in time");
            }
            Thread.sleep(20);
        }
    }
}
