/*
 * Centre-crops a background image to the size of the activity's window, so it fills the screen
 * without distortion. The size is taken when the transformation is made, and it is part of the
 * id, so a load after rotation crops anew instead of reusing the cached crop.
 */
package com.lannoren.appmakerstorenative.glide_transformations;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.DisplayMetrics;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.bitmap.TransformationUtils;

public class BackgroundTransformation extends BitmapTransformation {

    private final int mWidth;
    private final int mHeight;

    public BackgroundTransformation(Context context) {
        super(context);
        final DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        mWidth = metrics.widthPixels;
        mHeight = metrics.heightPixels;
    }

    @Override
    protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
        if (mWidth <= 0 || mHeight <= 0) {
            return toTransform;
        }
        final Bitmap.Config config = toTransform.getConfig() != null ? toTransform.getConfig() : Bitmap.Config.ARGB_8888;
        final Bitmap recycled = pool.get(mWidth, mHeight, config);
        final Bitmap result = TransformationUtils.centerCrop(recycled, toTransform, mWidth, mHeight);
        if (recycled != null && recycled != result && !pool.put(recycled)) {
            recycled.recycle();
        }
        return result;
    }

    @Override
    public String getId() {
        return "BackgroundTransformation." + mWidth + "x" + mHeight;
    }
}
