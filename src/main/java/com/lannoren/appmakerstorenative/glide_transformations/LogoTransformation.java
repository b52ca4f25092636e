/*
 * Fits a logo or photo inside a square whose side is the smaller side of the target, keeping its
 * aspect ratio; the rest of the square stays transparent. E.g. a 400x200 logo into a 100x100
 * target is drawn 100x50 with 25 pixels of transparent padding above and below.
 */
package com.lannoren.appmakerstorenative.glide_transformations;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.bitmap.TransformationUtils;

public class LogoTransformation extends BitmapTransformation {

    public LogoTransformation(Context context) {
        super(context);
    }

    @Override
    protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
        final int side = Math.min(outWidth, outHeight);
        final int width = toTransform.getWidth();
        final int height = toTransform.getHeight();
        if (side <= 0 || width <= 0 || height <= 0) {
            return toTransform;
        }
        final float scale = Math.min((float) side / width, (float) side / height);
        final float scaledWidth = width * scale;
        final float scaledHeight = height * scale;
        final float left = (side - scaledWidth) / 2f;
        final float top = (side - scaledHeight) / 2f;

        Bitmap result = pool.get(side, side, Bitmap.Config.ARGB_8888);
        if (result == null) {
            result = Bitmap.createBitmap(side, side, Bitmap.Config.ARGB_8888);
        }
        // A pooled bitmap may hold old pixels; the padding must be transparent.
        result.eraseColor(Color.TRANSPARENT);
        final Canvas canvas = new Canvas(result);
        final Paint paint = new Paint(TransformationUtils.PAINT_FLAGS);
        canvas.drawBitmap(toTransform, null, new RectF(left, top, left + scaledWidth, top + scaledHeight), paint);
        return result;
    }

    @Override
    public String getId() {
        return "LogoTransformation.com.lannoren.appmakerstorenative";
    }
}
