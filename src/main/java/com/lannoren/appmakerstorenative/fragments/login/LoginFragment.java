/*
 * Shows one form that switches between logging in and registering, and sends the matching request
 * with the typed email and password. newInstance stores the next screen, its arguments and the two
 * registration flags. onViewCreated restores the current mode and wires the switch link and the
 * submit button. showForm changes which fields and labels are shown and tells the superclass the
 * mode through setState.
 */
package com.lannoren.appmakerstorenative.fragments.login;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.lannoren.appmakerstorenative.R;
import com.lannoren.appmakerstorenative.data.network.request.LoginRequest;
import com.lannoren.appmakerstorenative.data.network.request.RegistrationRequest;

/**
 * Login screen of a protected app; where the app allows it, it switches to the registration form.
 */
public class LoginFragment extends LoginSignUpFragment {

    private static final String ARG_REGISTRATION_ENABLE = "registration_enable";
    /**
     * Serves both as the argument key for the starting mode and as the key under which the current
     * mode is saved.
     */
    private static final String ARG_REGISTRATION = "registration";

    /**
     * true while the registration form is shown; showForm keeps it in step with the form.
     */
    private boolean mRegistration;

    private EditText etName;
    private EditText etEmail;
    private EditText etPassword;
    private Button btnSubmit;
    private TextView tvSwitch;

    public static Fragment newInstance(String nextFragmentClassName, Bundle nextFragmentArgs,
                                       boolean isRegistrationEnable, boolean isRegistration) {
        Bundle args = new Bundle();
        args.putString(ARG_NEXT_FRAGMENT, nextFragmentClassName);
        args.putBundle(ARG_NEXT_FRAGMENT_ARGS, nextFragmentArgs);
        args.putBoolean(ARG_REGISTRATION_ENABLE, isRegistrationEnable);
        // Registration can only start when it is enabled: isRegistration true with
        // isRegistrationEnable false gives false.
        args.putBoolean(ARG_REGISTRATION, isRegistration && isRegistrationEnable);
        LoginFragment fragment = new LoginFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_login, container, false);
        etName = (EditText) view.findViewById(R.id.etName);
        etEmail = (EditText) view.findViewById(R.id.etEmail);
        etPassword = (EditText) view.findViewById(R.id.etPassword);
        btnSubmit = (Button) view.findViewById(R.id.btnSubmit);
        tvSwitch = (TextView) view.findViewById(R.id.tvSwitch);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Saved state wins over the arguments, so a mode the user switched to survives recreation.
        mRegistration = savedInstanceState != null ? savedInstanceState.getBoolean(ARG_REGISTRATION)
                : getArguments().getBoolean(ARG_REGISTRATION);
        // When registration is not enabled the switch link is hidden, so the form stays in login
        // mode.
        tvSwitch.setVisibility(getArguments().getBoolean(ARG_REGISTRATION_ENABLE) ? View.VISIBLE : View.GONE);
        tvSwitch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showForm(!mRegistration);
            }
        });
        btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The email is trimmed but the password is not, so leading or trailing spaces in a
                // password are sent as typed.
                String email = etEmail.getText().toString().trim();
                String password = etPassword.getText().toString();
                if (mRegistration) {
                    // The name field, hidden in login mode, is read only for registration.
                    send(new RegistrationRequest(getActivity(), etName.getText().toString().trim(), email, password), email);
                } else {
                    send(new LoginRequest(getActivity(), email, password), email);
                }
            }
        });
        // Applied after the listeners are set, so the views match mRegistration on every creation,
        // including after a restore.
        showForm(mRegistration);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Uses the same key as the argument, so onViewCreated reads it back.
        outState.putBoolean(ARG_REGISTRATION, mRegistration);
    }

    private void showForm(boolean registration) {
        mRegistration = registration;
        etName.setVisibility(registration ? View.VISIBLE : View.GONE);
        btnSubmit.setText(registration ? R.string.login_register : R.string.login_log_in);
        tvSwitch.setText(registration ? R.string.login_switch_to_login : R.string.login_switch_to_registration);
        setState(registration ? "registration" : "login");
    }
}
