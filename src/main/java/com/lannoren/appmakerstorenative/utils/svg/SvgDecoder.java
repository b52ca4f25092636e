/*
 * Glide decoder that parses an SVG document from a stream with androidsvg.
 */
package com.lannoren.appmakerstorenative.utils.svg;

import com.bumptech.glide.load.ResourceDecoder;
import com.bumptech.glide.load.engine.Resource;
import com.bumptech.glide.load.resource.SimpleResource;
import com.caverock.androidsvg.SVG;
import com.caverock.androidsvg.SVGParseException;

import java.io.IOException;
import java.io.InputStream;

public class SvgDecoder implements ResourceDecoder<InputStream, SVG> {

    /**
     * The document keeps its own size; width and height are not used. A malformed document is
     * reported as an IOException, which makes Glide show the error drawable.
     */
    @Override
    public Resource<SVG> decode(InputStream source, int width, int height) throws IOException {
        try {
            return new SimpleResource<>(SVG.getFromInputStream(source));
        } catch (SVGParseException e) {
            throw new IOException("Cannot load SVG from stream", e);
        }
    }

    @Override
    public String getId() {
        return "SvgDecoder.com.lannoren.appmakerstorenative.utils.svg";
    }
}
