/*
 * Binds gadget rows as separate rounded cards with a white rim. Each row's container gets a white
 * rounded shape under a normalColor fill inset on all sides, and the fill switches to pressedColor
 * while pressed. It extends GadgetListAdapterLondon directly, so rows have a title and events
 * badge but no icon. The RoundRectShape is built once in the constructor and shared by every layer
 * of every background.
 */
package com.lannoren.appmakerstorenative.adapters;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.InsetDrawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.StateListDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lannoren.appmakerstorenative.R;
import com.lannoren.appmakerstorenative.utils.AppContentSettings;
import com.lannoren.appmakerstorenative.utils.ViewCompat;

/**
 * Create list similar to hong_kong
 * rounded corners
 *
 */
public class GadgetListAdapterSydney extends GadgetListAdapterLondon {

    private Context context;
    private int normalColor;
    private int pressedColor;

    /** rounded corners */
    private RoundRectShape roundRectShape;

    public GadgetListAdapterSydney(Context context, Cursor c, int normalColor) {
        super(context, c, normalColor);
        this.context = context;
        this.normalColor = normalColor;
        pressedColor = AppContentSettings.getInstance().getSecondaryMainBackgroundColor();
        // Must run after context is assigned, because initShapeDrawables reads it.
        initShapeDrawables();
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        final LinearLayout linearLayout = (LinearLayout) inflater.inflate(R.layout.list_view_item_sydney, parent, false);
        final ViewHolder viewHolder = new ViewHolder(linearLayout);
        linearLayout.setTag(viewHolder);
        return linearLayout;
    }

    /**
     * Init rounded drawable background
     */
    private void initShapeDrawables() {
        // Uses its own radius dimension, separate from the Hong Kong lists.
        final float r = context.getResources().getDimension(R.dimen.list_item_sydney_corner_radius);
        float outerR[] = new float[] { r, r, r, r, r, r, r, r };
        roundRectShape = new RoundRectShape(outerR, null, null);
    }

    /**
     * Layer 0 is the white shape at full size. Layer 1 is the fill inside an InsetDrawable, so a
     * white rim inset pixels wide shows on every side. Only the fill colour differs between
     * states, and the same whiteShape instance sits in both layer drawables.
     */
    private StateListDrawable getStateListDrawable() {
        final ShapeDrawable whiteShape = new ShapeDrawable(roundRectShape);
        whiteShape.getPaint().setColor(Color.WHITE);

        final ShapeDrawable shapeDrawable = new ShapeDrawable(roundRectShape);
        shapeDrawable.getPaint().setColor(normalColor);

        final ShapeDrawable shapeDrawablePressed = new ShapeDrawable(roundRectShape);
        shapeDrawablePressed.getPaint().setColor(pressedColor);

        // getDimensionPixelSize rounds the dimension to whole pixels, giving at least 1 for a
        // non-zero value.
        int inset =  context.getResources().getDimensionPixelSize(R.dimen.default_margin_half_tiny);

        final LayerDrawable layerDrawable = new LayerDrawable(new Drawable[] {whiteShape, new InsetDrawable(shapeDrawable, inset)});
        final LayerDrawable layerDrawablePressed = new LayerDrawable(new Drawable[] {whiteShape, new InsetDrawable(shapeDrawablePressed, inset)});

        final StateListDrawable stateListDrawable = new StateListDrawable();
        // Pressed comes first because the empty state set matches any state.
        stateListDrawable.addState(new int[] { android.R.attr.state_pressed }, layerDrawablePressed);
        stateListDrawable.addState(new int[] { }, layerDrawable);
        return stateListDrawable;
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        final ViewHolder viewHolder = (ViewHolder) view.getTag();

        final String gadgetKey = cursor.getString(indexKey);
        // Set before setEventsCounter, which reads the key from the holder.
        viewHolder.setGadgetKey(gadgetKey);

        final TextView tvTitle = viewHolder.getTitle();
        tvTitle.setText(cursor.getString(indexTitle));
        setTextViewStyle(tvTitle);

        setEventsCounter(cursor, viewHolder); // Set events count

        // The background goes on llContainer rather than on the whole row as in
        // GadgetListAdapterLondon, and is rebuilt on each bind.
        ViewCompat.setBackground(viewHolder.llContainer, getStateListDrawable());
    }

}
