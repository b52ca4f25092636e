/*
 * Binds gadget cursor rows into a vertical list whose rows together look like one rounded card.
 * The first row gets rounded top corners, the last row rounded bottom corners, and a lone row is
 * rounded on every corner. Icon loading, the events badge and the row fields come from
 * GadgetListAdapterNewYork and GadgetListAdapterLondon. bindView rebuilds the position-dependent
 * background and divider on every bind, because row views are recycled across positions.
 */
package com.lannoren.appmakerstorenative.adapters;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.StateListDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lannoren.appmakerstorenative.R;
import com.lannoren.appmakerstorenative.utils.AppContentSettings;
import com.lannoren.appmakerstorenative.utils.CursorUtils;

/**
 * Create vertical list with rounded corners
 */
public class GadgetListAdapterHongKong extends GadgetListAdapterNewYork {

    /**
     * Kept for the resource lookups in getStateListDrawable.
     */
    private Context context;
    /**
     * Taken from the main background setting, not from the colour passed to the constructor; the
     * constructor colour stays in GadgetListAdapterLondon's own field.
     */
    private int normalColor;
    /**
     * Fill used while pressed, and also the divider colour in bindView.
     */
    private int pressedColor;

    public GadgetListAdapterHongKong(Context context, Cursor c, int color) {
        super(context, c, color);
        this.context = context;
        normalColor = AppContentSettings.getInstance().getMainBackgroundColor();
        pressedColor = AppContentSettings.getInstance().getSecondaryMainBackgroundColor();
    }

    public Context getContext() {
        return context;
    }

    public int getNormalColor() {
        return normalColor;
    }

    public int getPressedColor() {
        return pressedColor;
    }

    /**
     * Layer 0 is a frame, white normally and grey while pressed. Layer 1 is a fill in normalColor
     * or pressedColor, inset so the frame shows round it. Corners and vertical insets depend on
     * the row's place, so stacked rows draw one continuous frame. With 4 rows, row 0 rounds its
     * top and keeps a top inset, row 3 rounds its bottom and keeps a bottom inset, and rows 1 and
     * 2 are square with side insets only.
     */
    public StateListDrawable getStateListDrawable(int position) {
        // Get dimensions
        final float r = context.getResources().getDimension(R.dimen.list_item_hong_kong_outer_radius);
        // Truncated to whole pixels; every row insets its fill by this amount on the left and
        // right.
        final int inset = (int) context.getResources().getDimension(R.dimen.list_item_hong_kong_inset);
        final int topInset, bottomInset;

        final float[] outerR;

        final int count = getCount();

        // A single row is both first and last, so it takes all eight radii and both vertical
        // insets.
        if (count == 1) {
            outerR = new float[] { r, r, r, r, r, r, r, r };
            topInset = bottomInset = inset;
        } else {
            if (position == 0) {
                // RoundRectShape reads radii as x/y pairs clockwise from top-left, so the first
                // four values round top-left and top-right.
                outerR = new float[] { r, r, r, r, 0, 0, 0, 0 };
                topInset = inset;
                bottomInset = 0;
            } else if (position == count - 1) {
                // The last four values round the bottom-right and bottom-left corners.
                outerR = new float[] { 0, 0, 0, 0, r, r, r, r };
                topInset = 0;
                bottomInset = inset;
            } else {
                // A null radii array gives a shape with square corners.
                outerR = null;
                topInset = bottomInset = 0;
            }
        }

        // Each ShapeDrawable resizes its shape to its own bounds, so the frame and the inset fill
        // each get their own copy of the shape; each also has its own Paint.
        final RoundRectShape roundRectShape = new RoundRectShape(outerR, null, null);
        final ShapeDrawable shapeDrawableStroke = new ShapeDrawable(roundRectShape);
        shapeDrawableStroke.getPaint().setColor(Color.WHITE);

        final ShapeDrawable shapeDrawable = new ShapeDrawable(new RoundRectShape(outerR, null, null));
        shapeDrawable.getPaint().setColor(getNormalColor());
        final LayerDrawable layerDrawable = new LayerDrawable(new Drawable[] { shapeDrawableStroke, shapeDrawable });
        // Only the fill layer is inset, so the frame colour shows along the inset edges.
        layerDrawable.setLayerInset(1, inset, topInset, inset, bottomInset);

        final ShapeDrawable shapeDrawableStrokePressed= new ShapeDrawable(new RoundRectShape(outerR, null, null));
        shapeDrawableStrokePressed.getPaint().setColor(Color.GRAY);
        final ShapeDrawable shapeDrawablePressed = new ShapeDrawable(new RoundRectShape(outerR, null, null));
        shapeDrawablePressed.getPaint().setColor(getPressedColor());
        final LayerDrawable layerDrawablePressed = new LayerDrawable(new Drawable[] { shapeDrawableStrokePressed, shapeDrawablePressed });
        layerDrawablePressed.setLayerInset(1, inset, topInset, inset, bottomInset);

        final StateListDrawable stateListDrawable = new StateListDrawable();
        // The pressed entry must come first: a StateListDrawable uses the first entry that
        // matches, and the empty state set matches every state.
        stateListDrawable.addState(new int[] { android.R.attr.state_pressed }, layerDrawablePressed);
        stateListDrawable.addState(new int[] { }, layerDrawable);
        return stateListDrawable;
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        // The layout id comes from getLayoutResourceId so subclasses can swap it. The parent's
        // equal-width tile sizing is skipped because super.newView is not called.
        final LinearLayout linearLayout = (LinearLayout) inflater.inflate(getLayoutResourceId(), parent, false);

        final ViewHolder viewHolder = new ViewHolder(linearLayout);
        linearLayout.setTag(viewHolder);

        return linearLayout;
    }

    protected int getLayoutResourceId() {
        return R.layout.list_view_item_hong_kong;
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        final ViewHolder viewHolder = (ViewHolder) view.getTag();

        // The key must be on the holder before setEventsCounter, which reads it from there to
        // decide whether the badge shows.
        final String gadgetKey = cursor.getString(indexKey);
        viewHolder.setGadgetKey(gadgetKey);

        setTitleStyle(viewHolder.getTitle(), CursorUtils.getString(cursor, "title"), light);
        setEventsCounter(cursor, viewHolder); // Set events count

        loadIcon(view, context, cursor);

        // setBackground exists from API 16; older versions use the deprecated
        // setBackgroundDrawable.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            view.findViewById(R.id.llContainer).setBackground(getStateListDrawable(cursor.getPosition()));
        } else {
            //noinspection deprecation
            view.findViewById(R.id.llContainer).setBackgroundDrawable(getStateListDrawable(cursor.getPosition()));
        }

        final View vDivider = view.findViewById(R.id.vDivider);
        vDivider.setBackgroundColor(pressedColor);
        final View flDividerContainer = view.findViewById(R.id.flDividerContainer);
        // The divider is made INVISIBLE, keeping its space, under the last row. Other rows set it
        // back to VISIBLE, because a recycled view may have been a last row before.
        if (getCount() == 1 || cursor.getPosition() == getCount() - 1) {
            flDividerContainer.setVisibility(View.INVISIBLE);
        } else {
            flDividerContainer.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Static so it can be used without an adapter. On a light theme the text is black with a white
     * shadow; otherwise it is white with a black shadow. Both shadows have radius 1 and offset (1,
     * 1).
     */
    public static void setTitleStyle(TextView textViewTitle, String title, boolean light) {
        textViewTitle.setText(title);
        if (light) {
            textViewTitle.setTextColor(Color.BLACK);
            textViewTitle.setShadowLayer(1, 1, 1, Color.WHITE);
        } else {
            textViewTitle.setTextColor(Color.WHITE);
            textViewTitle.setShadowLayer(1, 1, 1, Color.BLACK);
        }
    }

}
