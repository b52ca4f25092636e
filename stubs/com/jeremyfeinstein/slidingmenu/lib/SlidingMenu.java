/*
 * Stand-in for the SlidingMenu library (jfeinstein10), which no registry serves: a menu panel behind
 * the activity's content. attachToActivity moves the content into this layout above the menu;
 * showMenu slides the content aside to uncover the menu, showContent slides it back. Only the
 * members GadgetActivityDelegate calls are here.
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
     * Side the menu sits on.
     */
    public static final int LEFT = 0;
    public static final int RIGHT = 1;

    /**
     * attachToActivity modes: slide only the content view, or the whole window (action bar too).
     */
    public static final int SLIDING_WINDOW = 0;
    public static final int SLIDING_CONTENT = 1;

    /**
     * Where a swipe on the content may open the menu.
     */
    public static final int TOUCHMODE_MARGIN = 0;
    public static final int TOUCHMODE_FULLSCREEN = 1;
    public static final int TOUCHMODE_NONE = 2;

    private static final int ANIMATION_DURATION = 250;

    private final FrameLayout mMenuContainer;
    private final FrameLayout mContentContainer;
    private View mMenu;

    private int mMode = LEFT;
    private int mTouchMode = TOUCHMODE_MARGIN;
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

    public void setMode(int mode) {
        mMode = mode;
        updateMenuMargins();
    }

    public void setTouchModeAbove(int touchMode) {
        mTouchMode = touchMode;
    }

    public void setTouchmodeMarginThreshold(int threshold) {
        mMarginThreshold = threshold;
    }

    /**
     * Width in pixels of the content that stays visible while the menu is shown.
     */
    public void setBehindOffset(int offset) {
        mBehindOffset = offset;
        updateMenuMargins();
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
     * Moves the activity's content (SLIDING_CONTENT) or the window's root (SLIDING_WINDOW) into
     * this layout and puts this layout in its place. The content view must already be set.
     */
    public void attachToActivity(Activity activity, int slideStyle, boolean actionbarOverlay) {
        if (getParent() != null) {
            throw new IllegalStateException("This SlidingMenu appears to already be attached");
        }
        final ViewGroup host;
        if (slideStyle == SLIDING_WINDOW) {
            host = (ViewGroup) activity.getWindow().getDecorView();
            final View root = host.getChildAt(0);
            host.removeView(root);
            mContentContainer.addView(root);
        } else {
            host = (ViewGroup) activity.findViewById(android.R.id.content);
            while (host.getChildCount() > 0) {
                final View child = host.getChildAt(0);
                host.removeViewAt(0);
                mContentContainer.addView(child);
            }
        }
        host.addView(this, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public boolean isMenuShowing() {
        return mMenuShowing;
    }

    public void showMenu() {
        showMenu(true);
    }

    public void showMenu(boolean animate) {
        mMenuShowing = true;
        mMenuContainer.setVisibility(VISIBLE);
        slideContentTo(menuOpenTranslation(), animate);
    }

    public void showContent() {
        showContent(true);
    }

    public void showContent(boolean animate) {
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
        final int distance = Math.max(0, getWidth() - mBehindOffset);
        return mMode == RIGHT ? -distance : distance;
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

    private void updateMenuMargins() {
        final LayoutParams params = (LayoutParams) mMenuContainer.getLayoutParams();
        params.leftMargin = mMode == RIGHT ? mBehindOffset : 0;
        params.rightMargin = mMode == RIGHT ? 0 : mBehindOffset;
        mMenuContainer.setLayoutParams(params);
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
        // The shadow sits on the content's edge that faces the menu.
        if (mShadowDrawable != null && mShadowWidth > 0) {
            final int left = (int) (mContentContainer.getLeft() + mContentContainer.getTranslationX());
            final int right = left + mContentContainer.getWidth();
            if (mMode == RIGHT) {
                mShadowDrawable.setBounds(right, 0, right + mShadowWidth, getHeight());
            } else {
                mShadowDrawable.setBounds(left - mShadowWidth, 0, left, getHeight());
            }
            mShadowDrawable.draw(canvas);
        }
    }

    /**
     * With the menu shown, a touch on the visible strip of content closes it. With the menu
     * hidden, a swipe towards the menu side opens it, starting from the edge margin in
     * TOUCHMODE_MARGIN or anywhere in TOUCHMODE_FULLSCREEN.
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
                    showContent();
                } else if (mDragging && openingDistance(ev.getX()) > mTouchSlop) {
                    showMenu();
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
        switch (mTouchMode) {
            case TOUCHMODE_FULLSCREEN:
                return true;
            case TOUCHMODE_MARGIN:
                return mMode == RIGHT ? x >= getWidth() - mMarginThreshold : x <= mMarginThreshold;
            default:
                return false;
        }
    }

    /**
     * Distance moved towards opening: leftwards for a right menu, rightwards for a left one.
     */
    private float openingDistance(float x) {
        return mMode == RIGHT ? mDownX - x : x - mDownX;
    }
}
