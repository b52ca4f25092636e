/*
 * Shows a stamp history list whose query depends on two earlier loads: a per-gadget setting that
 * says whether to include every gadget's history, and the titles of gadgets whose key matches the
 * stamp string resource. Both loaders start in onCreate, and each completion sets a flag and calls
 * loadLoaderStampShowHistory, which starts the history loader only once both flags are set. The
 * history cursor supplies stamp history ids. Each id is then queried again and folded into one
 * StampHistory with its coordinates. The resulting list, with a header showing the date range and
 * counts, goes to the adapter.
 */
package com.lannoren.appmakerstorenative.gadgets.stamp;

import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.ListFragment;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.lannoren.appmakerstorenative.R;
import com.lannoren.appmakerstorenative.data.AppProvider;
import com.lannoren.appmakerstorenative.data.DataStore;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Set;
import java.util.TreeSet;

public class StampHistoryFragment extends ListFragment implements LoaderManager.LoaderCallbacks<Cursor> {

	private static final String GADGET_ID = "gadget_id";
	private long gadgetId;
	public static final int LOADER_SETTING = 1;
	public static final int LOADER_GADGET_NAME = 2;
	public static final int LOADER_STAMP_SHOW_HISTORY = 3;
	/**
	 * Null until the setting loader delivers a row. It is unboxed when the history loader is
	 * created, which is why that loader waits for the setting flag.
	 */
	private Boolean showAllHistory;
	/**
	 * Gadget _id to title, passed to the adapter; it stays null if the name cursor is empty.
	 */
	private HashMap<Integer, String> nameGadgetMap;
	private boolean gadgetName;
	private boolean setting;
	private View header = null;

	/**
	 * Dates are shown as day.month.year.
	 */
	private SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd.MM.yyyy", Locale.getDefault());

	public StampHistoryFragment() {
	}

	public static StampHistoryFragment newInstance(long gadgetId) {
		StampHistoryFragment fragment = new StampHistoryFragment();
		Bundle args = new Bundle();
		args.putLong(GADGET_ID, gadgetId);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (getArguments() != null) {
			gadgetId = getArguments().getLong(GADGET_ID);
			gadgetName = false;
			setting = false;
			setHasOptionsMenu(true);
			// Loading happens only when the fragment has arguments; without them no loader starts
			// and the list stays empty.
			getLoaderManager().initLoader(LOADER_SETTING, Bundle.EMPTY, this);
			getLoaderManager().initLoader(LOADER_GADGET_NAME, Bundle.EMPTY, this);
		}
	}

	@Override
	public Loader<Cursor> onCreateLoader(int id, Bundle args) {
		CursorLoader cursorLoader = null;
		switch (id) {
			case LOADER_SETTING:
				cursorLoader = new CursorLoader(getActivity(),
						AppProvider.contentUriNoNotify("key_value_saveable"),
						null,
						"gadget_id = ?",
						new String[]{String.valueOf(gadgetId)}, null);
				break;
			case LOADER_GADGET_NAME:
				cursorLoader = new CursorLoader(getActivity(),
						AppProvider.contentUriNoNotify("gadget"),
						new String[]{"_id", "title", "key"},
						"key = ?", new String[]{getString(R.string.stamp)}, null);
				break;
			case LOADER_STAMP_SHOW_HISTORY:
				String selection = null;
				String[] selectionArgs = null;
				// When the setting is false, only this gadget's rows are loaded; otherwise rows
				// for all gadgets are.
				if (!showAllHistory) {
					selection = "gadget_id = ?";
					selectionArgs = new String[]{String.valueOf(gadgetId)};
				}
				cursorLoader = new CursorLoader(getActivity(),
						AppProvider.contentUriNoNotify("stamp_history_items"),
						null,
						selection,
						selectionArgs,
						null);
				break;
		}
		return cursorLoader;
	}

	private void loadLoaderStampShowHistory() {
		if (setting && gadgetName) {
			getLoaderManager().initLoader(LOADER_STAMP_SHOW_HISTORY, Bundle.EMPTY, this);
		}
	}

	@Override
	public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
		switch (loader.getId()) {
			case LOADER_SETTING:
				// An empty setting cursor leaves setting false, so the history loader is never
				// started.
				if (data.moveToFirst()) {
					DataStore.KeyValueSaveable.Result result = new DataStore.KeyValueSaveable.Result(data);
					showAllHistory = result.get("use_all_gadgets_history").getAsBoolean();
					setting = true;
					loadLoaderStampShowHistory();
				}
				break;
			case LOADER_GADGET_NAME:
				if (data.moveToFirst()) {
					nameGadgetMap = new HashMap<>(data.getCount());
					final int columnIndexId = data.getColumnIndex("_id");
					final int columnIndexTitle = data.getColumnIndex("title");
					do {
						final String title = data.getString(columnIndexTitle);
						final int id = data.getInt(columnIndexId);
						nameGadgetMap.put(id, title);
					} while (data.moveToNext());
				}
				// Set even when no gadget rows came back, so an empty name result does not block
				// the history.
				gadgetName = true;
				loadLoaderStampShowHistory();
				break;
			case LOADER_STAMP_SHOW_HISTORY:
				if (data.moveToFirst()) {
					// newest stamp history first
					final Set<Integer> stampHistoryIds = new TreeSet<>(new Comparator<Integer>() {
						@Override
						public int compare(Integer lhs, Integer rhs) {
							return rhs.compareTo(lhs);
						}
					});
					final int columnIndexStampHistoryId = data.getColumnIndex("stamp_history_id");
					do {
						int stampHistoryId = data.getInt(columnIndexStampHistoryId);
						stampHistoryIds.add(stampHistoryId);
					} while (data.moveToNext());
					Cursor cursorSHItems = null;
					ArrayList<StampHistory> stampHistoryList = new ArrayList<>(stampHistoryIds.size());
					for (Integer stampHistoryId: stampHistoryIds){
						// Each id is queried for all of its rows. Every row adds one coordinate
						// pair, and the first row supplies the summary fields.
						cursorSHItems = getActivity().getContentResolver()
								.query(AppProvider.contentUriNoNotify("stamp_history_items"),
								null,
								"stamp_history_id = ?",
								new String[]{String.valueOf(stampHistoryId)},
								null);
						final int columnIndexStampGadgetId = cursorSHItems.getColumnIndex("gadget_id");
						final int columnIndexStampIsCleared = cursorSHItems.getColumnIndex("is_cleared");
						final int columnIndexStampHistoryCollectedAmount = cursorSHItems.getColumnIndex("stamp_history_collected_amount");
						final int columnIndexStampHistoryLimitAmount = cursorSHItems.getColumnIndex("stamp_history_limit_amount");
						final int columnIndexStampHistoryStartTime = cursorSHItems.getColumnIndex("stamp_history_start_time");
						final int columnIndexStampHistoryUpdatedAt = cursorSHItems.getColumnIndex("stamp_history_updated_at");
						final int columnIndexStampHistoryLatitude = cursorSHItems.getColumnIndex("latitude");
						final int columnIndexStampHistoryLongitude = cursorSHItems.getColumnIndex("longitude");
						if (cursorSHItems.moveToFirst()) {
							final ArrayList<StampHistory.StampHistoryCoordinates> stampHistoryCoordinatesList = new ArrayList<>(cursorSHItems.getCount());
							do {
								String latitude = cursorSHItems.getString(columnIndexStampHistoryLatitude);
								String longitude = cursorSHItems.getString(columnIndexStampHistoryLongitude);
								StampHistory.StampHistoryCoordinates stampHistoryCoordinates = new StampHistory.StampHistoryCoordinates(latitude, longitude);
								stampHistoryCoordinatesList.add(stampHistoryCoordinates);
							} while (cursorSHItems.moveToNext());
							// The cursor goes back to the first row after the coordinate loop so
							// the summary fields are read from it.
							cursorSHItems.moveToFirst();
							StampHistory stampHistory = new StampHistory(
									cursorSHItems.getInt(columnIndexStampGadgetId),
									cursorSHItems.getInt(columnIndexStampIsCleared),
									cursorSHItems.getInt(columnIndexStampHistoryCollectedAmount),
									cursorSHItems.getInt(columnIndexStampHistoryLimitAmount),
									cursorSHItems.getInt(columnIndexStampHistoryStartTime),
									cursorSHItems.getInt(columnIndexStampHistoryUpdatedAt),
									stampHistoryCoordinatesList);
							stampHistoryList.add(stampHistory);
						}
						cursorSHItems.close();
					}
					// With the list newest first, the last item has the oldest start time and the
					// first item the latest update; both are in seconds, hence the ×1000 for Date.
					long dateFrom = stampHistoryList.get(stampHistoryList.size() - 1).getStampHistoryStartTime();
					long dateTo = stampHistoryList.get(0).getStampHistoryUpdatedAt();
					// The first number counts history item rows and the second counts histories
					// with is_cleared equal to 1. Example: two histories with 3 and 2 rows, one of
					// them cleared, show "5/1".
					int totalBonus =data.getCount();
					int countBonus = 0;
					for (StampHistory stampHistory : stampHistoryList) {
						if (1 == stampHistory.getIsCleared()) {
							++countBonus;
						}
					}

					// Any earlier header is removed first, so repeated deliveries do not stack
					// headers.
					if (header != null) getListView().removeHeaderView(header);
					header = View.inflate(getActivity(), R.layout.fragment_gadget_stamp_history_list_header, null);
					((TextView) header.findViewById(R.id.textViewFrom))
							.setText("From: " + simpleDateFormat.format(new Date(1000 * dateFrom)));
					((TextView) header.findViewById(R.id.textViewTo))
							.setText("To: " + simpleDateFormat.format(new Date(1000 * dateTo)));
					((TextView) header.findViewById(R.id.textViewTotalBonuses))
							.setText(totalBonus + "/" + countBonus);
					getListView().addHeaderView(header);
					StampHistoryAdapter adapter = new StampHistoryAdapter(getActivity(), nameGadgetMap, showAllHistory, stampHistoryList);
					setListAdapter(adapter);
				}
				break;
		}
	}

	@Override
	public void onLoaderReset(Loader<Cursor> loader) {

	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			case android.R.id.home:
				getFragmentManager().popBackStack();
				break;
		}
		// Returns true for every item, so all menu selections count as handled here.
		return true;
	}

	@Override
	public void onResume() {
		super.onResume();
		// The loader keeps its cursor and would not deliver it again, so once the setting and the
		// gadget names are in, the history that onPause dropped is queried again.
		if (setting && gadgetName) {
			// restartLoader rather than initLoader, because initLoader on an existing loader would
			// not deliver its cursor again.
			getLoaderManager().restartLoader(LOADER_STAMP_SHOW_HISTORY, Bundle.EMPTY, this);
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		// Dropping the adapter on pause means the list stays empty until onResume has the history
		// loader deliver again.
		setListAdapter(null);
	}
}
