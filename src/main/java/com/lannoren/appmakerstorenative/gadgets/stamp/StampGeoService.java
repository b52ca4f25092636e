/*
 * Runs as a started service that takes a list of stamp areas from its start intent, asks the fused
 * location provider for a single high-accuracy fix, and sends a create-stamp request for each area
 * whose wait has passed and whose circle contains that fix. Request callbacks feed back into the
 * list: success posts a notification and sets a countdown for the full interval, a time-period
 * error sets a half-interval wait, and a limit error drops the area. When the countdown ends it
 * asks for another fix, so the check repeats. The list and the last fix are static, which lets
 * isGadgetInRadius answer from outside the service.
 */
package com.lannoren.appmakerstorenative.gadgets.stamp;

import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.IBinder;
import android.support.annotation.NonNull;
import android.support.v4.app.TaskStackBuilder;
import android.text.TextUtils;
import android.util.Log;

import com.lannoren.appmakerstorenative.GadgetActivity;
import com.lannoren.appmakerstorenative.R;
import com.lannoren.appmakerstorenative.data.DataStore;
import com.lannoren.appmakerstorenative.data.entity.AppStatusSettings;
import com.lannoren.appmakerstorenative.data.entity.ErrorResponse;
import com.lannoren.appmakerstorenative.data.network.ApiSpiceService;
import com.lannoren.appmakerstorenative.data.network.AppSpiceManager;
import com.lannoren.appmakerstorenative.data.network.request.CreateAndClearStampByTokenRequest;
import com.lannoren.appmakerstorenative.utils.AndroidIdDeviceParameter;
import com.lannoren.appmakerstorenative.utils.GadgetParamBundle;
import com.lannoren.appmakerstorenative.utils.LauncherUtils;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Acts as its own location listener, request listener and client callbacks, so every callback
 * works on this instance's list, map and countdown.
 */
public class StampGeoService extends Service implements LocationListener,
		AppSpiceManager.ErrorRequestListener<Stamp.StampCreate>,
		GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener {
	private static final String TAG = "StampService";
	private GoogleApiClient mGoogleApiClient;
	public static final String STAMP_RADIUS_LIST = "stamp_radius_list";
	private CountDownTimer mCountDownTimer;
	/**
	 * Milliseconds left on the current countdown, kept up to date by onTick; -1 means no countdown
	 * is pending, and 0 holds only before the first one.
	 */
	private long timeToFinishMillis = 0;
	private AppSpiceManager spiceManager;
	/**
	 * Static and shared with isGadgetInRadius, and replaced on each start intent that has extras.
	 */
	private static ArrayList<StampRadius> stampRadiusList;
	/**
	 * Maps a stamp id to its index in stampRadiusList; removing an item shifts later indices, so
	 * the map must be rebuilt after any change to the list.
	 */
	private HashMap<Long, Integer> map;

	private static final String INCORRECT_TIME_PERIOD = "Next stamp issuance is available after some time later";
	private static final String INCORRECT_LIMIT = "Stamp issuances limit reached";
	private static final String INCORRECT_COORDINATES = "Coordinates are not in radius";

	/**
	 * Last fix received, read by isGadgetInRadius(long); null until the first update arrives.
	 */
	private static Location mCurrentLocation;

	@Override
	public void onCreate() {
		super.onCreate();
		// Started here and stopped in onDestroy, so requests can only run while the service lives.
		spiceManager = new AppSpiceManager(ApiSpiceService.class);
		spiceManager.start(this);
		mGoogleApiClient = new GoogleApiClient.Builder(this)
				.addConnectionCallbacks(this)
				.addOnConnectionFailedListener(this)
				.addApi(LocationServices.API).build();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		if (intent != null) {
			// Each start swaps in the list carried by the intent, so last-update times set on the
			// previous items are not carried over.
			stampRadiusList = intent.getParcelableArrayListExtra(STAMP_RADIUS_LIST);
			if (stampRadiusList == null){
				stampRadiusList = new ArrayList<>();
			}
			copyListToMap();
			requestLocationUpdate();
		}
		// A sticky restart can deliver a null intent, which the check above skips, so that start
		// requests no fix.
		return Service.START_STICKY;
	}

	private void requestLocationUpdate() {
		Log.i(TAG, "requestLocationUpdate");
		// While a connection is in progress nothing is done here, since onConnected will start
		// updates once it completes.
		if (mGoogleApiClient != null && !mGoogleApiClient.isConnecting()) {
			if (mGoogleApiClient.isConnected()) {
				startLocationUpdates();
			} else {
				mGoogleApiClient.connect();
			}
		}
	}

	/**
	 * Example: items with ids 7 and 3 give {7→0, 3→1}; if two items share an id, the later index
	 * wins.
	 */
	private void copyListToMap() {
		map = new HashMap<>(stampRadiusList.size());
		for (int i=0; i< stampRadiusList.size(); i++){
			map.put(stampRadiusList.get(i).getId(),i);
		}
	}

	@Override
	public void onConnected(Bundle bundle) {
		Log.i(TAG, "Connected to GoogleApiClient");
		if (mGoogleApiClient != null) {
			startLocationUpdates();
		}
	}

	@Override
	public void onConnectionSuspended(int i) {
		Log.i(TAG, "Connection suspended");
	}

	@Override
	public void onConnectionFailed(ConnectionResult connectionResult) {
		Log.e(TAG, "Connection failed: ConnectionResult.getErrorCode() = " +
				connectionResult.getErrorCode());
	}

	private void startLocationUpdates() {
		LocationRequest locationRequest = generateLocationRequest();
		LocationServices.FusedLocationApi.requestLocationUpdates(
				mGoogleApiClient, locationRequest, this);
	}

	@NonNull
	public static LocationRequest generateLocationRequest() {
		return LocationRequest.create()
				.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY)
				.setNumUpdates(1)
				.setInterval(10000)
				.setFastestInterval(1000);
	}

	@Override
	public void onLocationChanged(Location location) {
		processCurrentLocation(location);
	}

	private void processCurrentLocation(Location location) {
		mCurrentLocation = location;
		boolean hasStampsInRadius = false;
		for (StampRadius radius : stampRadiusList) {
			Log.d(TAG, "going on stampRadiusList, item: " + radius.toString());
			if (isStampReadyToBeCreated(radius)) {
				Log.d(TAG, "radius " + radius.getId() + " inside time condition");
				if (isStampInRadius(radius, location)) {
					// A null token makes the request carry the device id instead; an empty-string
					// token sends neither.
					String token = DataStore.LoginUser.getToken();
					String deviceId = null;
					if (token == null) {
						deviceId = AndroidIdDeviceParameter.generateAndroidId(this);
					}
					if (TextUtils.isEmpty(token) && AppStatusSettings.getInstance().isProtection()) {
						stopSelf();
					}
					hasStampsInRadius = true;
					CreateAndClearStampByTokenRequest createAndClearStampByTokenRequest = new CreateAndClearStampByTokenRequest(this, token, deviceId, radius.getGadgetId(), radius.getId(), String.valueOf(location.getLatitude()), String.valueOf(location.getLongitude()), false);
					if (spiceManager != null) {
						spiceManager.execute(createAndClearStampByTokenRequest, this);
					}
				}
			}
		}
		// If no stamp matched this location, a pending countdown is cancelled and marked finished,
		// so the next runTimer call starts a countdown of any length. Until then, another check
		// happens only when the service is started again.
		if (!hasStampsInRadius && mCountDownTimer != null) {
			mCountDownTimer.cancel();
			timeToFinishMillis = -1;
		}
	}

	/**
	 * The area's latitude and longitude are parsed from strings and compared with the fix distance
	 * in metres, so a 100 m radius matches at 80 m but not at 120 m; a null fix gives false.
	 */
	private static boolean isStampInRadius(StampRadius radius, Location userLocation) {
		boolean result = false;
		if (userLocation != null) {
			Location stampLocation = new Location(String.valueOf(radius.getId()));
			stampLocation.setLatitude(Double.parseDouble(radius.getLatitude()));
			stampLocation.setLongitude(Double.parseDouble(radius.getLongitude()));
			float distance = stampLocation.distanceTo(userLocation);
			if (distance <= radius.getRadius()) {
				result = true;
			}
			if (result) {
				Log.d(TAG, "radius " + radius.getId() + " inside distance " + distance);
			}
		}
		return result;
	}

	/**
	 * A gadgetId of 0 never matches, and gadgetId is compared with each item's getId; without a
	 * list or a fix this returns false.
	 */
	public static boolean isGadgetInRadius(long gadgetId, Location location){
		if (stampRadiusList != null){
			for (StampRadius stampRadius : stampRadiusList){
				if (gadgetId != 0
						&& (stampRadius.getId() == gadgetId)
						&& isStampInRadius(stampRadius, location)) {
					return true;
				}
			}
		}
		return false;
	}

	public static boolean isGadgetInRadius(long gadgetId){
		return isGadgetInRadius(gadgetId, mCurrentLocation);
	}

	/**
	 * Times are in seconds and intervals in minutes. Example: interval 30 gives 1800 s, so with
	 * lastUpdate 1000 it is ready once the clock reaches 2800; a lastUpdate of -1 is always ready.
	 */
	private boolean isStampReadyToBeCreated(StampRadius radius) {
		long currentTime = System.currentTimeMillis() / 1000;
		int interval = radius.getInterval() * 60;
		return radius.getLastUpdate() == -1 || radius.getLastUpdate() + interval <= currentTime;
	}

	@Override
	public void onRequestFailure(int statusCode, ErrorResponse errorResponse) {
		int errornum = 0;
		String errordetail = "";
		try {
			long currentStampId = errorResponse.stampDataId;
			errordetail = errorResponse.error.details.base.get(0);
			switch (errordetail){
				case INCORRECT_COORDINATES: errornum = 2;
					break;
				case INCORRECT_LIMIT: errornum = 1;
					break;
				case INCORRECT_TIME_PERIOD: errornum = 0;
					break;
				default:  errornum = -1;
					break;
			}

			switch (errornum){
				case 0:
					setNewUpdateTime(currentStampId, false);
					break;
				case 1:
					Integer number = map.get(currentStampId);
					// Unboxing to an int makes this remove by index rather than by object; the map
					// is then rebuilt for the shifted indices.
					stampRadiusList.remove(number.intValue());
					copyListToMap();
					if (stampRadiusList.size() == 0){
						stopSelf();
					}
					break;
				default:
					break;
			}
		} catch (NullPointerException e) { //Don't delete
			e.printStackTrace();
			stopSelf();
		}
	}

	@Override
	public void onNoNetwork() {

	}

	/**
	 * A new countdown replaces the current one only if none exists, the new time is shorter than
	 * what remains, or the old one has ended (-1). This keeps the earliest due time: with 20 min
	 * left, a 5 min request replaces it and a 40 min request is ignored.
	 */
	private void runTimer(long updateTime) {
		if (mCountDownTimer == null || updateTime < timeToFinishMillis || timeToFinishMillis < 0) {
			if (mCountDownTimer != null) {
				mCountDownTimer.cancel();
			}
			timeToFinishMillis = updateTime;
			mCountDownTimer = new CountDownTimer(updateTime, 1000) {

				public void onTick(long millisUntilFinished) {
					timeToFinishMillis = millisUntilFinished;
				}

				public void onFinish() {
					timeToFinishMillis = -1;
					// Asking for a fresh fix restarts the area check once the wait is over.
					requestLocationUpdate();
				}
			}.start();
		}
	}

	/**
	 * On success lastUpdate is set to now and the countdown to the full interval. Otherwise
	 * lastUpdate is moved back by half the interval, so the readiness check passes after the other
	 * half. Example: a 10 min interval gives now − 300 s and a 300000 ms countdown.
	 */
	private void setNewUpdateTime(long currentStampId, boolean correctCreate) {
			Integer number = map.get(currentStampId);
			if (number != null) {
				StampRadius currentStampRadius = stampRadiusList.get(number);
				if (correctCreate) {
					currentStampRadius.setLastUpdate(System.currentTimeMillis() / 1000);
					runTimer(currentStampRadius.getInterval() * 60 * 1000);
				} else {
					currentStampRadius.setLastUpdate(System.currentTimeMillis() / 1000 - (currentStampRadius.getInterval() * 30));
					runTimer(currentStampRadius.getInterval() * 60 * 500);
				}
				stampRadiusList.set(number, currentStampRadius);
			}
	}

	@Override
	public void onRequestSuccess(Stamp.StampCreate result) {
		long stampDataId = result.getStampData().getId();
		int stampCount = result.getIssuance().getStampHistory().getCollectedAmount();
		Integer position = map.get(stampDataId);
		if (position != null) {
			StampRadius stampRadius = stampRadiusList.get(position);
			long gadgetId = stampRadius.getGadgetId();
			String gadgetTitle = stampRadius.getTitleGadget();
			gadgetTitle = gadgetTitle != null ? gadgetTitle : "Stamp gadget";
			LauncherUtils.generateNotification(this, gadgetTitle, getString(R.string.stamp_you_have_new_stamp, stampCount), generateStartPoiIntent(gadgetId), false, (int) stampDataId);
		}
		setNewUpdateTime(stampDataId, true);
	}

	/**
	 * The request code is the gadget id with FLAG_CANCEL_CURRENT, so a newer intent for the same
	 * gadget replaces the older one. The back stack puts GadgetActivity's parents under the stamp
	 * screen.
	 */
	private PendingIntent generateStartPoiIntent(long gadgetId) {
		TaskStackBuilder taskStackBuilder = TaskStackBuilder.create(this);
		GadgetParamBundle bundle = new GadgetParamBundle();
		bundle.setGadgetId(gadgetId);
		bundle.setParentId(gadgetId);
		Intent poiIntent = GadgetActivity.getStartIntent(this, StampMainFragment.class.getCanonicalName(), bundle.getBundle());
		taskStackBuilder.addParentStack(GadgetActivity.class).addNextIntent(poiIntent);
		return taskStackBuilder.getPendingIntent((int) gadgetId, PendingIntent.FLAG_CANCEL_CURRENT);
	}

	private void stopLocationUpdates() {
		LocationServices.FusedLocationApi.removeLocationUpdates(
				mGoogleApiClient, this);
	}

	/**
	 * Location updates are removed only while connected; the client is disconnected in the same
	 * step.
	 */
	public void disconnect() {
		Log.i(TAG, "Google API Client disconnected");
		if (mGoogleApiClient != null && mGoogleApiClient.isConnected()) {
			stopLocationUpdates();
			mGoogleApiClient.disconnect();
		}
	}

	@Override
	public IBinder onBind(Intent intent) {
		// Binding is not supported, so the service can only be started.
		throw new UnsupportedOperationException("Not yet implemented");
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (spiceManager != null) {
			spiceManager.shouldStop();
		}
		// A pending countdown would otherwise connect the client again after the service is gone.
		if (mCountDownTimer != null) {
			// A pending countdown would otherwise ask for a fix after the service is gone.
			mCountDownTimer.cancel();
		}
		disconnect();
	}
}
