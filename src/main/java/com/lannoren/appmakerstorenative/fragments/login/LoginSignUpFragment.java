/*
 * Subclasses build the form's SpiceRequest and pass it to send with the typed email. The listener
 * ends the loading state and then either toasts the server's message or runs onLoggedIn. Both
 * callbacks act only while the fragment is still added, so a reply that comes after the user has
 * left is dropped. onLoggedIn reads the next screen's class name and arguments from this
 * fragment's own arguments, so every subclass must be created with ARG_NEXT_FRAGMENT set.
 */
package com.lannoren.appmakerstorenative.fragments.login;

import android.app.Activity;
import android.content.ContentValues;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.lannoren.appmakerstorenative.BaseAppFragment;
import com.lannoren.appmakerstorenative.R;
import com.lannoren.appmakerstorenative.data.AppProvider;
import com.lannoren.appmakerstorenative.data.DataStore;
import com.lannoren.appmakerstorenative.data.entity.ErrorResponse;
import com.lannoren.appmakerstorenative.data.entity.LoginResponse;
import com.lannoren.appmakerstorenative.data.network.BaseErrorRequestListener;
import com.lannoren.appmakerstorenative.utils.Toaster;
import com.octo.android.robospice.request.SpiceRequest;

/**
 * Base of the login and registration screens: sends the form, and on success stores the token
 * (login_user row and DataStore.LoginUser) and opens the screen that was asked for next.
 */
public class LoginSignUpFragment extends BaseAppFragment {

    /**
     * Fully qualified Fragment class name given to Fragment.instantiate; onLoggedIn reads it with
     * no check, so it must be present.
     */
    protected static final String ARG_NEXT_FRAGMENT = "next_fragment";
    /**
     * Arguments for the next screen; when absent, getBundle yields null and that null goes to
     * Fragment.instantiate as is.
     */
    protected static final String ARG_NEXT_FRAGMENT_ARGS = "next_fragment_args";

    /**
     * Host that remembers which of the screens is shown ("login" or "registration").
     */
    public interface StateFragment {
        void setFragment(String fragmentTag);
    }

    /**
     * Does nothing when the fragment is detached (getActivity() is null, so instanceof is false)
     * or when the host doesn't implement StateFragment.
     */
    protected void setState(String fragmentTag) {
        if (getActivity() instanceof StateFragment) {
            ((StateFragment) getActivity()).setFragment(fragmentTag);
        }
    }

    protected void send(SpiceRequest<LoginResponse> request, final String email) {
        setLoadingEnabled(true);
        getSpiceManager().execute(request, new BaseErrorRequestListener<LoginResponse>(getActivity()) {
            @Override
            public void onRequestFailure(int code, ErrorResponse errorResponse) {
                Activity activity = getActivity();
                if (activity != null && isAdded()) {
                    setLoadingEnabled(false);
                    Toaster.showLong(activity, errorResponse.error.message);
                }
            }

            @Override
            public void onRequestSuccess(LoginResponse loginResponse) {
                if (getActivity() != null && isAdded()) {
                    setLoadingEnabled(false);
                    // The email comes from send's parameter, since only the token is taken from
                    // the response.
                    onLoggedIn(loginResponse.token, email);
                }
            }
        });
    }

    private void onLoggedIn(String token, String email) {
        ContentValues values = DataStore.LoginUser.toValues(token, email);
        getActivity().getContentResolver().insert(AppProvider.contentUriNoNotify(DataStore.LoginUser.TABLE_NAME), values);
        DataStore.LoginUser.setToken(token);
        // Null tells the host that neither the login nor the registration screen is shown any
        // more.
        setState(null);
        Bundle args = getArguments();
        Fragment next = Fragment.instantiate(getActivity(), args.getString(ARG_NEXT_FRAGMENT), args.getBundle(ARG_NEXT_FRAGMENT_ARGS));
        // commitAllowingStateLoss because this runs from a network callback that can arrive after
        // onSaveInstanceState, where a plain commit throws IllegalStateException.
        getFragmentManager().beginTransaction().replace(R.id.container, next, next.getClass().getSimpleName())
                .commitAllowingStateLoss();
    }
}
