/*
 * Robolectric tests of how MainActivity reacts to the server's content: a blocked app stays on the
 * lock screen until a later fetch succeeds, other content errors only raise a toast, and a
 * protected app asks for login or registration before the gadget list appears. Each test starts
 * the server with a JSON data file through TestHost and launches MainActivity. It then polls,
 * through waitFor or TestHost.idleUntil, for the fragment in R.id.container or for the latest
 * toast text. setUp clears the in-memory login token and binds the spice service before any
 * activity starts, and tearDown stops the server after each test.
 */
package com.lannoren.appmakerstorenative;

import android.content.ContentValues;
import android.content.Intent;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.lannoren.appmakerstorenative.data.AppProvider;
import com.lannoren.appmakerstorenative.data.DataStore;
import com.lannoren.appmakerstorenative.fragments.GadgetListFragment;
import com.lannoren.appmakerstorenative.fragments.login.LoginFragment;
import com.lannoren.appmakerstorenative.utils.AppLocker;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import standin.server.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class LockAndLoginTest {

    @Before
    public void setUp() {
        // Clearing the token keeps an earlier test's login from carrying over in memory; the row
        // stored in the login_user table is separate and is removed only in the test that needs it
        // gone.
        DataStore.LoginUser.setToken(null);
        TestHost.bindSpiceService();
    }

    @After
    public void tearDown() {
        TestHost.stopServer();
    }

    /**
     * Every screen check in this class reads the container through this; it is null when no
     * fragment has been added yet.
     */
    private static Fragment shown(MainActivity activity) {
        return activity.getSupportFragmentManager().findFragmentById(R.id.container);
    }

    /**
     * isInstance on null is false, so an empty container keeps the wait going until the wanted
     * fragment has been swapped in.
     */
    private static void waitFor(final MainActivity activity, final Class<?> fragmentClass) throws Exception {
        TestHost.idleUntil(() -> fragmentClass.isInstance(shown(activity)));
    }

    /**
     * The field's hint and line are dark on the white form, whatever the main colour.
     */
    private static void assertReadableOnForm(View form, int id) {
        EditText field = (EditText) form.findViewById(id);
        // colorControlNormal is read from the field's own themed context, so it reflects the theme
        // actually applied to the form rather than the activity default.
        TypedArray line = field.getContext().obtainStyledAttributes(new int[]{android.support.v7.appcompat.R.attr.colorControlNormal});
        int lineColor = line.getColorStateList(0).getDefaultColor();
        // The TypedArray has to be recycled once its single value is read.
        line.recycle();
        // Only the red channel is compared, and both colours must be below 0x80; for example, a
        // hint of 0xFF757575 has red 0x75 and passes, while white has red 0xFF and fails.
        assertTrue(Color.red(field.getCurrentHintTextColor()) < 0x80 && Color.red(lineColor) < 0x80);
    }

    @Test
    public void blockedAppStaysLockedUntilAFetchSucceeds() throws Exception {
        // With lock.json the server starts out blocked, and the later setBlocked(false) lifts
        // that.
        StandInServer server = TestHost.startServer("data/lock.json");
        waitFor(TestHost.startMain(), AppLocker.LockFragment.class);

        // Started again, the app shows the lock screen at once and builds no home screen.
        ActivityController<MainActivity> again = TestHost.startMainController();
        assertTrue(shown(again.get()) instanceof AppLocker.LockFragment);
        // A null android.R.id.list shows that no home list was inflated behind the lock.
        assertNull(again.get().findViewById(android.R.id.list));

        server.setBlocked(false);
        // Unblocking the server alone changes nothing on screen; the new intent makes the activity
        // act again, and only a successful fetch replaces the lock with the gadget list.
        again.newIntent(new Intent());
        waitFor(again.get(), GadgetListFragment.class);
        TestHost.homeList(again.get(), 1);
        // The unlocked home list opens its gadgets.
        assertEquals(1, TestHost.openGadget(again.get(), 0).getIntent().getBundleExtra("bundle").getLong("gadget_id"));
    }

    @Test
    public void otherErrorsToastTheirMessage() throws Exception {
        // The replace only takes effect if lock.json contains the exact text "blocked": true with
        // that spacing; it swaps the flag for a content_error with status 500.
        String data = new String(Files.readAllBytes(new File("src/test/resources/data/lock.json").toPath()), StandardCharsets.UTF_8)
                .replace("\"blocked\": true", "\"content_error\": {\"status\": 500, \"code\": \"broken\", \"message\": \"Try again later\"}");
        // startServer is given a File here, so the edited data is written to a temp file that is
        // deleted when the JVM exits.
        File file = File.createTempFile("error", ".json");
        file.deleteOnExit();
        Files.write(file.toPath(), data.getBytes(StandardCharsets.UTF_8));
        TestHost.startServer(file);
        MainActivity activity = TestHost.startMain();
        TestHost.idleUntil(() -> "Try again later".equals(ShadowToast.getTextOfLatestToast()));
        // For this error no fragment at all is put in the container: not the lock, not the login
        // form and not the home list.
        assertTrue(shown(activity) == null);
    }

    @Test
    public void protectedAppLogsInAndSendsTheTokenAfterwards() throws Exception {
        // With login.json the app needs a login before its content is shown.
        StandInServer server = TestHost.startServer("data/login.json");
        MainActivity activity = TestHost.startMain();
        waitFor(activity, LoginFragment.class);
        View login = shown(activity).getView();

        ((EditText) login.findViewById(R.id.etEmail)).setText("ann@example.com");
        ((EditText) login.findViewById(R.id.etPassword)).setText("wrong");
        login.findViewById(R.id.btnSubmit).performClick();
        // A wrong password only toasts the server's message and leaves the login fragment in
        // place.
        TestHost.idleUntil(() -> "Invalid email or password".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(shown(activity) instanceof LoginFragment);

        ((EditText) login.findViewById(R.id.etPassword)).setText("secret");
        login.findViewById(R.id.btnSubmit).performClick();
        waitFor(activity, GadgetListFragment.class);

        // The next start finds the stored token: no login, and requests carry it.
        DataStore.LoginUser.setToken(null);
        waitFor(TestHost.startMain(), GadgetListFragment.class);
        // The Authorization header has the form "Token token=" followed by the token the server
        // returned at login.
        assertEquals("Token token=ann-token", server.getLastAuthorization());
    }

    @Test
    public void registrationFormRegistersWhereAllowed() throws Exception {
        StandInServer server = TestHost.startServer("data/login.json");
        MainActivity activity = TestHost.startMain();
        waitFor(activity, LoginFragment.class);
        View form = shown(activity).getView();
        // tvSwitch turns the form into registration, which makes the name field visible.
        form.findViewById(R.id.tvSwitch).performClick();
        assertEquals(View.VISIBLE, form.findViewById(R.id.etName).getVisibility());
        // The dark main colour of the data leaves the fields readable on the white form.
        for (int id : new int[]{R.id.etName, R.id.etEmail, R.id.etPassword}) {
            assertReadableOnForm(form, id);
        }

        ((EditText) form.findViewById(R.id.etName)).setText("Bob");
        ((EditText) form.findViewById(R.id.etEmail)).setText("bob@example.com");
        ((EditText) form.findViewById(R.id.etPassword)).setText("pass");
        form.findViewById(R.id.btnSubmit).performClick();
        waitFor(activity, GadgetListFragment.class);

        // Registration off: the login screen offers no form for it.
        server.setCanRegister(false);
        // Getting back to the login screen needs both steps: the in-memory token is cleared and
        // the stored login_user rows are deleted.
        DataStore.LoginUser.setToken(null);
        RuntimeEnvironment.getApplication().getContentResolver().delete(AppProvider.contentUri("login_user"), null, null);
        MainActivity next = TestHost.startMain();
        waitFor(next, LoginFragment.class);
        // The switch link is expected to become GONE, not merely invisible, once registration is
        // off.
        TestHost.idleUntil(() -> shown(next).getView().findViewById(R.id.tvSwitch).getVisibility() == View.GONE);
    }

    @Test
    public void storedEmptyTokenStillAsksForLogin() throws Exception {
        TestHost.startServer("data/login.json");
        ContentValues values = new ContentValues();
        // An empty token string in the stored row counts as no login, so the start still ends on
        // LoginFragment.
        values.put("token", "");
        RuntimeEnvironment.getApplication().getContentResolver().insert(AppProvider.contentUri("login_user"), values);
        waitFor(TestHost.startMain(), LoginFragment.class);
    }
}
