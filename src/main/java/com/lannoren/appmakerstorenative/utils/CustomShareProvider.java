/*
 * Share action provider whose chooser keeps no history of chosen apps and whose overflow button
 * uses the share icon set by the current theme.
 */
package com.lannoren.appmakerstorenative.utils;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.ActivityChooserView;
import android.support.v7.widget.ShareActionProvider;
import android.view.View;

import com.lannoren.appmakerstorenative.R;

import java.lang.reflect.Method;

/**
 * Share action provider that shows no share history.
 */
public class CustomShareProvider extends ShareActionProvider {

    private Context context;

    public CustomShareProvider(Context context) {
        super(context);
        this.context = context;
    }

    @Override
    public View onCreateActionView() {
        // Get the native action view.
        ActivityChooserView view = (ActivityChooserView) super.onCreateActionView();

        // Disable the share history in the chooser.
        Object activityModel = view.getDataModel();
        // A history size of 0 stops the chooser from recording or promoting recently used share
        // targets. The model class is package-private in appcompat, so the call goes by reflection.
        try {
            Method setHistoryMaxSize = activityModel.getClass().getMethod("setHistoryMaxSize", int.class);
            setHistoryMaxSize.setAccessible(true);
            setHistoryMaxSize.invoke(activityModel, 0);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }

        // Resolves the theme's shareDrawable attribute, falling back to the black share icon when
        // the theme does not set it.
        TypedArray typedArray = context.getTheme().obtainStyledAttributes(new int[] {R.attr.shareDrawable});
        Drawable drawable = context.getResources().getDrawable(typedArray.getResourceId(0, R.drawable.ic_share_icon_black));
        // The TypedArray is recycled only after the resource id has been read from it.
        typedArray.recycle();

        view.setExpandActivityOverflowButtonDrawable(drawable);

        return view;
    }
}
