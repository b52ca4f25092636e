/*
 * Stand-in for the SlidingMenu library (jfeinstein10), which no registry serves: a menu panel behind
 * the activity's content, on the right. attachToActivity moves the activity's content view into
 * this layout above the menu; toggle slides the content left to uncover the menu, or back. A swipe
 * leftwards from the right edge margin opens the menu, a touch on the content strip left visible
 * closes it. Besides the View overrides that lay out, draw and take touches, the public members
 * are only those GadgetActivityDelegate calls, with the one value of each setting it uses (RIGHT,
 * SLIDING_CONTENT, TOUCHMODE_MARGIN), plus showMenu(boolean), which toggle uses and GadgetHostTest
 * calls to open the menu.
 */
package com.jeremyfeinstein.slidingmenu.lib;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class SlidingMenu extends FrameLayout {

    /**
     * Side the menu sits on: the right is the only one here.
     */
    public static final int RIGHT = 1;

    /**
     * attachToActivity mode: only the content view slides (the action bar stays); the only one here.
     */
    public static final int SLIDING_CONTENT = 1;

    /**
     * A swipe opens the menu only from the edge margin; the only touch mode here.
     */
    public static final int TOUCHMODE_MARGIN = 0;

    private static final int ANIMATION_DURATION = 250;

    private final FrameLayout mMenuContainer;
    private final FrameLayout mContentContainer;
    private View mMenu;

    private int mMarginThreshold;
    private int mBehindOffset;
    private boolean mMenuShowing;

    private Drawable mShadowDrawable;
    private int mShadowWidth;

    private ObjectAnimator mAnimator;

    private final int mTouchSlop;
    private float mDownX;
    private boolean mDragging;
    private boolean mTapToClose;

    public SlidingMenu(Context context) {
        super(context);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        mMarginThreshold = (int) (48 * context.getResources().getDisplayMetrics().density);
        // The menu is the back layer, the content the front one.
        mMenuContainer = new FrameLayout(context);
        mMenuContainer.setVisibility(INVISIBLE);
        addView(mMenuContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        mContentContainer = new FrameLayout(context);
        addView(mContentContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /**
     * mode can only be RIGHT, which is how this layout always works.
     */
    public void setMode(int mode) {
    }

    /**
     * touchMode can only be TOUCHMODE_MARGIN, which is how this layout always works.
     */
    public void setTouchModeAbove(int touchMode) {
    }

    public void setTouchmodeMarginThreshold(int threshold) {
        mMarginThreshold = threshold;
    }

    /**
     * Width in pixels of the content that stays visible while the menu is shown.
     */
    public void setBehindOffset(int offset) {
        mBehindOffset = offset;
        // The menu starts at the offset from the left and reaches the right edge.
        final LayoutParams params = (LayoutParams) mMenuContainer.getLayoutParams();
        params.leftMargin = offset;
        mMenuContainer.setLayoutParams(params);
    }

    public void setShadowWidthRes(int resId) {
        mShadowWidth = getResources().getDimensionPixelSize(resId);
        invalidate();
    }

    public void setShadowDrawable(int resId) {
        mShadowDrawable = ContextCompat.getDrawable(getContext(), resId);
        invalidate();
    }

    public void setMenu(int layoutResId) {
        mMenuContainer.removeAllViews();
        mMenu = LayoutInflater.from(getContext()).inflate(layoutResId, mMenuContainer, false);
        mMenuContainer.addView(mMenu);
    }

    public View getMenu() {
        return mMenu;
    }

    /**
     * Moves the activity's content view into this layout and puts this layout in its place. The
     * content view must already be set. slideStyle can only be SLIDING_CONTENT; actionbarOverlay
     * only matters when the whole window slides, so it is unused.
     */
    public void attachToActivity(Activity activity, int slideStyle, boolean actionbarOverlay) {
        if (getParent() != null) {
            throw new IllegalStateException("This SlidingMenu appears to already be attached");
        }
        final ViewGroup host = (ViewGroup) activity.findViewById(android.R.id.content);
        while (host.getChildCount() > 0) {
            final View child = host.getChildAt(0);
            host.removeViewAt(0);
            mContentContainer.addView(child);
        }
        host.addView(this, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public boolean isMenuShowing() {
        return mMenuShowing;
    }

    public void showMenu(boolean animate) {
        mMenuShowing = true;
        mMenuContainer.setVisibility(VISIBLE);
        slideContentTo(menuOpenTranslation(), animate);
    }

    private void showContent(boolean animate) {
        mMenuShowing = false;
        slideContentTo(0, animate);
    }

    public void toggle(boolean animate) {
        if (mMenuShowing) {
            showContent(animate);
        } else {
            showMenu(animate);
        }
    }

    private float menuOpenTranslation() {
        return -Math.max(0, getWidth() - mBehindOffset);
    }

    private void slideContentTo(float translationX, boolean animate) {
        if (mAnimator != null) {
            mAnimator.cancel();
            mAnimator = null;
        }
        if (animate && getWidth() > 0) {
            mAnimator = ObjectAnimator.ofFloat(mContentContainer, "translationX", translationX);
            mAnimator.setDuration(ANIMATION_DURATION);
            // Redraws each frame so the shadow follows the content.
            mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    invalidate();
                }
            });
            mAnimator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    if (!mMenuShowing) {
                        mMenuContainer.setVisibility(INVISIBLE);
                    }
                }
            });
            mAnimator.start();
        } else {
            mContentContainer.setTranslationX(translationX);
            if (!mMenuShowing) {
                mMenuContainer.setVisibility(INVISIBLE);
            }
            invalidate();
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Keeps an open menu open at the new width, e.g. after rotation.
        if (mMenuShowing) {
            mContentContainer.setTranslationX(menuOpenTranslation());
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        // The shadow sits on the content's right edge, which faces the menu.
        if (mShadowDrawable != null && mShadowWidth > 0) {
            final int right = (int) (mContentContainer.getRight() + mContentContainer.getTranslationX());
            mShadowDrawable.setBounds(right, 0, right + mShadowWidth, getHeight());
            mShadowDrawable.draw(canvas);
        }
    }

    /**
     * With the menu shown, a touch on the visible strip of content closes it. With the menu
     * hidden, a leftward swipe starting in the right edge margin opens it.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = ev.getX();
                mDragging = false;
                mTapToClose = mMenuShowing && isOnContent(mDownX);
                return mTapToClose;
            case MotionEvent.ACTION_MOVE:
                if (!mMenuShowing && canOpenFrom(mDownX) && openingDistance(ev.getX()) > mTouchSlop) {
                    mDragging = true;
                    return true;
                }
                break;
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Reached when no child took the touch: keep the gesture if it may open the menu.
                return mTapToClose || (!mMenuShowing && canOpenFrom(mDownX));
            case MotionEvent.ACTION_MOVE:
                if (!mMenuShowing && canOpenFrom(mDownX) && openingDistance(ev.getX()) > mTouchSlop) {
                    mDragging = true;
                }
                return true;
            case MotionEvent.ACTION_UP:
                if (mTapToClose) {
                    showContent(true);
                } else if (mDragging && openingDistance(ev.getX()) > mTouchSlop) {
                    showMenu(true);
                }
                mDragging = false;
                mTapToClose = false;
                return true;
            case MotionEvent.ACTION_CANCEL:
                mDragging = false;
                mTapToClose = false;
                return true;
        }
        return mDragging || mTapToClose;
    }

    private boolean isOnContent(float x) {
        final float left = mContentContainer.getLeft() + mContentContainer.getTranslationX();
        return x >= left && x <= left + mContentContainer.getWidth();
    }

    private boolean canOpenFrom(float x) {
        return x >= getWidth() - mMarginThreshold;
    }

    /**
     * Distance moved towards opening, i.e. leftwards.
     */
    private float openingDistance(float x) {
        return mDownX - x;
    }
}
