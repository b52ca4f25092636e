package com.lannoren.appmakerstorenative.fragments;

import android.support.v4.app.Fragment;

/**
 * Headless fragment kept by MainActivity for results of subscription screens; the app offers no
 * subscription, so it has nothing to handle.
 */
public class SubscriptionFragment extends Fragment {
}
