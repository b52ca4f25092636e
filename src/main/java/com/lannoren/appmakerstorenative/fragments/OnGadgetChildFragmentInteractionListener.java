package com.lannoren.appmakerstorenative.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;

/**
 * Host of gadget screens: opens a child screen of the current gadget.
 */
public interface OnGadgetChildFragmentInteractionListener {

    void onGadgetChildSelected(Class<? extends Fragment> fragmentClass, Bundle bundle, boolean addToBackStack);
}
