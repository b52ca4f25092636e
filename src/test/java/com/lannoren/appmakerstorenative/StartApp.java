/*
 * Runs the app once against the server on a data file and reports what it shows. It starts the
 * main screen, waits until the home list has a child, prints each visible non-empty text in the
 * window, and saves the drawn window as a PNG. NATIVE graphics mode makes the drawing produce real
 * pixels.
 */
package com.lannoren.appmakerstorenative;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

/**
 * The start example (README): the app started in its host against the stand-in server on the data
 * file given by -Ddata; prints the texts the screen shows and draws it to target/start.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        // Without -Ddata, the sample data file under stubs/server is served.
        TestHost.startServer(new File(System.getProperty("data", "stubs/server/sample-data.json")));
        TestHost.bindSpiceService();
        final MainActivity activity = TestHost.startMain();
        TestHost.idleUntil(() -> {
            AbsListView list = (AbsListView) activity.findViewById(android.R.id.list);
            return list != null && list.getChildCount() > 0;
        });

        View root = activity.getWindow().getDecorView();
        printTexts(root);
        // Draws the whole decor view at its laid-out size into an ARGB_8888 bitmap; PNG is
        // lossless, so the quality value 100 has no effect.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File png = new File("target/start.png");
        try (OutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screen drawn to " + png.getAbsolutePath());
        TestHost.stopServer();
    }

    /**
     * Walks the tree depth first. An invisible or gone view hides its whole subtree, so none of
     * its texts are printed.
     */
    private static void printTexts(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                printTexts(group.getChildAt(i));
            }
        }
    }
}
