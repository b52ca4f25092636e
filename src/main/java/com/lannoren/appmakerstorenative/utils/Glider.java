/*
 * Loads an image url into an ImageView through Glide, fading it in.
 */
package com.lannoren.appmakerstorenative.utils;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

public abstract class Glider {

    public static void show(Context context, String url, ImageView imageView) {
        Glide.with(context)
                .load(url)
                .crossFade()
                .into(imageView);
    }
}
