package com.lannoren.appmakerstorenative;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;

import com.lannoren.appmakerstorenative.gadgets.information.InformationMainFragment;
import com.lannoren.appmakerstorenative.gadgets.stamp.StampMainFragment;
import com.lannoren.appmakerstorenative.gadgets.take_away.TakeAwayMainFragment;
import com.lannoren.appmakerstorenative.utils.GadgetParamBundle;

/**
 * Navigation shared by the home screen and the gadget screen: opens a gadget in GadgetActivity,
 * or puts a child screen of the current gadget into R.id.container.
 */
public class GadgetTransactionImpl {

    private final AppCompatActivity mActivity;

    public GadgetTransactionImpl(AppCompatActivity activity) {
        mActivity = activity;
    }

    /**
     * The gadget opens on its main fragment with gadget id and parent id both set to its id.
     */
    public void onNewGadgetSelected(String key, long id) {
        GadgetParamBundle paramBundle = new GadgetParamBundle();
        paramBundle.setGadgetId(id);
        paramBundle.setParentId(id);
        // Opened from a screen of the app: Up on its first screen finishes and returns there.
        paramBundle.setCallingFromRoot(false);
        GadgetActivity.start(mActivity, getFragmentName(key), paramBundle.getBundle());
    }

    /**
     * A key with no screen (unknown, or listed by NotFinishedGadget) is passed on as it is: it
     * names no fragment class, so GadgetActivityDelegate shows the gadget's title and menu with
     * its "not implemented" message.
     */
    private String getFragmentName(String key) {
        if ("take_away".equals(key)) {
            return TakeAwayMainFragment.class.getName();
        } else if ("information".equals(key)) {
            return InformationMainFragment.class.getName();
        } else if (mActivity.getString(R.string.stamp).equals(key)) {
            return StampMainFragment.class.getName();
        }
        return key;
    }

    public void onGadgetChildSelected(Class<? extends Fragment> fragmentClass, Bundle bundle, boolean addToBackStack) {
        Fragment fragment = Fragment.instantiate(mActivity, fragmentClass.getName(), bundle);
        FragmentTransaction transaction = mActivity.getSupportFragmentManager().beginTransaction()
                .replace(R.id.container, fragment, fragmentClass.getName());
        if (addToBackStack) {
            transaction.addToBackStack(null);
        }
        // Children may be opened from request results, which can arrive after the state is saved.
        transaction.commitAllowingStateLoss();
    }
}
