/*
 * Base cursor adapter for the gadget list. The constructor resolves column indexes once. newView
 * inflates a row and caches its views in a ViewHolder, and bindView fills the title and events
 * badge and sets a flat two-state background. Text and badge colours follow the light or dark
 * setting from AppContentSettings, read at bind time. Subclasses reuse the indexes, inflater,
 * setTextViewStyle, setEventsCounter and ViewHolder, and replace the layout and background.
 */
package com.lannoren.appmakerstorenative.adapters;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.StateListDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lannoren.appmakerstorenative.R;
import com.lannoren.appmakerstorenative.utils.AppContentSettings;
import com.lannoren.appmakerstorenative.utils.CursorUtils;
import com.lannoren.appmakerstorenative.utils.ViewCompat;

/**
 * Create vertical list with plain background
 */
public class GadgetListAdapterLondon extends CursorAdapter {

    /**
     * Columns the adapters read by name or index; getColumnIndex returns -1 for any that the
     * cursor lacks.
     */
    public static final String[] PROJECTION = {
            "_id", "key", "title",
            "icon_is_dynamic_svg", "icon_large",
            "events_count"
    };

    /**
     * Alpha out of 255 that replaces the alpha of both background colours, leaving them about 27%
     * opaque.
     */
    public static final int ALPHA = 70;

    protected final LayoutInflater inflater;

    /**
     * Resolved once from the constructor's cursor and reused for every row that is bound later.
     */
    protected int indexTitle;
    protected int indexKey;
    protected int indexEventsCount;

    private int normalColor;
    private int pressedColor;

    /**
     * Flags 0 means CursorAdapter neither requeries automatically nor registers a content
     * observer. normalColor comes from the caller and pressedColor from the settings.
     */
    public GadgetListAdapterLondon(Context context, Cursor c, int normalColor) {
        super(context, c, 0);
        indexKey = c.getColumnIndex("key");
        indexTitle = c.getColumnIndex("title");
        indexEventsCount = c.getColumnIndex("events_count");
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.normalColor = normalColor;
        pressedColor = AppContentSettings.getInstance().getSecondaryMainBackgroundColor();
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        final LinearLayout linearLayout = (LinearLayout) inflater.inflate(R.layout.list_view_item, parent, false);
        final ViewHolder viewHolder = new ViewHolder(linearLayout);
        linearLayout.setTag(viewHolder);
        return linearLayout;
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        final ViewHolder viewHolder = (ViewHolder) view.getTag();
        // The key is stored on the holder first, because setEventsCounter reads it from there.
        final String gadgetKey = cursor.getString(indexKey);
        viewHolder.setGadgetKey(gadgetKey);

        final TextView tvTitle = viewHolder.getTitle();
        tvTitle.setText(cursor.getString(indexTitle));
        setTextViewStyle(tvTitle);

        setEventsCounter(cursor, viewHolder); // Set events count

        // A fresh two-state background is built on every bind and set on the whole row view.
        ViewCompat.setBackground(view, getStateListDrawable());
    }

    protected void setTextViewStyle(TextView textView) {
        if (AppContentSettings.getInstance().isMainLight()) {
            textView.setTextColor(Color.BLACK);
            textView.setShadowLayer(1, 1, 1, Color.WHITE);
        } else {
            textView.setTextColor(Color.WHITE);
            textView.setShadowLayer(1, 1, 1, Color.BLACK);
        }
    }

    /**
     * The badge is hidden first so a recycled row never keeps an old count. It is shown only when
     * the key is "events" and events_count is above zero. Its colours are set either way: black on
     * white for a light theme, white on black otherwise.
     */
    protected void setEventsCounter(Cursor cursor, ViewHolder viewHolder) {
        final TextView tvEventsCount = viewHolder.getEventsCount();
        tvEventsCount.setVisibility(View.GONE);

        if ("events".equals(viewHolder.getGadgetKey())) {
            final int eventsCount = cursor.getInt(indexEventsCount);

            if (eventsCount > 0) {
                tvEventsCount.setVisibility(View.VISIBLE);
                tvEventsCount.setText(String.valueOf(eventsCount));
            }
        }

        if (AppContentSettings.getInstance().isMainLight()) {
            tvEventsCount.setTextColor(Color.BLACK);
            tvEventsCount.setBackgroundColor(Color.WHITE);
        } else {
            tvEventsCount.setTextColor(Color.WHITE);
            tvEventsCount.setBackgroundColor(Color.BLACK);
        }
    }

    private StateListDrawable getStateListDrawable() {
        // Example: pressedColor 0xFF336699 becomes argb(70, 0x33, 0x66, 0x99); the colour's own
        // alpha is discarded.
        final ColorDrawable normalColorDrawable = new ColorDrawable(Color.argb(ALPHA, Color.red(normalColor), Color.green(normalColor), Color.blue(normalColor)));
        final ColorDrawable pressedColorDrawable = new ColorDrawable(Color.argb(ALPHA, Color.red(pressedColor), Color.green(pressedColor), Color.blue(pressedColor)));
        final StateListDrawable stateListDrawable = new StateListDrawable();
        // Pressed comes first because the empty state set after it matches any state.
        stateListDrawable.addState(new int[] { android.R.attr.state_pressed }, pressedColorDrawable);
        stateListDrawable.addState(new int[] { }, normalColorDrawable);
        return stateListDrawable;
    }

    @Override
    public long getItemId(int i) {
        // Moving the adapter's cursor to row i is a side effect that later reads of getCursor()
        // also see.
        getCursor().moveToPosition(i);
        return CursorUtils.getLong(getCursor(), "_id");
    }

    public String getItemKey(int i) {
        // Also moves the shared cursor to row i before reading the "key" column.
        getCursor().moveToPosition(i);
        return CursorUtils.getString(getCursor(), "key");
    }

    /**
     * Holds the row's views, looked up once in newView, plus the key of the row last bound.
     * llContainer is public so subclasses can set its background.
     */
    public static class ViewHolder {
        private TextView tvTitle;
        private TextView tvEventsCount;
        private String gadgetKey;

        public LinearLayout llContainer;

        public ViewHolder(View view) {
            // findViewById returns null for an id the inflated layout does not have.
            tvTitle = (TextView) view.findViewById(android.R.id.text1);
            tvEventsCount = (TextView) view.findViewById(R.id.text_view_title_events_count);
            llContainer = (LinearLayout) view.findViewById(R.id.llContainer);
        }

        public TextView getTitle() {
            return tvTitle;
        }

        public TextView getEventsCount() {
            return tvEventsCount;
        }

        public String getGadgetKey() {
            return gadgetKey;
        }

        public void setGadgetKey(String gadgetKey) {
            this.gadgetKey = gadgetKey;
        }

    }
}
