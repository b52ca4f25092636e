/*
 * Robolectric tests of what MainActivity builds from the start.json content served in setUp. They
 * check the home list's adapter class, item order and icons for each mobile theme, the theme and
 * colours held by AppContentSettings, and the gadget settings saved to the provider. Other tests
 * cover runtime permissions at start: a grant leads on to the home list and any gadget asked for
 * in the intent, and a denial offers retry or exit. Tests that need different content write an
 * edited copy of start.json to a temp file and restart the server with it; tearDown stops the
 * server after each test.
 */
package com.lannoren.appmakerstorenative;

import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.AbsListView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.lannoren.appmakerstorenative.adapters.GadgetListAdapterHongKong;
import com.lannoren.appmakerstorenative.adapters.GadgetListAdapterLondon;
import com.lannoren.appmakerstorenative.adapters.GadgetListAdapterMonteCarlo;
import com.lannoren.appmakerstorenative.adapters.GadgetListAdapterNewYork;
import com.lannoren.appmakerstorenative.adapters.GadgetListAdapterSydney;
import com.lannoren.appmakerstorenative.data.AppProvider;
import com.lannoren.appmakerstorenative.data.DataStore;
import com.lannoren.appmakerstorenative.utils.AppContentSettings;
import com.lannoren.appmakerstorenative.utils.ColorUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainActivityStartTest {

    @Before
    public void setUp() throws Exception {
        TestHost.startServer("data/start.json");
        TestHost.bindSpiceService();
    }

    @After
    public void tearDown() {
        TestHost.stopServer();
    }

    private static List<String> titles(AbsListView list) {
        List<String> titles = new ArrayList<>();
        // Only children that exist after layout are read, so an unlaid-out list gives an empty
        // list of titles.
        for (int i = 0; i < list.getChildCount(); i++) {
            titles.add(((TextView) list.getChildAt(i).findViewById(android.R.id.text1)).getText().toString());
        }
        return titles;
    }

    @Test
    public void startShowsTopLevelFinishedGadgetsByPositionInTheContentStyle() throws Exception {
        MainActivity activity = TestHost.startMain();
        AbsListView list = TestHost.homeList(activity);
        // Without measure and layout the list has no child views, so neither titles nor icons
        // could be read; measure(0, 0) passes unspecified specs and 1080 by 1920 gives room for
        // all four rows.
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);

        assertTrue(list.getAdapter() instanceof GadgetListAdapterHongKong);
        assertEquals(Arrays.asList("First", "Second", "Third", "Fourth"), titles(list));
        // A BitmapDrawable in the first row shows that its icon image was actually loaded.
        assertTrue(((ImageView) list.getChildAt(0).findViewById(android.R.id.icon)).getDrawable() instanceof BitmapDrawable);
        // AppTheme_TranslucentActionBar is the style that a dark main colour selects, as the last
        // test shows.
        assertEquals(R.style.AppTheme_TranslucentActionBar, AppContentSettings.getInstance().getCurrentTheme());
        assertEquals(Color.WHITE, AppContentSettings.getInstance().getBackgroundColor());
    }

    @Test
    public void eachMobileThemeNamesItsListStyle() throws Exception {
        String data = new String(Files.readAllBytes(new File("src/test/resources/data/start.json").toPath()), StandardCharsets.UTF_8);
        // themes[i] and adapters[i] are paired by index; hong_kong, the theme in start.json
        // itself, is covered by the first test, and replace changes every occurrence of it in the
        // data.
        String[] themes = {"london", "new_york", "monte_carlo", "sydney"};
        Class<?>[] adapters = {GadgetListAdapterLondon.class, GadgetListAdapterNewYork.class,
                GadgetListAdapterMonteCarlo.class, GadgetListAdapterSydney.class};
        for (int i = 0; i < themes.length; i++) {
            File file = File.createTempFile("theme", ".json");
            file.deleteOnExit();
            Files.write(file.toPath(), data.replace("hong_kong", themes[i]).getBytes(StandardCharsets.UTF_8));
            TestHost.startServer(file);
            // A fresh install: the stored content would otherwise set the style until the next start.
            RuntimeEnvironment.getApplication().getContentResolver().delete(AppProvider.contentUri("app_content"), null, null);
            MainActivity main = TestHost.startMain();
            AbsListView list = TestHost.homeList(main);
            // The theme name is the assertion message, so a failure names the theme that picked
            // the wrong adapter.
            assertEquals(themes[i], adapters[i], list.getAdapter().getClass());
            assertEquals(4, list.getAdapter().getCount());
            // Only new_york is expected to lay out as a GridView; the other three use a plain
            // list.
            assertEquals(themes[i], "new_york".equals(themes[i]), list instanceof GridView);
            if (list instanceof GridView) {
                // Rows of three cells across the full width; a tap still opens the gadget.
                int width = main.getResources().getDisplayMetrics().widthPixels;
                // EXACTLY specs fix the grid to the screen width so that cell widths can be
                // checked; a height of 1920 leaves room for both rows.
                list.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                        View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
                list.layout(0, 0, width, 1920);
                View first = list.getChildAt(0), third = list.getChildAt(2), fourth = list.getChildAt(3);
                // Three columns put items 0 and 2 on the same row top, and item 2 must reach the
                // right edge within 2 px of rounding; on a 1080 px screen, for example, each cell
                // must be at least 1080 / 3 - 1 = 359 px wide.
                assertEquals(first.getTop(), third.getTop());
                assertTrue(third.getRight() >= width - 2 && first.getWidth() >= width / 3 - 1);
                // Item 3 wraps to the left edge of the next row, below the first row.
                assertTrue(fourth.getLeft() == 0 && fourth.getTop() >= first.getBottom());
                TestHost.tap(list, 0);
                // The tap on item 0 starts an activity whose bundle extra carries gadget_id 1.
                assertEquals(1, TestHost.nextStartedActivity(main).getBundleExtra("bundle").getLong("gadget_id"));
            }
        }
    }

    @Test
    public void contentWithoutAlignmentsIsSavedAndShown() throws Exception {
        String data = new String(Files.readAllBytes(new File("src/test/resources/data/start.json").toPath()), StandardCharsets.UTF_8);
        File file = File.createTempFile("start", ".json");
        file.deleteOnExit();
        // The replace needs that exact text, trailing comma included; removing both alignment keys
        // checks that the content is still saved and that all four gadgets still reach the list.
        Files.write(file.toPath(), data.replace("\"vertical_align\": \"center\", \"horizontal_align\": \"tile\",", "")
                .getBytes(StandardCharsets.UTF_8));
        TestHost.startServer(file);
        assertEquals(4, TestHost.homeList(TestHost.startMain()).getAdapter().getCount());
    }

    @Test
    public void aGadgetChosenInTheMenuOpensOnceThePermissionsAreGranted() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)
                .putExtra("gadgetId", 1L).putExtra("gadgetKey", "take_away");
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class, intent).setup();
        // Permissions are answered with a grant here, and the call is expected to return true.
        assertTrue(TestHost.answerPermissions(main.get(), true));
        // the permission dialog closes: the activity resumes, goes on to its home screen and
        // opens the gadget
        main.pause().resume();
        assertEquals(4, TestHost.homeList(main.get()).getAdapter().getCount());
        // The started gadget's bundle carries gadget_id 1, matching the gadgetId extra.
        assertEquals(1, TestHost.nextStartedActivity(main.get()).getBundleExtra("bundle").getLong("gadget_id"));
    }

    @Test
    public void deniedPermissionShowsExitAndRetryDialog() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // A denial leaves a dialog with a positive (retry) button and a negative (exit) button.
        assertFalse(TestHost.answerPermissions(activity, false));
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        assertTrue(dialog.isShowing());
        assertNotNull(dialog.getButton(DialogInterface.BUTTON_NEGATIVE));

        // Retry asks again; granted, the app goes on to its home screen.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling the main looper runs the retry click's work, which asks for the permissions
        // again.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(TestHost.answerPermissions(activity, true));
        assertEquals(4, TestHost.homeList(activity).getAdapter().getCount());

        // Permissions granted before stay granted; with one revoked, exit closes the app.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(android.Manifest.permission.INTERNET);
        MainActivity other = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertFalse(TestHost.answerPermissions(other, false));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // isFinishing turns true only after the looper has run the exit button's click.
        assertTrue(other.isFinishing());
    }

    @Test
    public void contentSavesGadgetSettingsWithNestedValues() throws Exception {
        MainActivity activity = TestHost.startMain();
        TestHost.homeList(activity);
        // Selects the key_value_saveable row for gadget 1, which was saved during the start that
        // homeList waited for.
        Cursor cursor = activity.getContentResolver().query(AppProvider.contentUri("key_value_saveable"), null,
                "gadget_id = ?", new String[]{"1"}, null);
        // The Result reads the cursor's current row, so moveToFirst has to succeed before it is
        // built.
        assertTrue(cursor.moveToFirst());
        DataStore.KeyValueSaveable.Result settings = new DataStore.KeyValueSaveable.Result(cursor);
        cursor.close();
        // currency holds a nested object whose code child is read, while show_subproducts is a
        // plain boolean.
        assertEquals("EUR", settings.get("currency").getAsChildrenObject().get("code").getAsString());
        assertTrue(settings.get("show_subproducts").getAsBoolean());
    }

    @Test
    public void themeAndSecondaryColoursFollowTheStoredMainColour() {
        // setCursor changes the settings on the instance returned by getInstance, which the rest
        // of the app also reads.
        AppContentSettings settings = AppContentSettings.getInstance();
        MatrixCursor light = new MatrixCursor(new String[]{"main_background_color", "background_color"});
        // The stored colours are hex strings without alpha; the expected values are opaque, so
        // F0F0F0 is compared as 0xFFF0F0F0.
        light.addRow(new Object[]{"F0F0F0", "101010"});
        settings.setCursor(light);
        // A light main colour selects the Light style and a darker secondary shade, while the dark
        // background 101010 gets a lighter secondary.
        assertEquals(R.style.LightTranslucentActionBar, settings.getCurrentTheme());
        assertEquals(ColorUtils.darker(0xFFF0F0F0), settings.getSecondaryMainBackgroundColor());
        assertEquals(ColorUtils.lighter(0xFF101010), settings.getSecondaryBackgroundColor());

        MatrixCursor dark = new MatrixCursor(new String[]{"main_background_color", "background_color"});
        dark.addRow(new Object[]{"202040", "FFFFFF"});
        settings.setCursor(dark);
        // For the dark main colour 202040 the choices flip: the AppTheme style, a lighter main
        // secondary shade, and a darker secondary for the white background.
        assertEquals(R.style.AppTheme_TranslucentActionBar, settings.getCurrentTheme());
        assertEquals(ColorUtils.lighter(0xFF202040), settings.getSecondaryMainBackgroundColor());
        assertEquals(ColorUtils.darker(0xFFFFFFFF), settings.getSecondaryBackgroundColor());
    }
}
