/*
 * Feeds a spinner from a list of id and title pairs. setData swaps the list and redraws. The
 * closed view and each drop-down row are built by one helper that fills text1 of a platform
 * layout, and getItemId hands out each pair's stored id. SpinnerItem writes itself to a Parcel as
 * the id, then the title.
 */
package com.lannoren.appmakerstorenative.adapters;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Titles for the order-history gadget spinner; each entry reports its own id as the item id, so
 * the selection listener gets the gadget id (0 for "all").
 */
public class SpinnerAdapter extends BaseAdapter implements android.widget.SpinnerAdapter {

    private Context mContext;
    /**
     * Starts empty, so the spinner shows nothing until setData is called.
     */
    private List<SpinnerItem> mData = new ArrayList<>();

    public SpinnerAdapter(Context context) {
        mContext = context;
    }

    public void setData(List<SpinnerItem> data) {
        // A null list becomes an empty one, so getCount returns 0 instead of failing.
        mData = data != null ? data : new ArrayList<SpinnerItem>();
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mData.size();
    }

    @Override
    public SpinnerItem getItem(int position) {
        return mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The stored id, not the position: for the items (5, "Cafe") and (0, "All"), position 1
        // gives 0.
        return mData.get(position).id;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return getTitleView(android.R.layout.simple_spinner_item, position, convertView, parent);
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        return getTitleView(android.R.layout.simple_spinner_dropdown_item, position, convertView, parent);
    }

    private View getTitleView(int layoutId, int position, View convertView, ViewGroup parent) {
        // A recycled row is reused as it is, and only its text changes; inflating with
        // attachToRoot false leaves attaching the row to the spinner.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(layoutId, parent, false);
        }
        ((TextView) convertView.findViewById(android.R.id.text1)).setText(getItem(position).title);
        return convertView;
    }

    public static class SpinnerItem implements Parcelable {
        public long id;
        public String title;

        public SpinnerItem(long id, String title) {
            this.id = id;
            this.title = title;
        }

        /**
         * Reads in the order writeToParcel writes: the long id, then the title.
         */
        protected SpinnerItem(Parcel in) {
            id = in.readLong();
            title = in.readString();
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeLong(id);
            dest.writeString(title);
        }

        public static final Creator<SpinnerItem> CREATOR = new Creator<SpinnerItem>() {
            @Override
            public SpinnerItem createFromParcel(Parcel in) {
                return new SpinnerItem(in);
            }

            @Override
            public SpinnerItem[] newArray(int size) {
                return new SpinnerItem[size];
            }
        };
    }
}
