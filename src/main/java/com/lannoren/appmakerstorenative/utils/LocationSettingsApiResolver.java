/*
 * Resolves the location-settings dialog of Play services for the activity that holds it; the host
 * hands its activity results here. No screen of the app starts such a resolution, so there is no
 * result to finish yet.
 */
package com.lannoren.appmakerstorenative.utils;

import android.content.Intent;

public class LocationSettingsApiResolver {

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
