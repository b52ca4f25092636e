/*
 * Runs the app's main screen, which shows the lock screen, a login screen or the gadget list in
 * R.id.container once the runtime permissions are settled. onCreate starts checkPermissions, which
 * asks for one missing permission at a time until none is left and then calls
 * resumeActivityCreating. That method builds the views from the cached app_content row and fires
 * the network requests. After the views are built, the app_status loader finishes in
 * onLoadFinished, which picks login or the gadget list from the protection flag and the stored
 * token. The content fetch result can lock the app or rebuild the views later. The flags
 * mIsAppLocked, isContentSet and savedInstanceStateIsNull are shared by these steps and decide
 * whether views are built and fragments replaced. Push extras and menu-press extras in the intent
 * open gadgets.
 */
package com.lannoren.appmakerstorenative;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;

import com.lannoren.appmakerstorenative.data.AppProvider;
import com.lannoren.appmakerstorenative.data.DataStore;
import com.lannoren.appmakerstorenative.data.entity.AppContent;
import com.lannoren.appmakerstorenative.data.entity.AppCredentials;
import com.lannoren.appmakerstorenative.data.entity.AppStatusSettings;
import com.lannoren.appmakerstorenative.data.entity.ErrorResponse;
import com.lannoren.appmakerstorenative.data.entity.Image;
import com.lannoren.appmakerstorenative.data.network.BaseErrorRequestListener;
import com.lannoren.appmakerstorenative.data.network.request.AppContentRequest;
import com.lannoren.appmakerstorenative.data.network.request.AppCredentialsRequest;
import com.lannoren.appmakerstorenative.data.network.request.AppStatusRequest;
import com.lannoren.appmakerstorenative.fragments.GadgetListFragment;
import com.lannoren.appmakerstorenative.fragments.OnGadgetChildFragmentInteractionListener;
import com.lannoren.appmakerstorenative.fragments.OnGadgetFragmentInteractionListener;
import com.lannoren.appmakerstorenative.fragments.SubscriptionFragment;
import com.lannoren.appmakerstorenative.fragments.login.LoginFragment;
import com.lannoren.appmakerstorenative.fragments.login.LoginSignUpFragment;
import com.lannoren.appmakerstorenative.gadgets.events.EventsDetailFragment;
import com.lannoren.appmakerstorenative.gadgets.program.ProgramStepFragment;
import com.lannoren.appmakerstorenative.gcm.DeviceRegister;
import com.lannoren.appmakerstorenative.utils.AppContentSettings;
import com.lannoren.appmakerstorenative.utils.AppLocker;
import com.lannoren.appmakerstorenative.utils.GadgetParamBundle;
import com.lannoren.appmakerstorenative.utils.ImageAndroidSize;
import com.lannoren.appmakerstorenative.utils.LocationSettingsApiResolver;
import com.lannoren.appmakerstorenative.utils.TagLog;
import com.lannoren.appmakerstorenative.utils.Toaster;
import com.lannoren.appmakerstorenative.utils.ViewCompat;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.ViewTarget;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.listener.RequestListener;

import org.json.JSONObject;

/**
 * Hosts both the gadget fragments and the login fragments. Gadget selections are forwarded to
 * GadgetTransactionImpl, and the login fragments report their current screen through setFragment
 * so that the tag survives recreation.
 */
public class MainActivity extends BaseAppActivity implements OnGadgetFragmentInteractionListener,
        OnGadgetChildFragmentInteractionListener, LoaderManager.LoaderCallbacks<Cursor>, LoginSignUpFragment.StateFragment {

    public static final String TAG = "MainActivity";

    /**
     * Request code for the Play Services error dialog. The dialog's result comes back through
     * onActivityResult, which passes it on to the subscription fragment and the location resolver.
     */
    private static final int PLAY_SERVICES_RESOLUTION_REQUEST = 9000;

    public static final String CURRENT_FRAGMENT = "current_fragment";

    /**
     * The only loader ID that onCreateLoader and onLoadFinished handle; any other ID gets a null
     * loader and is ignored.
     */
    private static final int LOADER_APP_STATUS = 2;

    /**
     * Set from the persisted lock in resumeActivityCreating, set to true when a fetch reports
     * app_blocked, and cleared after a successful fetch rebuilds the views.
     */
    private boolean mIsAppLocked;

    /**
     * True once initViews has found a cached app_content row. While it is false, a successful
     * fetch retries initViews, which covers a first launch with an empty cache.
     */
    private boolean isContentSet = false;

    private LocationSettingsApiResolver mLocationSettingsResolver;

    private GadgetTransactionImpl mGadgetTransactionImpl;

    private Fragment mSubscriptionFragment;

    private View mRootView;

    /**
     * Captured in onCreate because resumeActivityCreating may run much later from the permission
     * callback. It also keeps openLoginFragment and openGadgetListFragment from replacing the
     * fragments that the system restored.
     */
    private boolean savedInstanceStateIsNull;

    /**
     * Tag reported by the login fragments; openLoginFragment opens in registration mode when it
     * equals "registration".
     */
    private String currentFragment;

    private BackgroundTarget mBackgroundTarget;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Applied before super.onCreate so the window is created with the stored theme. initViews
        // applies the theme again once the app content is loaded.
        setTheme(AppContentSettings.getInstance().getCurrentTheme());
        super.onCreate(savedInstanceState);

        savedInstanceStateIsNull = savedInstanceState == null;
        if (savedInstanceState != null) {
            currentFragment = savedInstanceState.getString(CURRENT_FRAGMENT);
        }

        // The rest of the setup happens in resumeActivityCreating, called either from here or
        // later from onRequestPermissionsResult.
        checkPermissions();

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayShowTitleEnabled(false);
        }
    }

    /**
     * Runs only after all permissions are settled, so views, network requests and the gadget
     * transaction helper are all created after the permission flow rather than in onCreate. When
     * the app is locked, only the gadget transaction helper is created, for the home list that a
     * later successful fetch builds.
     */
    private void resumeActivityCreating() {
        // Created even when the app is locked, so onNewGadgetSelected and onGadgetChildSelected
        // have a target once the permission flow ends.
        mGadgetTransactionImpl = new GadgetTransactionImpl(this);
        mIsAppLocked = isAppLocked();
        if (!mIsAppLocked) {
            initViews();
            // On a fresh start the headless subscription fragment is added and the requests are
            // sent. On recreation the fragment manager has restored the fragment, so it is found
            // by tag rather than added a second time.
            if (savedInstanceStateIsNull) {
                mSubscriptionFragment = new SubscriptionFragment();
                getSupportFragmentManager().beginTransaction().add(mSubscriptionFragment,
                        "SubscriptionFragment").commitAllowingStateLoss();

                getSpiceManager().execute(new AppCredentialsRequest(this), new RequestListener<AppCredentials>() {
                    @Override
                    public void onRequestFailure(SpiceException spiceException) { }

                    @Override
                    public void onRequestSuccess(AppCredentials appCredentials) { }
                });

                // A successful fetch calls initViews again if the app was locked or no content row
                // existed when the first initViews ran here.
                fetchAppContent();

                getSpiceManager().execute(new AppStatusRequest(this), new RequestListener<AppStatusSettings>() {
                    @Override
                    public void onRequestFailure(SpiceException spiceException) { }
                    @Override
                    public void onRequestSuccess(AppStatusSettings appStatusSettings) {
                    }
                });



            } else {
                mSubscriptionFragment = getSupportFragmentManager().findFragmentByTag("SubscriptionFragment");
            }
        }
    }

    /**
     * Also called from onNewIntent, so each new intent refreshes the app content.
     */
    private void fetchAppContent() {
        // -1: cached content is always treated as expired
        getSpiceManager().execute(new AppContentRequest(this), AppContentRequest.CACHE_KEY,
                -1L, new AppContentRequestListener(this));
    }

    /**
     * Static so it holds no implicit reference to the activity; it reaches the activity through
     * getActivity() and checks that for null before changing it.
     */
    private static final class AppContentRequestListener extends BaseErrorRequestListener<AppContent> {

        public AppContentRequestListener(MainActivity activity) {
            super(activity);
        }

        @Override
        public void onRequestFailure(int code, ErrorResponse errorResponse) {
            MainActivity activity = (MainActivity) getActivity();
            // An app_blocked error persists the lock through AppLocker and swaps the container to
            // the lock fragment. Any other error only shows its message as a long toast.
            if ("app_blocked".equals(errorResponse.error.code)) {
                AppLocker.lockApp(activity);
                // lock app here
                if (activity != null) {
                    activity.mIsAppLocked = true;
                    activity.getSupportFragmentManager().beginTransaction().replace(R.id.container,
                            AppLocker.getLockFragment()).commitAllowingStateLoss();
                }
            } else {
                if (activity != null) {
                    Toaster.showLong(activity, errorResponse.error.message);
                }
            }
        }

        @Override
        public void onRequestSuccess(AppContent appContent) {
            MainActivity activity = (MainActivity) getActivity();
            if (activity != null) {
                // After unlocking, the views are rebuilt only on a transition from locked or from
                // no content. An already built screen is not reset by the repeated fetches from
                // onNewIntent.
                AppLocker.unlockApp(activity);
                if (activity.mIsAppLocked || !activity.isContentSet) {
                    activity.initViews();
                    activity.mIsAppLocked = false;
                }
            }
        }
    }



    /**
     * Walks the permissions requested in the manifest and asks for the first one starting with
     * "android.permission" that is not granted. Example: with CAMERA and ACCESS_FINE_LOCATION both
     * missing, it asks for CAMERA and returns false; the callback calls it again, it asks for
     * ACCESS_FINE_LOCATION, and the next pass reaches resumeActivityCreating. Names with another
     * prefix, such as the app's C2D_MESSAGE permission, are skipped. Below Android M permissions
     * are granted at install, so setup resumes at once.
     */
    private boolean checkPermissions() {
        boolean result = true;

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            resumeActivityCreating();
        }else {
            PackageManager pManager = this.getPackageManager();
            String[] permissions = null;
            try {
                // If the package lookup fails, permissions stays null, the loop is skipped and
                // setup resumes directly.
                permissions = pManager.getPackageInfo(this.getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions;
            } catch (PackageManager.NameNotFoundException e) { }

            if (permissions != null) {
                int NP = permissions.length;
                for(int ip = 0; ip < NP; ip++) {
                    String permission = permissions[ip];
                    int permStatus = ContextCompat.checkSelfPermission(this, permission);
                    if(permission.startsWith("android.permission") && permStatus != PackageManager.PERMISSION_GRANTED) {
                        // ask for one permission at a time; the result callback calls this method again
                        ActivityCompat.requestPermissions(this, new String[]{permission}, 0);
                        return false;
                    }
                }
            }
            resumeActivityCreating();
        }
        return result;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Only the first result is read because exactly one permission is requested per call. A
        // denial shows a dialog that cannot be cancelled: exit finishes the activity, and retry
        // runs the check again, which asks for the same permission. A grant, or an empty result,
        // goes straight on to the next missing permission.
        if (grantResults.length > 0
                && grantResults[0] == PackageManager.PERMISSION_DENIED)
        {
            new AlertDialog.Builder(this).setMessage(R.string.permissions_request_msg).setTitle(R.string.permissions_request_title)
                    .setNegativeButton(R.string.subscription_exit, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            finish();
                        }
                    }).setPositiveButton(R.string.permissions_request_retry, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    checkPermissions();
                }
            }).setCancelable(false).create().show();
        }else {
            checkPermissions();
        }
    }


    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Only a non-empty tag is saved, so onCreate restores null otherwise.
        if (currentFragment != null && !TextUtils.isEmpty(currentFragment)) {
            outState.putString(CURRENT_FRAGMENT, currentFragment);
        }
        super.onSaveInstanceState(outState);
    }

    /**
     * Reads at most one app_content row through the limit-1 URI. If no row exists, isContentSet
     * stays false and the screen stays unset until a fetch succeeds and calls this again.
     */
    private void initViews() {
        Uri appContentUri = AppProvider.contentUriWithLimit("app_content", 1);
        Cursor appContentCursor = getContentResolver().query(appContentUri, null, null, null, null);
        if (appContentCursor != null && appContentCursor.moveToFirst()) {
            isContentSet = true;
            AppContentSettings appContentSettings = AppContentSettings.getInstance();
            // The settings have to read everything they need from the cursor here, because the
            // next line closes it.
            appContentSettings.setCursor(appContentCursor);
            appContentCursor.close();
            // The theme is reapplied before setContentView so the layout inflates with the
            // content's theme.
            setTheme(appContentSettings.getCurrentTheme());
            setContentView(R.layout.activity_main);
            calcColorAndSetBackground();
            // restartLoader rather than initLoader, so a rebuild after a fetch queries app_status
            // again instead of reusing old data.
            getSupportLoaderManager().restartLoader( LOADER_APP_STATUS, Bundle.EMPTY, this);
        } else if (appContentCursor != null) {
            appContentCursor.close();
        }
    }

    /**
     * AppLocker returns a fragment only when a lock has been persisted; that fragment is then
     * shown in the container.
     */
    private boolean isAppLocked() {
        boolean isAlreadyLocked = false;
        Fragment fragment = AppLocker.checkIfAppLockedAndGetLockFragment(this);
        if (fragment != null) {
            getSupportFragmentManager().beginTransaction().replace(R.id.container,
                    fragment).commitAllowingStateLoss();
            isAlreadyLocked = true;
        }
        return isAlreadyLocked;
    }

    /**
     * Returns false for every failure. A user-recoverable failure first shows the Play Services
     * error dialog; any other failure is only logged. onResume skips device registration on false.
     */
    private boolean checkPlayServices() {
        int resultCode = GooglePlayServicesUtil.isGooglePlayServicesAvailable(this);
        if (resultCode != ConnectionResult.SUCCESS) {
            if (GooglePlayServicesUtil.isUserRecoverableError(resultCode)) {
                GooglePlayServicesUtil.getErrorDialog(resultCode, this,
                        PLAY_SERVICES_RESOLUTION_REQUEST).show();
            } else {
                TagLog.i(this, "This device is not supported.");
            }
            return false;
        }
        return true;
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // The fetch is sent before the new intent is stored.
        fetchAppContent();
        // reinit
        setIntent(intent);
        // Reads getIntent(), so it must follow setIntent. onResume, which Android calls after
        // onNewIntent, runs it again but finds nothing, because the finally block removed the
        // extra.
        checkPushBundle();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if(checkPlayServices()) {
            DeviceRegister.registerInBackground(this);
        } else {
            TagLog.i(this, "No valid Google Play Services APK found.");
        }
        // Needs mGadgetTransactionImpl, so a gadget press that arrives before the permissions are
        // settled waits for a later resume.
        checkIntentForMenuPress();
        checkPushBundle();
    }


    /**
     * Handles two push shapes. A calendar push carries string IDs and opens ProgramStepFragment
     * only when calendar_data_id is above zero. Any other push carries a JSON "data" string. For
     * example, {"added_widget_id":5,"event_id":12} opens EventsDetailFragment for gadget 5 with
     * parent 12. Without event_id, optLong yields 0 and nothing opens. A parse error is caught and
     * printed. The finally block removes the bundle, so each push is handled at most once.
     */
    private void checkPushBundle() {
        Intent intent = getIntent();
        Bundle bundle = intent.getBundleExtra("gcmintentservice_bundle");
        if (bundle != null) {
            try {
                if (bundle.containsKey("calendar_data_id")) {
                    long widgetId = Long.parseLong(bundle.getString("added_widget_id"));
                    long calendarDataId = Long.parseLong(bundle.getString("calendar_data_id"));
                    GadgetParamBundle paramBundle = new GadgetParamBundle();
                    paramBundle.setGadgetId(widgetId);
                    if (calendarDataId > 0) {
                        paramBundle.getBundle().putLong("calendar_data_arg", calendarDataId);
                        GadgetActivity.start(this, ProgramStepFragment.class.getName(), paramBundle.getBundle());
                    }
                } else {
                    JSONObject data = new JSONObject(bundle.getString("data"));
                    long widgetId = data.optLong("added_widget_id");
                    GadgetParamBundle paramBundle = new GadgetParamBundle();
                    paramBundle.setGadgetId(widgetId);
                    long eventId = data.optLong("event_id");
                    if (eventId > 0) {
                        paramBundle.setParentId(eventId);
                        GadgetActivity.start(this, EventsDetailFragment.class.getName(), paramBundle.getBundle());
                    }
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            } finally {
                intent.removeExtra("gcmintentservice_bundle");
            }
        }
    }

    private void checkIntentForMenuPress() {
        Intent intent = getIntent();
        // While permissions are still asked, the gadget helper does not exist yet: the extras stay
        // in the intent, and the resume after the permission flow opens the gadget.
        if (intent != null && mGadgetTransactionImpl != null) {
            Bundle bundle = intent.getExtras();
            if (bundle != null) {
                // getLong gives 0 when the key is missing, so the gadget opens only when both a
                // positive ID and a key are present. Both extras are removed first, so the next
                // resume does not open it again.
                long pressedGadgetId = bundle.getLong("gadgetId");
                String pressedStringFlag = bundle.getString("gadgetKey");
                if (pressedGadgetId > 0 && pressedStringFlag != null) {
                    intent.removeExtra("gadgetKey");
                    intent.removeExtra("gadgetId");
                    onNewGadgetSelected(pressedStringFlag, pressedGadgetId);
                }
            }
        }
    }

    @Override
    public void onNewGadgetSelected(String gadgetFlag, long gadgetId) {
        mGadgetTransactionImpl.onNewGadgetSelected(gadgetFlag, gadgetId);
    }

    @Override
    public void onLocationSettingsResolverSet(LocationSettingsApiResolver resolver) {
        mLocationSettingsResolver = resolver;
    }

    /**
     * No request code is filtered here. The subscription fragment, the fragments reached by super
     * and the location resolver each receive every result.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (mSubscriptionFragment != null) {
            mSubscriptionFragment.onActivityResult(requestCode, resultCode, data);
        }
        super.onActivityResult(requestCode, resultCode, data);
        if (mLocationSettingsResolver != null) {
            mLocationSettingsResolver.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onGadgetChildSelected(Class<? extends Fragment> fragmentClass, Bundle bundle, boolean isParentTransitionable) {
        mGadgetTransactionImpl.onGadgetChildSelected(fragmentClass, bundle, isParentTransitionable);
    }

    /**
     * The solid colour is painted first and stays visible while the image loads or if there is no
     * image. The activity_main layout must contain a view with android.R.id.background.
     */
    private void calcColorAndSetBackground() {
        AppContentSettings appContentSettings = AppContentSettings.getInstance();
        int bgColor = appContentSettings.getBackgroundColor();
        mRootView = findViewById(android.R.id.background);
        mRootView.setBackgroundColor(bgColor);
        Image backgroundImage = appContentSettings.getBackgroundImage(this);
        TagLog.d(this, "backgroundImage: " + backgroundImage);
        loadBackground(backgroundImage);
    }

    private void loadBackground(Image backgroundImage) {
        if (backgroundImage != null) {
            TagLog.d(this, "loadBackground");
            // The size key is "android_" followed by the value ImageAndroidSize picks for this
            // device. Glide decodes it as a centre-cropped bitmap and hands it to
            // BackgroundTarget.
            String url = backgroundImage.getSize("android_" + ImageAndroidSize.getImageAndroidSize(this));
            mBackgroundTarget = new BackgroundTarget(mRootView);
            Glide.with(this).load(url).asBitmap().centerCrop().into(mBackgroundTarget);
        }
    }

    @Override
    public void setFragment(String fragmentTag) {
        currentFragment = fragmentTag;
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        CursorLoader cursorLoader = null;
        switch (id) {
            case LOADER_APP_STATUS:
                // Queries the whole app_status table with no selection or sort.
                cursorLoader = new CursorLoader(this, AppProvider.contentUri("app_status"), null, null, null, null);
                break;
        }
        return cursorLoader;
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
        switch (loader.getId()) {
            case LOADER_APP_STATUS:
                AppStatusSettings appStatusSettings = AppStatusSettings.getInstance();
                if (appStatusSettings.fromCursor(data)) {
                    if (appStatusSettings.isProtection()) {
                        boolean isRegistrationEnable = appStatusSettings.getCanRegister();
                        Cursor loginUserCursor = getContentResolver().query(AppProvider.contentUri("login_user"),
                                null, null, null, null);
                        if (loginUserCursor.moveToFirst()) {
                            String token = loginUserCursor.getString(loginUserCursor.getColumnIndex("token"));
                            if (TextUtils.isEmpty(token)) {
                                openLoginFragment(isRegistrationEnable);
                            } else {
                                DataStore.LoginUser.setToken(token);
                                openGadgetListFragment();
                            }
                        } else {
                            openLoginFragment(isRegistrationEnable);
                        }
                        loginUserCursor.close();
                    } else {
                        openGadgetListFragment();
                    }
                } else {
                    openGadgetListFragment();
                }
                break;
        }
    }

    private void openLoginFragment(boolean isRegistrationEnable) {
        // Skipped after restoration and during configuration changes, so a restored login or
        // registration screen is kept. After login, LoginFragment is told to go on to
        // GadgetListFragment.
        if (savedInstanceStateIsNull && !isChangingConfigurations()) {
            boolean isRegistration = currentFragment != null && "registration".equals(currentFragment);
            getSupportFragmentManager().beginTransaction().replace(R.id.container,
                    LoginFragment.newInstance(GadgetListFragment.class.getCanonicalName(), null, isRegistrationEnable, isRegistration)).commitAllowingStateLoss();
        }
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {

    }

    private void openGadgetListFragment() {
        // Tagged with the simple class name so the list can be found by tag later.
        if (savedInstanceStateIsNull) {
            getSupportFragmentManager().beginTransaction().replace(R.id.container,
                    GadgetListFragment.newInstance(), GadgetListFragment.class.getSimpleName()).commitAllowingStateLoss();
        }
    }


    /**
     * A ViewTarget, so Glide binds the load to the root view. onResourceReady turns the bitmap
     * into the view's background, with tiling taken from the content's alignment settings.
     */
    private static class BackgroundTarget extends ViewTarget<View, Bitmap> {

        public BackgroundTarget(View view) {
            super(view);
        }

        @Override
        public void onResourceReady(Bitmap resource,
                                    GlideAnimation<? super Bitmap> glideAnimation) {
            if (getView() != null) {
                BitmapDrawable background = new BitmapDrawable(getView().getResources(), resource);
                AppContentSettings appContentSettings = AppContentSettings.getInstance();
                // Horizontal alignment sets X tiling and vertical alignment sets Y. For example, a
                // horizontal ALIGN_REPEAT with any other vertical value tiles across and clamps
                // down.
                background.setTileModeXY(getShaderTileMode(appContentSettings.getHorizontalAlign()),
                        getShaderTileMode(appContentSettings.getVerticalAlign()));
                background.setGravity(getGravity(appContentSettings.getVerticalAlign(), appContentSettings.getHorizontalAlign()));
                ViewCompat.setBackground(getView(), background);
            }
        }

        /**
         * ALIGN_CENTER and ALIGN_REPEAT tile the image along that axis; every other value stretches its
         * edge pixels.
         */
        private Shader.TileMode getShaderTileMode(int align) {
            switch (align) {
                case AppContent.ALIGN_CENTER:
                    return Shader.TileMode.REPEAT;
                case AppContent.ALIGN_REPEAT:
                    return Shader.TileMode.REPEAT;
                default:
                    return Shader.TileMode.CLAMP;
            }
        }

        private int getGravity(int verticalAlign, int horizontalAlign) {
            return Gravity.NO_GRAVITY;
        }
    }
}
