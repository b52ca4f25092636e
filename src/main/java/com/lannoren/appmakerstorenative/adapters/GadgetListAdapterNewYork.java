/*
 * Binds gadget rows as icon tiles with a title and an events badge, on top of
 * GadgetListAdapterLondon's column indexes and ViewHolder. newView splits the screen width between
 * tiles when there are few of them. bindView fills the key, icon, badge and title. loadIcon
 * chooses between a bundled drawable, a plain Glide image load and a Glide SVG pipeline. The light
 * flag is read once in the constructor and drives text colours, the badge background and the
 * bundled icon variant; subclasses reuse loadIcon and light.
 */
package com.lannoren.appmakerstorenative.adapters;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.PictureDrawable;
import android.net.Uri;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.lannoren.appmakerstorenative.R;
import com.lannoren.appmakerstorenative.utils.AppContentSettings;
import com.lannoren.appmakerstorenative.utils.CursorUtils;
import com.lannoren.appmakerstorenative.utils.svg.SvgDecoder;
import com.lannoren.appmakerstorenative.utils.svg.SvgDrawableTranscoder;
import com.lannoren.appmakerstorenative.utils.svg.SvgSoftwareLayerSetter;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.model.StreamEncoder;
import com.bumptech.glide.load.resource.file.FileToStreamDecoder;
import com.caverock.androidsvg.SVG;

import java.io.InputStream;

/**
 * Create list with icons and title; with up to 3 items each item takes an equal share of the screen width
 *
 */
public class GadgetListAdapterNewYork extends GadgetListAdapterLondon {

    /**
     * Row count at or below which newView sizes tiles to share the screen width.
     */
    public static final int COUNT_FOR_WRAP_CONTENT = 3;

    /**
     * Resource type passed to getIdentifier when looking up the bundled icon.
     */
    public static final String DRAWABLE = "drawable";

    /**
     * Read once at construction and shared with subclasses.
     */
    protected boolean light;

    private int indexIcon;
    private int indexIconIsDynamicSvg;

    public GadgetListAdapterNewYork(Context context, Cursor c, int color) {
        super(context, c, color);
        indexIcon = c.getColumnIndex("icon_large");
        indexIconIsDynamicSvg = c.getColumnIndex("icon_is_dynamic_svg");
        light = AppContentSettings.getInstance().isMainLight();
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        final View view = inflater.inflate(R.layout.fragment_subgadgets_item, parent, false);
        final ViewHolder viewHolder = new ViewHolder(view);
        view.setTag(viewHolder);

        final int screenWidth = context.getResources().getDisplayMetrics().widthPixels;

        // With 3 or fewer rows each tile gets screenWidth / count pixels, e.g. 1080 px over 3 rows
        // gives 360 px each and over 2 rows 540 px. Integer division drops any remainder. With
        // more rows the layout's own width is kept.
        if (getCount() <= COUNT_FOR_WRAP_CONTENT) {
            view.setLayoutParams(new AbsListView.LayoutParams(screenWidth / getCount(), AbsListView.LayoutParams.MATCH_PARENT));
        }

        return view;
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        final ViewHolder viewHolder = (ViewHolder) view.getTag();
        final String gadgetKey = cursor.getString(indexKey);
        viewHolder.setGadgetKey(gadgetKey);

        loadIcon(view, context, cursor);

        final TextView textViewEventsCount = viewHolder.getEventsCount();
        // Hidden first so a recycled tile does not keep an old count.
        textViewEventsCount.setVisibility(View.GONE);

        if ("events".equals(gadgetKey)) {
            final int eventsCount = cursor.getInt(indexEventsCount);

            if (eventsCount > 0) {
                textViewEventsCount.setVisibility(View.VISIBLE);
                textViewEventsCount.setText(String.valueOf(eventsCount));
            }
        }

        final TextView textViewTitle = viewHolder.getTitle();
        textViewTitle.setText(CursorUtils.getString(cursor, "title"));
        // The badge text takes the colour opposite to the title so it contrasts with the badge
        // background chosen in setBadgeBackground.
        if (light) {
            textViewTitle.setTextColor(Color.BLACK);
            textViewTitle.setShadowLayer(1, 1, 1, Color.WHITE);
            textViewEventsCount.setTextColor(Color.WHITE);
        } else {
            textViewTitle.setTextColor(Color.WHITE);
            textViewTitle.setShadowLayer(1, 1, 1, Color.BLACK);
            textViewEventsCount.setTextColor(Color.BLACK);
        }


        setBadgeBackground(context, textViewEventsCount, light);
    }

    /**
     * icon_large holds the icon location. When it is null, the bundled drawable is shown directly.
     * Otherwise Glide loads it and shows the same bundled drawable on error.
     */
    protected void loadIcon(View view, Context context, Cursor cursor) {
        final String iconName = cursor.getString(indexIcon);

        // Get resource id (in case of URL is null)
        final String lightDarkIconPrefix = light ? "_black" : "_white";
        final String platformsNameLowerCase = CursorUtils.getString(cursor, "key").toLowerCase();
        // Example: key "Events" on a light theme gives "ic_events_black"; getIdentifier returns 0
        // when no drawable has that name.
        final String resourceName = "ic_" + platformsNameLowerCase + lightDarkIconPrefix;
        final int resId = context.getResources().getIdentifier(resourceName, DRAWABLE, context.getPackageName());

        final ImageView imageView = (ImageView)view.findViewById(android.R.id.icon);
        if (iconName == null) {
            imageView.setImageResource(resId);
        } else {
            // A value of 1 selects the SVG pipeline: the URI stream is decoded to an SVG by
            // SvgDecoder and transcoded to a PictureDrawable. DiskCacheStrategy.SOURCE stores the
            // raw source, so cacheDecoder also needs SvgDecoder to read the cached file back.
            if (cursor.getInt(indexIconIsDynamicSvg) == 1) {
                Glide.with(context).using(Glide.buildStreamModelLoader(Uri.class, context), InputStream.class).from(Uri.class).as(SVG.class)
                        .transcode(new SvgDrawableTranscoder(), PictureDrawable.class).sourceEncoder(new StreamEncoder())
                        .cacheDecoder(new FileToStreamDecoder<>(new SvgDecoder())).decoder(new SvgDecoder())
                        .error(resId).animate(android.R.anim.fade_in).listener(new SvgSoftwareLayerSetter<Uri>())
                        .diskCacheStrategy(DiskCacheStrategy.SOURCE).load(Uri.parse(iconName)).into(imageView);
            } else {
                // Any other value gets a regular Glide bitmap load of the string.
                Glide.with(context).load(iconName).error(resId).into(imageView);
            }

        }
    }

    /**
     * A light theme gets the black badge drawable and a dark one the white drawable. The
     * getDrawable overload that takes a theme exists from API 21 and setBackground from API 16, so
     * older versions use the deprecated calls.
     */
    private void setBadgeBackground(Context context, TextView textViewEventsCount, Boolean light) {
        final int resource;
        if (light) {
            resource = R.drawable.background_events_count_new_york_black;
        } else {
            resource = R.drawable.background_events_count_new_york_white;
        }

        final Drawable background;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
            background = context.getResources().getDrawable(resource, null);
        } else {
            //noinspection deprecation
            background = context.getResources().getDrawable(resource);
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            textViewEventsCount.setBackground(background);
        } else {
            //noinspection deprecation
            textViewEventsCount.setBackgroundDrawable(background);
        }
    }

}
