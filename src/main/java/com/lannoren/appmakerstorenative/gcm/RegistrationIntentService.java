package com.lannoren.appmakerstorenative.gcm;

import android.app.IntentService;
import android.content.Intent;
import android.util.Log;

import com.lannoren.appmakerstorenative.R;
import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.google.android.gms.iid.InstanceID;

import java.io.IOException;

/**
 * Gets a push registration token from GCM, registers it with the app's server and stores it with
 * the app version. It runs on the service's worker thread, as registerWithServer blocks.
 */
public class RegistrationIntentService extends IntentService {

    private static final String TAG = "RegIntentService";

    public RegistrationIntentService() {
        super(TAG);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // A stored id of the installed version is already known to the server; after an update
        // getRegistrationId gives "" and the device registers again.
        if (!DeviceRegister.getRegistrationId(this).isEmpty()) {
            return;
        }
        try {
            InstanceID instanceID = InstanceID.getInstance(this);
            String token = instanceID.getToken(getString(R.string.gcm_defaultSenderId),
                    GoogleCloudMessaging.INSTANCE_ID_SCOPE, null);
            // Stored only once the server has it, so a failed registration is tried again on the
            // next start.
            if (DeviceRegister.registerWithServer(this, token)) {
                DeviceRegister.storeRegistrationId(this, token);
            }
        } catch (IOException e) {
            Log.w(TAG, "Failed to get a registration token: " + e.getMessage());
        }
    }
}
