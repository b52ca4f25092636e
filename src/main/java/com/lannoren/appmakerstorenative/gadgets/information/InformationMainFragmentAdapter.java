/*
 * Each row view is inflated once in newView with a ViewHolder in its tag. bindView, called for new
 * and recycled rows alike, sets every view from the cursor by column name. The tag and count
 * columns are read under the exact expression text of the list query, so any change to that
 * query's projection has to be mirrored in COLUMN_TAGS and COLUMN_CHILDREN_COUNT.
 */
package com.lannoren.appmakerstorenative.gadgets.information;

import android.content.Context;
import android.database.Cursor;
import android.support.v4.widget.CursorAdapter;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lannoren.appmakerstorenative.R;
import com.lannoren.appmakerstorenative.utils.CursorUtils;
import com.bumptech.glide.Glide;

/**
 * Rows of information_with_tags_view as InformationMainFragment lists them: photo, title, the
 * item's tags and the number of its children.
 */
public class InformationMainFragmentAdapter extends CursorAdapter {

    /**
     * The two expressions of the list projection; without an alias, SQLite names them by their
     * text.
     */
    static final String COLUMN_TAGS = "REPLACE(GROUP_CONCAT(DISTINCT Tags_title), ',', ', ')";
    /**
     * DISTINCT keeps repeated rows of the same child from raising the count.
     */
    static final String COLUMN_CHILDREN_COUNT = "COUNT(DISTINCT children_count__id)";

    private final LayoutInflater mInflater;

    public InformationMainFragmentAdapter(Context context, Cursor c) {
        super(context, c, 0);
        mInflater = LayoutInflater.from(context);
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        View view = mInflater.inflate(R.layout.information_main_fragment_adapter_item, parent, false);
        // The holder saves the findViewById calls when the row is recycled.
        view.setTag(new ViewHolder(view));
        return view;
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        ViewHolder holder = (ViewHolder) view.getTag();
        holder.title.setText(CursorUtils.getString(cursor, "information_item_title"));

        String photo = CursorUtils.getString(cursor, "information_item_photo_original");
        if (!TextUtils.isEmpty(photo)) {
            holder.image.setVisibility(View.VISIBLE);
            Glide.with(context).load(photo).centerCrop().into(holder.image);
        } else {
            // Clearing cancels a load still pending from the row's previous item, which could
            // otherwise land in this recycled row.
            Glide.clear(holder.image);
            holder.image.setVisibility(View.GONE);
        }

        // REPLACE puts a space after each comma of GROUP_CONCAT, so the titles "Food,Kids" show as
        // "Food, Kids".
        String tags = CursorUtils.getString(cursor, COLUMN_TAGS);
        holder.tags.setText(tags);
        // Hidden when the item has no tags and the expression gives null or an empty string.
        holder.tags.setVisibility(TextUtils.isEmpty(tags) ? View.GONE : View.VISIBLE);

        // Leaves show no count.
        int childrenCount = CursorUtils.getInt(cursor, COLUMN_CHILDREN_COUNT);
        holder.count.setText(String.valueOf(childrenCount));
        holder.count.setVisibility(childrenCount > 0 ? View.VISIBLE : View.GONE);
    }

    private static class ViewHolder {
        final ImageView image;
        final TextView title;
        final TextView tags;
        final TextView count;

        ViewHolder(View view) {
            image = (ImageView) view.findViewById(R.id.image);
            title = (TextView) view.findViewById(android.R.id.text1);
            tags = (TextView) view.findViewById(R.id.tags);
            count = (TextView) view.findViewById(R.id.count);
        }
    }
}
