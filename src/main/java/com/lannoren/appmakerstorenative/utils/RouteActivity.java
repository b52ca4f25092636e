/*
 * Shows a list of places handed over by start() and opens a map app at the one tapped. start()
 * packs the items into the intent as a parcelable list, and onCreate reads them back into mItems.
 * The same list feeds the adapter and answers clicks, so a clicked row's position is an index into
 * mItems. Each row shows the title, the address (collapsed when it is empty) and both coordinates.
 * A tap builds a geo: URI, and a toast reports when no installed app can handle it.
 */
package com.lannoren.appmakerstorenative.utils;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.lannoren.appmakerstorenative.R;
import com.lannoren.appmakerstorenative.data.DataStore;

import java.util.ArrayList;

/**
 * Lists the items to go to (title, address, coordinates); a tap hands the item to a map app as a
 * geo: point with the title as its label.
 */
public class RouteActivity extends AppCompatActivity implements AdapterView.OnItemClickListener {

    /**
     * start() writes the list under this key and onCreate reads it back, so both sides must use
     * the same key.
     */
    private static final String EXTRA_ITEMS = "items";

    /**
     * This list is handed to the adapter, so the position passed to onItemClick indexes it
     * directly.
     */
    private ArrayList<DataStore.InformationGadgetItem> mItems;

    /**
     * putParcelableArrayListExtra needs Parcelable elements, so the items travel by value inside
     * the intent.
     */
    public static void start(Activity activity, ArrayList<DataStore.InformationGadgetItem> items) {
        Intent intent = new Intent(activity, RouteActivity.class);
        intent.putParcelableArrayListExtra(EXTRA_ITEMS, items);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.route_activity);
        setTitle(R.string.route_title);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }

        // The extra is null when the activity is launched without start(); an empty list then
        // gives an empty screen instead of a crash in the adapter or the click handler.
        mItems = getIntent().getParcelableArrayListExtra(EXTRA_ITEMS);
        if (mItems == null) {
            mItems = new ArrayList<>();
        }
        // The layout must contain a ListView with the framework id android.R.id.list.
        ListView listView = (ListView) findViewById(android.R.id.list);
        listView.setAdapter(new ItemsAdapter(this, mItems));
        listView.setOnItemClickListener(this);
    }

    @Override
    public boolean onSupportNavigateUp() {
        // Up only finishes, returning to whichever screen started this one.
        finish();
        return true;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        DataStore.InformationGadgetItem item = mItems.get(position);
        // A latitude of 52.52 and a longitude of 13.405 give "52.52,13.405". With the title "Main
        // Hall" the URI becomes "geo:52.52,13.405?q=52.52,13.405(Main%20Hall)".
        String point = item.getLatitude() + "," + item.getLongitude();
        // Uri.encode keeps characters such as '&', '#' or spaces in the title from breaking the
        // query; an empty title adds no label.
        String label = TextUtils.isEmpty(item.getTitle()) ? "" : "(" + Uri.encode(item.getTitle()) + ")";
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("geo:" + point + "?q=" + point + label));
        try {
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Toaster.showError(this, R.string.error_activity_not_found);
        }
    }

    private static class ItemsAdapter extends ArrayAdapter<DataStore.InformationGadgetItem> {

        ItemsAdapter(Context context, ArrayList<DataStore.InformationGadgetItem> items) {
            // By default ArrayAdapter fills text1 with each item's toString(), so getView
            // overwrites that text with the title.
            super(context, R.layout.route_activity_item, android.R.id.text1, items);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // super.getView reuses convertView or inflates the row layout; each field is then set
            // again because rows are recycled.
            View view = super.getView(position, convertView, parent);
            DataStore.InformationGadgetItem item = getItem(position);
            ((TextView) view.findViewById(android.R.id.text1)).setText(item.getTitle());
            TextView address = (TextView) view.findViewById(android.R.id.text2);
            address.setText(item.getAddress());
            // Both branches set the visibility, so a recycled row that hid its address shows it
            // again for an item that has one; GONE closes the gap.
            address.setVisibility(TextUtils.isEmpty(item.getAddress()) ? View.GONE : View.VISIBLE);
            ((TextView) view.findViewById(R.id.route_coordinates)).setText(getContext().getString(R.string.route_coordinates,
                    String.valueOf(item.getLatitude()), String.valueOf(item.getLongitude())));
            return view;
        }
    }
}
