/*
 * Wraps a Bundle of gadget navigation arguments, namely gadget id, parent id, current item id, an
 * open flag and a calling-from-root flag, under fixed keys. Instance setters write into the
 * wrapped bundle, and the static getters read a bundle received elsewhere, so both sides must use
 * this class to agree on keys.
 */
package com.lannoren.appmakerstorenative.utils;

import android.os.Bundle;

public class GadgetParamBundle {

    private static final String PARAM_GADGET_ID = "gadget_id";
    private static final String PARAM_PARENT_ID = "param_id";
    private static final String PARAM_OPEN_STAMP = "open_stamp";

    private static final String PARAM_CURRENT_ITEM_ID = "current_item_id";

    private static final String PARAM_CALLING_FROM_ROOT = "calling_from_root";

    private static final String PARAM_BUNDLE_TA = "bundle_ta";

    private boolean callingFromRoot = true;

    private Bundle bundle;

    public GadgetParamBundle() {
        // 3 is only an initial capacity hint; more keys still fit.
        bundle = new Bundle(3);
    }

    public GadgetParamBundle(Bundle bundle) {
        // Copies the given bundle, so later setters change only this copy and not the caller's
        // bundle.
        this.bundle = new Bundle(bundle);
    }

    public Bundle getBundle() {
        return bundle;
    }

    public void setGadgetId(long id) {
        bundle.putLong(PARAM_GADGET_ID, id);
    }

    public void setParentId(long id) {
        bundle.putLong(PARAM_PARENT_ID, id);
    }

    public void setOpenStamp() {
        bundle.putBoolean(PARAM_OPEN_STAMP, true);
    }

    public long getGadgetId() {
        return getGadgetId(bundle);
    }

    public long getParentId() {
        return getParentId(bundle);
    }

    /**
     * A null bundle or a missing key gives 0, because Bundle.getLong defaults to 0.
     */
    public static long getGadgetId(Bundle bundle) {
        return bundle != null ? bundle.getLong(PARAM_GADGET_ID) : 0;
    }

    public static long getParentId(Bundle bundle) {
        return bundle != null ? bundle.getLong(PARAM_PARENT_ID) : 0;
    }

    /**
     * A null bundle or a missing key gives false.
     */
    public static boolean getOpenStamp(Bundle bundle) {
        return bundle !=  null && bundle.getBoolean(PARAM_OPEN_STAMP);
    }

    public static long getCurrentItemId(Bundle bundle) {
        return bundle != null ? bundle.getLong(PARAM_CURRENT_ITEM_ID) : 0;
    }

    public void setCurrentItemId(long id) {
        bundle.putLong(PARAM_CURRENT_ITEM_ID, id);
    }

    public void setCallingFromRoot(boolean callingFromRoot) {
        bundle.putBoolean(PARAM_CALLING_FROM_ROOT, callingFromRoot);
    }

    /**
     * Defaults to true when the flag was never set.
     */
    public boolean isCallingFromRoot() {
        return bundle == null || bundle.getBoolean(PARAM_CALLING_FROM_ROOT, true);
    }

}
