/*
 * Registers and unregisters this device's push registration id with the app's server over
 * JSON-RPC, and caches the id in shared preferences together with the app version code it was
 * saved under. registerInBackground starts RegistrationIntentService, and storeRegistrationId and
 * registerWithServer are package-level helpers for that flow. makeRequest builds the "register"
 * call and shares one lazily created client, mHttpClient, across all requests. getRegistrationId
 * treats a cached id as absent once the installed version code differs from the stored one, so an
 * app update forces registration to run again.
 */
package com.lannoren.appmakerstorenative.gcm;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import com.lannoren.appmakerstorenative.R;
import com.lannoren.appmakerstorenative.utils.AndroidIdDeviceParameter;

import org.alexd.jsonrpc.JSONRPCClient;
import org.alexd.jsonrpc.JSONRPCException;
import org.alexd.jsonrpc.JSONRPCParams;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Utility class for device registration with GCM and registration on server
 */
public class DeviceRegister {

    public static final String SERVICE_URL = System.getProperty("device.register.url", "https://apps.service.example");

    private static final String REGISTER_PATH = SERVICE_URL + "/pm_api/gcm_registration";

    private static final String UNREGISTER_PATH = SERVICE_URL + "/pm_api/gcm_registration";

    /**
     * Connection and socket timeout in milliseconds.
     */
    public static final int REGISTRATION_TIMEOUT = 3000;

    private static final String PROPERTY_REG_ID = "registration_id";

    private static final String PROPERTY_APP_VERSION = "appVersion";

    private static final String TAG = "DeviceRegistrar";

    /**
     * Extra key of the status in the UI update broadcast.
     */
    public static final String STATUS_EXTRA = "Status";

    /**
     * Status that indicates the device has been unregistered
     **/
    public static final int UNREGISTERED_STATUS = 3;

    /**
     * Created by the first makeRequest and reused afterwards, so its endpoint and timeouts are
     * fixed by that first call.
     */
    private static JSONRPCClient mHttpClient;


    /**
     * Runs the request on the calling thread and blocks for up to the connect and read timeouts,
     * so callers must not be on the main thread. It returns true when a response object comes
     * back, and false only when the client or JSON building throws one of the two caught
     * exceptions.
     */
    static boolean registerWithServer(Context context, String deviceRegistrationID) {
        try {
            JSONObject resp = makeRequest(context, deviceRegistrationID, getC2DMUrl(context, REGISTER_PATH));
            Log.d(TAG, "registerWithServer null resp: " + resp.toString());
            return true;
        } catch (JSONRPCException jsonRpcError) {
            jsonRpcError.printStackTrace();
            Log.w(TAG, "Registration error " +
                    jsonRpcError.getMessage());
        } catch (JSONException jsonError) {
            Log.w(TAG, "Registration JSON error " +
                    jsonError.getMessage());
            jsonError.printStackTrace();
        }
        return false;
    }


    /**
     * Work runs on a new thread, so the method returns at once and reports its outcome only
     * through the broadcast.
     */
    static void unregisterWithServer(final Context context, final String deviceRegistrationID) {

        new Thread(new Runnable() {
            @Override
            public void run() {

                // Action string of the UI update broadcast, which receivers must register for to
                // hear the unregistered status.
                Intent updateUIIntent = new Intent("com.google.ctp.UPDATE_UI");
                try {
                    JSONObject resp = makeRequest(context, deviceRegistrationID, getC2DMUrl(context, REGISTER_PATH));
                    if (resp == null) {
                        Log.w(TAG, "Unregistration error");
                    }
                } catch (Exception e) {
                    Log.w(TAG, "Unregistration error " + e.getMessage());
                } finally {
                    // Runs whether or not the request failed, so the cached id is always cleared
                    // and the status extra always set before broadcasting.
                    SharedPreferences settings = Prefs.get(context);
                    SharedPreferences.Editor editor = settings.edit();
                    editor.remove(PROPERTY_REG_ID);
                    editor.apply();
                    updateUIIntent.putExtra(STATUS_EXTRA, UNREGISTERED_STATUS);
                }
                context.sendBroadcast(updateUIIntent);
            }
        }).start();
    }

    public static String getRegistrationId(Context context) {
        final SharedPreferences settings = Prefs.get(context);
        // An empty default lets "no id stored" and "empty id stored" follow the same path.
        String registrationId = settings.getString(PROPERTY_REG_ID, "");
        // Check if registered.
        if (registrationId.isEmpty()) {
            Log.i(TAG, "Registration not found.");
            return "";
        }
        // Check if app was updated; if so, the stored registration id is not used
        int registeredVersion = settings.getInt(PROPERTY_APP_VERSION, Integer.MIN_VALUE);
        int currentVersion = getAppVersion(context);
        if (registeredVersion != currentVersion) {
            Log.i(TAG, "App version changed.");
            return "";
        }
        return registrationId;
    }

    /**
     * Reads versionCode of this package, and turns the checked NameNotFoundException into an
     * unchecked RuntimeException.
     */
    private static int getAppVersion(Context context) {
        try {
            PackageInfo packageInfo = context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), 0);
            return packageInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            // should never happen
            throw new RuntimeException("Could not get package name: " + e);
        }
    }

    /**
     * Starts the registration Service.
     *
     * @param context - context to start the Service
     */
    public static void registerInBackground(Context context) {
        Intent intent = new Intent(context, RegistrationIntentService.class);
        context.startService(intent);
    }

    /**
     * Saves received regId and application version to SharedPreferences
     *
     * @param context - application context
     * @param regId   - GCM registration id
     */
    static void storeRegistrationId(Context context, String regId) {
        final SharedPreferences prefs = Prefs.get(context);
        // The version saved here is what getRegistrationId later compares against, so the id and
        // version must be written together.
        int appVersion = getAppVersion(context);
        Log.i(TAG, "Saving regId on app version " + appVersion);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(PROPERTY_REG_ID, regId);
        editor.putInt(PROPERTY_APP_VERSION, appVersion);
        // apply updates the in-memory preferences at once and writes to disk asynchronously, so a
        // later getRegistrationId in the same process sees the new id.
        editor.apply();
    }

    private static JSONObject makeRequest(Context context, String deviceRegistrationID,
                                          String url) throws JSONRPCException, JSONException {
        // Request parameters are the registration id, the api_key string as "viewuid", and "udid"
        // only when an Android id could be produced.
        JSONObject params = new JSONObject();
        params.put("registration_id", deviceRegistrationID);
        params.put("viewuid", context.getString(R.string.api_key));
        String androidId = AndroidIdDeviceParameter.generateAndroidId(context);
        if (androidId != null) {
            params.put("udid", androidId);
        }

        maybeCreateHttpClient(url);
        // Both registration and unregistration call the remote method named "register" with these
        // parameters.
        return mHttpClient.callJSONObject("register", params);
    }

    /**
     * Lazily builds the shared JSON-RPC 2.0 client with REGISTRATION_TIMEOUT (3000 ms) for both
     * connect and socket reads; any url passed after the first is ignored.
     */
    private static void maybeCreateHttpClient(String url) {
        if (mHttpClient == null) {
            mHttpClient = JSONRPCClient.create(url, JSONRPCParams.Versions.VERSION_2);
            mHttpClient.setConnectionTimeout(REGISTRATION_TIMEOUT);
            mHttpClient.setSoTimeout(REGISTRATION_TIMEOUT);
        }
    }

    /**
     * Fills format specifiers in url with the api_key string; REGISTER_PATH and UNREGISTER_PATH
     * contain none, so they come back unchanged.
     */
    private static String getC2DMUrl(Context context, String url) {
        return String.format(url, context.getString(R.string.api_key));
    }
}
