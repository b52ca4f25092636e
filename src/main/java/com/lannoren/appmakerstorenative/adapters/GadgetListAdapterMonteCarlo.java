/*
 * Binds gadget rows as separate rounded tiles: each row's container gets a fully rounded
 * normalColor background that turns pressedColor while pressed. It builds on
 * GadgetListAdapterNewYork for the column indexes, light flag, events badge and inflater, but uses
 * its own layout and title styling. One RoundRectShape, built in the constructor, is shared by
 * every background this adapter creates.
 */
package com.lannoren.appmakerstorenative.adapters;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Color;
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

public class GadgetListAdapterMonteCarlo extends GadgetListAdapterNewYork {

    private Context context;
    /**
     * Here the fill is the colour passed to the constructor.
     */
    private int normalColor;
    private int pressedColor;

    /** rounded corners */
    private RoundRectShape roundRectShape;

    public GadgetListAdapterMonteCarlo(Context context, Cursor c, int normalColor) {
        super(context, c, normalColor);
        this.context = context;
        this.normalColor = normalColor;
        pressedColor = AppContentSettings.getInstance().getSecondaryMainBackgroundColor();
        // Must run after context is assigned, because initShapeDrawables reads it.
        initShapeDrawables();
    }

    /**
     * Init rounded drawable background
     */
    private void initShapeDrawables() {
        // Uses the same radius dimension as the Hong Kong list, with all eight radii equal.
        final float r = context.getResources().getDimension(R.dimen.list_item_hong_kong_outer_radius);
        float outerR[] = new float[] { r, r, r, r, r, r, r, r };
        roundRectShape = new RoundRectShape(outerR, null, null);
    }

    /**
     * Both states draw the one shared shape, each with its own Paint colour; pressed is added
     * first because the empty state set matches any state.
     */
    private StateListDrawable getStateListDrawable(int position) {
        final ShapeDrawable shapeDrawable = new ShapeDrawable(roundRectShape);
        shapeDrawable.getPaint().setColor(normalColor);

        final ShapeDrawable shapeDrawablePressed = new ShapeDrawable(roundRectShape);
        shapeDrawablePressed.getPaint().setColor(pressedColor);

        final StateListDrawable stateListDrawable = new StateListDrawable();
        stateListDrawable.addState(new int[] { android.R.attr.state_pressed }, shapeDrawablePressed);
        stateListDrawable.addState(new int[] { }, shapeDrawable);
        return stateListDrawable;
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        // NewYork's screen-width sizing is not applied, because super.newView is not called.
        final LinearLayout linearLayout = (LinearLayout) inflater.inflate(R.layout.list_view_item_monte_carlo, parent, false);
        final ViewHolder viewHolder = new ViewHolder(linearLayout);
        linearLayout.setTag(viewHolder);
        return linearLayout;
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        final ViewHolder viewHolder = (ViewHolder) view.getTag();
        // A view without a ViewHolder tag is left unbound.
        if (viewHolder != null) {
            final TextView textView = viewHolder.getTitle();
            final String gadgetKey = cursor.getString(indexKey);
            viewHolder.setGadgetKey(gadgetKey);

            textView.setText(cursor.getString(indexTitle));

            final TextView textViewTitle = viewHolder.getTitle();
            // The title is set twice; this value, read from the "title" column by name, is the one
            // that stays.
            textViewTitle.setText(CursorUtils.getString(cursor, "title"));
            // light was captured when the adapter was constructed, so theme changes after that are
            // not reflected here.
            if (light) {
                textViewTitle.setTextColor(Color.BLACK);
                textViewTitle.setShadowLayer(1, 1, 1, Color.WHITE);
            } else {
                textViewTitle.setTextColor(Color.WHITE);
                textViewTitle.setShadowLayer(1, 1, 1, Color.BLACK);
            }

            // Runs after setGadgetKey, because the badge check reads the key from the holder.
            setEventsCounter(cursor, viewHolder); // Set events count

            // setBackground exists from API 16; older versions use the deprecated call.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                view.findViewById(R.id.llContainer).setBackground(getStateListDrawable(cursor.getPosition()));
            } else {
                //noinspection deprecation
                view.findViewById(R.id.llContainer).setBackgroundDrawable(getStateListDrawable(cursor.getPosition()));
            }
        }
    }

}
