/*
 * Styles sliding-menu rows built from a gadget cursor, reusing the parent list adapter's binding
 * helpers. Rows use the app background color, and the secondary background color is used for the
 * pressed state and the dividers. bindView fills the title, event counter and icon, then gives
 * each row a two-state background from the static getStateListDrawable.
 */
package com.lannoren.appmakerstorenative.adapters;

import android.content.Context;
import android.database.Cursor;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.StateListDrawable;
import android.graphics.drawable.shapes.RectShape;
import android.os.Build;
import android.view.View;

import com.lannoren.appmakerstorenative.R;
import com.lannoren.appmakerstorenative.utils.AppContentSettings;
import com.lannoren.appmakerstorenative.utils.CursorUtils;

public class SlidingMenuAdapter extends GadgetListAdapterHongKong {
	
	/**
	 * Both colors are read once when the adapter is created, so a later settings change only shows
	 * in a new adapter.
	 */
	private int normalColor = AppContentSettings.getInstance().getBackgroundColor();
	private int pressedColor = AppContentSettings.getInstance().getSecondaryBackgroundColor();

	public SlidingMenuAdapter(Context context, Cursor c, int color) {
        super(context, c, color);
    }
	
	@Override
	public int getNormalColor() {
		return normalColor;
	}
	
	@Override
	public int getPressedColor() {
		return pressedColor;
	}
	
	@Override
    protected int getLayoutResourceId() {
        return R.layout.list_view_item_sliding_menu;
    }
    
    @Override
    public StateListDrawable getStateListDrawable(int i) {
    		return getStateListDrawable(getNormalColor(), getPressedColor());
    }
    
    public static StateListDrawable getStateListDrawable(int normalColor, int pressedColor) {
    		// One shape is shared by both drawables, and only their paint colors differ.
    		RectShape rect = new RectShape();
    		ShapeDrawable normal = new ShapeDrawable(rect);
    		normal.getPaint().setColor(normalColor);
    		ShapeDrawable pressed = new ShapeDrawable(rect);
    		pressed.getPaint().setColor(pressedColor);
    		StateListDrawable states = new StateListDrawable();
    		// StateListDrawable uses the first entry that matches, and the empty state set matches
    		// anything. The pressed entry must therefore come first, or it would never show.
    		states.addState(new int[] { android.R.attr.state_pressed },  pressed);
    		states.addState(new int[] {}, normal);
		return states;
    }
    
    @Override
    public void bindView(View view, Context context, Cursor cursor) {
	    	GadgetListAdapterLondon.ViewHolder holder = (GadgetListAdapterLondon.ViewHolder) view.getTag();
	   
	    String key = cursor.getString(indexKey);
	    holder.setGadgetKey(key);
	    String title = CursorUtils.getString(cursor, "title");
	    setTitleStyle(holder.getTitle(), title, light);
	    setEventsCounter(cursor, holder);
	    loadIcon(view, context, cursor);

	    // setBackground exists only from API 16, so older versions fall back to
	    // setBackgroundDrawable.
	    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
		    view.findViewById(R.id.llContainer).setBackground(getStateListDrawable(cursor.getPosition()));
	    } else {
		    view.findViewById(R.id.llContainer).setBackgroundDrawable(getStateListDrawable(cursor.getPosition()));
	    }
	    
	    View div = view.findViewById(R.id.vDivider);

	    div.setBackgroundColor(getPressedColor());
    }
}
