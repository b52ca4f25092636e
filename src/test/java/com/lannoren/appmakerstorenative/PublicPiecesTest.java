/*
 * Robolectric tests of standalone helpers: the zoom image viewer loading an image over HTTP, the
 * share provider's action view, the IntentUtils starters and the NotFinishedGadget check. Only the
 * viewer tests start a server. They write a data.json and a PNG into a temp directory for it to
 * serve, and tearDown stops it after every test. The other tests use bare activities built with
 * Robolectric.
 */
package com.lannoren.appmakerstorenative;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.ActivityChooserView;
import android.view.View;
import android.widget.ImageView;

import com.lannoren.appmakerstorenative.utils.CustomShareProvider;
import com.lannoren.appmakerstorenative.utils.IntentUtils;
import com.lannoren.appmakerstorenative.utils.NotFinishedGadget;
import com.lannoren.appmakerstorenative.utils.ZoomImageViewerActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;

import javax.imageio.ImageIO;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PublicPiecesTest {

    @After
    public void tearDown() {
        TestHost.stopServer();
    }

    /** Serves a 40x30 PNG as /images/pic.png and opens the viewer on the given path. */
    private static ZoomImageViewerActivity openViewer(String path) throws Exception {
        File dir = Files.createTempDirectory("images").toFile();
        File data = new File(dir, "data.json");
        // files_dir names the folder next to data.json where the image is written.
        Files.write(data.toPath(), "{\"files_dir\":\"files\"}".getBytes(StandardCharsets.UTF_8));
        new File(dir, "files").mkdir();
        // A new TYPE_INT_RGB image is plain black; only its 40-pixel width is checked later.
        ImageIO.write(new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "png", new File(dir, "files/pic.png"));
        TestHost.startServer(data);

        Activity caller = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        // The URL is built from the api.server.url system property, so the viewer fetches from the
        // running server.
        ZoomImageViewerActivity.start(caller, System.getProperty("api.server.url") + path);
        return TestHost.follow(caller, ZoomImageViewerActivity.class);
    }

    /** Picasso hands its results to the main thread in batches 200 ms apart: the clock must go on. */
    private static void waitUntilGone(final View view) throws Exception {
        TestHost.idleUntil(() -> {
            // Each poll moves the main looper clock forward by 200 ms before checking the view.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            return view.getVisibility() == View.GONE;
        });
    }

    @Test
    public void viewerShowsImageAndUpReturns() throws Exception {
        final ZoomImageViewerActivity activity = openViewer("/images/pic.png");
        final View progressBar = activity.findViewById(R.id.progressBar);
        // The progress bar is gone on both success and failure, so each viewer test waits for that
        // before checking the result.
        waitUntilGone(progressBar);

        ImageView picture = (ImageView) activity.findViewById(R.id.ivPicture);
        // The drawable's 40-pixel width matches the served image, and the missing toast shows that
        // no error was reported.
        assertEquals(40, ((BitmapDrawable) picture.getDrawable()).getBitmap().getWidth());
        assertNull(ShadowToast.getLatestToast());

        // The Up item, android.R.id.home, finishes the viewer.
        shadowOf(activity).clickMenuItem(android.R.id.home);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void viewerOnMissingImageShowsError() throws Exception {
        ZoomImageViewerActivity activity = openViewer("/images/missing.png");
        final View progressBar = activity.findViewById(R.id.progressBar);
        waitUntilGone(progressBar);

        // A missing file ends with the request-error string shown as a toast.
        assertEquals(activity.getString(R.string.error_request_error), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void shareProviderHasNoHistoryAndThemeIcon() throws Exception {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        // The theme is set before the provider creates its view, so the icon can take the theme's
        // colour.
        activity.setTheme(R.style.AppTheme_TranslucentActionBar);
        // A history left by an earlier share.
        try (OutputStream out = activity.openFileOutput("share_history.xml", Context.MODE_PRIVATE)) {
            out.write(("<historical-records><historical-record activity=\"a/.B\" time=\"1\" weight=\"1.0\"/>"
                    + "</historical-records>").getBytes(StandardCharsets.UTF_8));
        }

        ActivityChooserView view = (ActivityChooserView) new CustomShareProvider(activity).onCreateActionView();

        Object model = view.getDataModel();
        // getHistorySize is reached by reflection on the model's runtime class; a size of 0,
        // although a record was written, is the expected result.
        java.lang.reflect.Method getHistorySize = model.getClass().getMethod("getHistorySize");
        getHistorySize.setAccessible(true);
        assertEquals(0, getHistorySize.invoke(model));
        ImageView button = (ImageView) view.findViewById(android.support.v7.appcompat.R.id.expand_activities_button)
                .findViewById(android.support.v7.appcompat.R.id.image);
        // The pixel at (12, 12) of the expand button's bitmap must be pure white.
        assertEquals(Color.WHITE, ((BitmapDrawable) button.getDrawable()).getBitmap().getPixel(12, 12));
    }

    @Test
    public void intentHelpersStartIntents() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Each helper is expected to start one intent, read back in order through
        // getNextStartedActivity.
        IntentUtils.openLink(activity, "https://shop.example/a");
        Intent link = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, link.getAction());
        assertEquals("https://shop.example/a", link.getDataString());
        IntentUtils.sendEmail(activity, "me@shop.example");
        Intent email = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, email.getAction());
        assertEquals("mailto:me@shop.example", email.getDataString());
        IntentUtils.callPhone(activity, "+123");
        Intent phone = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, phone.getAction());
        assertEquals("tel:+123", phone.getDataString());

        // Given null, each helper starts nothing, so the queue of started activities stays empty.
        IntentUtils.openLink(activity, null);
        IntentUtils.sendEmail(activity, null);
        IntentUtils.callPhone(activity, null);
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void notFinishedGadgets() {
        // products counts as unfinished and take_away does not, and null gives false rather than
        // an error.
        assertTrue(NotFinishedGadget.isNotFinished("products"));
        assertFalse(NotFinishedGadget.isNotFinished("take_away"));
        assertFalse(NotFinishedGadget.isNotFinished(null));
    }
}
