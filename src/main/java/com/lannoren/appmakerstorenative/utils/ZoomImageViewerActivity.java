/*
 * Full-screen viewer that loads one image URL into a pinch-zoomable view, started through start
 * with the URL passed as an intent extra. Picasso loads the image asynchronously and the progress
 * bar stays visible until the load succeeds or fails. The Up button behaves like Back.
 */
package com.lannoren.appmakerstorenative.utils;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ProgressBar;

import com.lannoren.appmakerstorenative.R;
import com.lannoren.appmakerstorenative.view.tabs.ActionBarUtils;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import it.sephiroth.android.library.imagezoom.ImageViewTouch;

public class ZoomImageViewerActivity extends AppCompatActivity {

    private static String ARG_IMAGE_URL = "arg_image_url";
    
    private ImageViewTouch ivPicture;
    private ProgressBar progressBar;

    /**
     * The only way the url reaches onCreate, so callers should use this rather than building the
     * intent themselves.
     */
    public static void start(Context context, String imageUrl) {
        Intent intent = new Intent(context, ZoomImageViewerActivity.class);
        intent.putExtra(ARG_IMAGE_URL, imageUrl);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_zoom_image_viewer);

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            // Skipped when the layout's theme provides no support action bar.
            ActionBarUtils.setColor(actionBar);
        }

        String url = getIntent().getStringExtra(ARG_IMAGE_URL);


        ivPicture = (ImageViewTouch) findViewById(R.id.ivPicture);
        progressBar = (ProgressBar) findViewById(R.id.progressBar);

        // The callback runs on the main thread after the load, and only it hides the progress bar,
        // so the spinner shows for the whole download.
        Picasso.with(this).load(url).into(ivPicture, new Callback() {
            @Override
            public void onSuccess() {
                progressBar.setVisibility(View.GONE);
            }

            @Override
            public void onError() {
                // On failure a long toast is shown and the empty zoom view is left on screen.
                Toaster.showLong(ZoomImageViewerActivity.this, R.string.error_request_error);
                progressBar.setVisibility(View.GONE);
            }
        });
    }

    @Override
    public boolean onSupportNavigateUp() {
        // onBackPressed finishes this activity, so Up returns to whichever screen started the
        // viewer rather than to a declared parent.
        onBackPressed();
        return super.onSupportNavigateUp();
    }
}
