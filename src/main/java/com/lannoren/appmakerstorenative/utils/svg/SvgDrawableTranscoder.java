/*
 * Glide transcoder that renders a parsed SVG into a Picture and wraps it in a PictureDrawable.
 */
package com.lannoren.appmakerstorenative.utils.svg;

import android.graphics.Picture;
import android.graphics.drawable.PictureDrawable;

import com.bumptech.glide.load.engine.Resource;
import com.bumptech.glide.load.resource.SimpleResource;
import com.bumptech.glide.load.resource.transcode.ResourceTranscoder;
import com.caverock.androidsvg.SVG;

/**
 * Second step of the SVG chain, after the decoder: it turns the parsed document into a drawable
 * that an ImageView can show.
 */
public class SvgDrawableTranscoder implements ResourceTranscoder<SVG, PictureDrawable> {

    @Override
    public Resource<PictureDrawable> transcode(Resource<SVG> toTranscode) {
        // renderToPicture records the document at the size the document itself declares.
        final Picture picture = toTranscode.get().renderToPicture();
        return new SimpleResource<>(new PictureDrawable(picture));
    }

    @Override
    public String getId() {
        // Glide puts this id into its cache keys, so it must stay stable and distinct from other
        // transcoders.
        return "SvgDrawableTranscoder.com.lannoren.appmakerstorenative.utils.svg";
    }
}
