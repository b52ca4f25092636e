package com.lannoren.appmakerstorenative.fragments;

import com.lannoren.appmakerstorenative.utils.LocationSettingsApiResolver;

/**
 * Host of the home list: opens a gadget by key and id.
 */
public interface OnGadgetFragmentInteractionListener {

    void onNewGadgetSelected(String gadgetKey, long gadgetId);

    void onLocationSettingsResolverSet(LocationSettingsApiResolver resolver);
}
