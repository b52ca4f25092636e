/*
 * Drives the three-button bottom bar of the take-away screens. All three buttons share one click
 * listener, which passes the tapped view id to openActivityById; that method moves the highlight
 * and starts the matching screen through GadgetActivity. The selected state is kept in mSelectedId
 * and in each button's selected flag, and the state-list backgrounds paint a selected button with
 * the secondary color. Owners call setSelection after construction to mark the current screen, so
 * tapping that same button again does nothing.
 */
package com.lannoren.appmakerstorenative.gadgets.take_away;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.StateListDrawable;
import android.graphics.drawable.shapes.RectShape;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;

import com.lannoren.appmakerstorenative.GadgetActivity;
import com.lannoren.appmakerstorenative.R;
import com.lannoren.appmakerstorenative.utils.AppContentSettings;
import com.lannoren.appmakerstorenative.utils.GadgetParamBundle;

public class BottomBarController {

    private Activity mActivity;
    private long mGadgetId;

    private ImageButton btnProducts;
    private ImageButton btnOrderHistory;
    private ImageButton btnCart;

    /**
     * Id of the highlighted button. It starts at 0, which matches none of the three ids, until
     * setSelection or a tap sets it.
     */
    private int mSelectedId;

    private View.OnClickListener bottomBarClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            openActivityById(v.getId());
        }
    };

    public BottomBarController(View rootView, Activity activity, long gadgetId) {
        mActivity = activity;
        mGadgetId = gadgetId;

        btnProducts = (ImageButton) rootView.findViewById(R.id.btnProducts);
        btnOrderHistory = (ImageButton) rootView.findViewById(R.id.btnHistory);
        btnCart = (ImageButton) rootView.findViewById(R.id.btnCart);

        btnProducts.setOnClickListener(bottomBarClickListener);
        btnCart.setOnClickListener(bottomBarClickListener);
        btnOrderHistory.setOnClickListener(bottomBarClickListener);

        // Each button gets its own drawable from a separate call, so the selected and pressed
        // states of one button do not repaint the others.
        btnProducts.setBackground(getStateListDrawable());
        btnOrderHistory.setBackground(getStateListDrawable());
        btnCart.setBackground(getStateListDrawable());
    }

    /**
     * Builds a background that uses the secondary background color when selected or pressed and
     * the normal background color otherwise. Both colors are read from AppContentSettings at call
     * time.
     */
    private StateListDrawable getStateListDrawable() {
        int normalColor = AppContentSettings.getInstance().getBackgroundColor();
        int selectedColor = AppContentSettings.getInstance().getSecondaryBackgroundColor();

        RectShape rectShape = new RectShape();

        ShapeDrawable shapeDrawable = new ShapeDrawable(rectShape);
        shapeDrawable.getPaint().setColor(normalColor);

        ShapeDrawable shapeDrawablePressed = new ShapeDrawable(rectShape);
        shapeDrawablePressed.getPaint().setColor(selectedColor);

        StateListDrawable stateListDrawable = new StateListDrawable();
        // A StateListDrawable uses the first entry whose states match, so the empty catch-all
        // state must stay last or it would hide the selected and pressed entries.
        stateListDrawable.addState(new int[]{android.R.attr.state_selected}, shapeDrawablePressed);
        stateListDrawable.addState(new int[]{android.R.attr.state_pressed}, shapeDrawablePressed);
        stateListDrawable.addState(new int[]{}, shapeDrawable);
        return stateListDrawable;
    }

    public void openActivityById(int id) {
        // A tap on the already selected button is ignored, so the current screen is not started
        // again.
        if (id != mSelectedId) {
            // All three flags are cleared before setSelection sets exactly one, so only one button
            // stays highlighted.
            btnProducts.setSelected(false);
            btnOrderHistory.setSelected(false);
            btnCart.setSelected(false);

            setSelection(id);
            switch (id) {
                case R.id.btnProducts:
                    startActivity(TakeAwayMainFragment.class, getBundle(true));
                    break;
                case R.id.btnHistory:
                    startActivity(TakeAwayOrderHistory.class, getBundle(false));
                    break;
                case R.id.btnCart:
                    startActivity(TakeAwayCartFragment.class, getBundle(false));
                    break;
            }
        }
    }

    public void setSelection(int resId) {
        mSelectedId = resId;
        switch (resId) {
            case R.id.btnProducts:
                btnProducts.setSelected(true);
                break;
            case R.id.btnHistory:
                btnOrderHistory.setSelected(true);
                break;
            case R.id.btnCart:
                btnCart.setSelected(true);
                break;
        }
    }

    private void startActivity(Class clazz, Bundle bundle) {
        if (mActivity != null) {
            Intent intent = GadgetActivity.getStartIntent(mActivity, clazz.getName(), bundle);
            // With CLEAR_TOP, if the target activity is already in the task, the activities above
            // it are finished instead of another copy being stacked.
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            mActivity.startActivity(intent);
        }
    }

    /**
     * Only the products screen gets a parent id, and it is set to the gadget id itself; the
     * history and cart screens get just the gadget id.
     */
    private Bundle getBundle(boolean withParentId) {
        GadgetParamBundle bundle = new GadgetParamBundle();
        bundle.setGadgetId(mGadgetId);
        if (withParentId) {
            bundle.setParentId(mGadgetId);
        }
        return bundle.getBundle();
    }
}
