/*
 * A CursorLoader started in onActivityCreated reads the single events item row whose _id is the
 * parent id and whose gadget_id is the gadget id. onLoadFinished then either shows the empty view
 * or fills in the title, the formatted start date, the HTML description and the photo. Views are
 * looked up in onViewCreated, which runs before onActivityCreated, so they exist by the time a
 * load finishes. Each later reload rebinds every view from the new row.
 */
package com.lannoren.appmakerstorenative.gadgets.events;

import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lannoren.appmakerstorenative.R;
import com.lannoren.appmakerstorenative.data.AppProvider;
import com.lannoren.appmakerstorenative.data.DataStore;
import com.lannoren.appmakerstorenative.gadgets.BaseGadgetFragment;
import com.lannoren.appmakerstorenative.utils.CursorUtils;
import com.lannoren.appmakerstorenative.utils.Glider;
import com.lannoren.appmakerstorenative.view.CustomWebView;
import com.google.api.client.util.DateTime;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * One event of an events gadget, opened by a push: the gadget id and the event id (parent id)
 * come in the GadgetParamBundle arguments. The event is read from the stored content, so it
 * shows once the content has been saved.
 */
public class EventsDetailFragment extends BaseGadgetFragment {

    /**
     * onCursorLoaderCreate ignores the loader id, so this id only has to stay distinct from the
     * fragment's other loaders.
     */
    private static final int LOADER_EVENT = 1;

    private ImageView ivPhoto;
    private TextView tvTitle;
    private TextView tvDate;
    private CustomWebView wvDescription;
    private View mEmptyView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_events_detail, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ivPhoto = (ImageView) view.findViewById(R.id.image);
        tvTitle = (TextView) view.findViewById(android.R.id.text1);
        tvDate = (TextView) view.findViewById(R.id.text_view_date);
        wvDescription = (CustomWebView) view.findViewById(R.id.web_view_description);
        mEmptyView = view.findViewById(android.R.id.empty);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // initLoader reattaches to an existing loader after the activity is recreated;
        // onCursorLoaderCreate never reads the Bundle.EMPTY params.
        getLoaderManager().initLoader(LOADER_EVENT, Bundle.EMPTY, this);
    }

    @Override
    public CursorLoader onCursorLoaderCreate(Context context, int loaderId, Bundle params) {
        // The notifying uri reloads the event when a content fetch saves it again.
        return new CursorLoader(context, AppProvider.contentUri(DataStore.EventsGadgetItem.TABLE_NAME),
                null, "_id = ? AND gadget_id = ?",
                new String[]{String.valueOf(getParentId()), String.valueOf(getGadgetId())}, null);
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
        // A null or empty cursor counts as not found; when several rows match, only the first is
        // shown.
        final boolean found = data != null && data.moveToFirst();
        mEmptyView.setVisibility(found ? View.GONE : View.VISIBLE);
        if (!found) {
            return;
        }
        tvTitle.setText(CursorUtils.getString(data, "title"));
        tvDate.setText(formatDate(CursorUtils.getString(data, "start_date")));
        final String description = CursorUtils.getString(data, "description");
        // A null description loads an empty page, so a reload without one clears the text shown
        // before.
        wvDescription.loadData(description != null ? description : "");
        final String photo = CursorUtils.getString(data, "photo_original");
        // An empty or missing photo hides the image instead of leaving an earlier one visible.
        if (!TextUtils.isEmpty(photo)) {
            ivPhoto.setVisibility(View.VISIBLE);
            Glider.show(getActivity(), photo, ivPhoto);
        } else {
            ivPhoto.setVisibility(View.GONE);
        }
    }

    /**
     * An RFC 3339 start date as a local date and time; a date that doesn't parse shows as given.
     */
    private static String formatDate(String startDate) {
        // Null clears tvDate when the row has no start date.
        if (TextUtils.isEmpty(startDate)) {
            return null;
        }
        try {
            // parseRfc3339 yields milliseconds since the epoch with the offset applied, and
            // SimpleDateFormat prints them in the device's time zone and language, with MMMM
            // spelling out the month. Malformed text makes parseRfc3339 throw
            // NumberFormatException, which is caught below.
            Date date = new Date(DateTime.parseRfc3339(startDate).getValue());
            return new SimpleDateFormat("dd MMMM yyyy, HH:mm", Locale.getDefault()).format(date);
        } catch (NumberFormatException e) {
            return startDate;
        }
    }
}
