/*
 * Pull-to-refresh for a single scrolling child (a RecyclerView), from either end: pulling down
 * when the child is scrolled to its top, or up when it is scrolled to its bottom. While pulling,
 * the child follows the finger at half speed; releasing past the trigger distance reports
 * onRefresh(bottomPull) and shows a small spinner at that end until setRefreshing(false).
 */
package com.lannoren.appmakerstorenative.view.swipe_refresh_layout;

import android.content.Context;
import android.graphics.PorterDuff;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.ProgressBar;

/**
 * Draws the spinner on top of the list; touch handling decides when a pull starts, and layout
 * decides which end the spinner sits at.
 */
public class BottomSwipeRefreshLayout extends ViewGroup {

    public interface OnRefreshListener {
        /**
         * @param bottomPull true when the pull came from the bottom of the list
         */
        void onRefresh(boolean bottomPull);
    }

    /**
     * With DRAG_RATE 0.5 the finger must travel twice this distance. At density 2 the trigger is
     * 128 px, so 256 px of finger movement.
     */
    private static final int TRIGGER_DISTANCE_DP = 64;
    private static final int SPINNER_MARGIN_DP = 16;
    private static final float DRAG_RATE = 0.5f;

    /**
     * The state of mPull: set by startPullIfAtEdge, and cleared on down, up and cancel.
     */
    private static final int PULL_NONE = 0;
    private static final int PULL_TOP = 1;
    private static final int PULL_BOTTOM = 2;

    private final ProgressBar mProgress;
    private final int mTouchSlop;
    private final int mTriggerDistance;
    private final int mSpinnerMargin;

    private OnRefreshListener mListener;
    private boolean mRefreshing;
    /**
     * Set only when a pull triggers, and kept afterwards, so onLayout also places the spinner
     * correctly when setRefreshing(true) is called from outside.
     */
    private boolean mBottomPull;

    /**
     * Vertical position of ACTION_DOWN. Every dy is measured from it, so the slop distance also
     * counts toward the pull.
     */
    private float mDownY;
    private int mPull = PULL_NONE;

    public BottomSwipeRefreshLayout(Context context) {
        this(context, null);
    }

    public BottomSwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        final float density = context.getResources().getDisplayMetrics().density;
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        // The cast truncates, so a fractional density rounds the pixel values down.
        mTriggerDistance = (int) (TRIGGER_DISTANCE_DP * density);
        mSpinnerMargin = (int) (SPINNER_MARGIN_DP * density);
        mProgress = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
        mProgress.setIndeterminate(true);
        mProgress.setVisibility(GONE);
        // The spinner is always a real child, added before the inflated list, so it sits at index
        // 0.
        addView(mProgress, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        // The spinner is added before the inflated child, so the drawing order puts it last.
        setChildrenDrawingOrderEnabled(true);
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        mListener = listener;
    }

    /**
     * Shows or hides the spinner; it sits at the end the last pull came from.
     */
    public void setRefreshing(boolean refreshing) {
        mRefreshing = refreshing;
        mProgress.setVisibility(refreshing ? VISIBLE : GONE);
        requestLayout();
    }

    /**
     * Tints the spinner with the first colour.
     */
    public void setColorSchemeColors(int... colors) {
        // Only the first colour is used; without any colour, or without an indeterminate drawable,
        // nothing changes.
        if (colors.length > 0 && mProgress.getIndeterminateDrawable() != null) {
            mProgress.getIndeterminateDrawable().setColorFilter(colors[0], PorterDuff.Mode.SRC_IN);
        }
    }

    /**
     * Returns the first child that is not the spinner; only that one child is measured, laid out
     * and moved.
     */
    private View getTarget() {
        for (int i = 0; i < getChildCount(); i++) {
            final View child = getChildAt(i);
            if (child != mProgress) {
                return child;
            }
        }
        return null;
    }

    @Override
    protected int getChildDrawingOrder(int childCount, int i) {
        // Draw slot i maps to child index; the last slot is given to the spinner. For 2 children
        // with the spinner at 0, slot 0 maps to 1 (the list) and slot 1 maps to 0 (the spinner).
        final int progressIndex = indexOfChild(mProgress);
        if (i == childCount - 1) {
            return progressIndex;
        }
        return i >= progressIndex ? i + 1 : i;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // super.onMeasure sets this view's own size from the specs. The list then gets that size
        // minus padding, exactly.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        final View target = getTarget();
        if (target != null) {
            target.measure(
                    MeasureSpec.makeMeasureSpec(getMeasuredWidth() - getPaddingLeft() - getPaddingRight(), MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(getMeasuredHeight() - getPaddingTop() - getPaddingBottom(), MeasureSpec.EXACTLY));
        }
        // The spinner is measured to its own wrap_content size.
        measureChild(mProgress, widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        final int width = getMeasuredWidth();
        final int height = getMeasuredHeight();
        final View target = getTarget();
        if (target != null) {
            target.layout(getPaddingLeft(), getPaddingTop(), width - getPaddingRight(), height - getPaddingBottom());
        }
        final int progressWidth = mProgress.getMeasuredWidth();
        final int progressHeight = mProgress.getMeasuredHeight();
        final int left = (width - progressWidth) / 2;
        // Centred horizontally, with padding ignored. With height 1000, a margin of 32 and a
        // spinner of 48, a bottom pull gives top 920; a top pull gives 32.
        final int top = mBottomPull ? height - mSpinnerMargin - progressHeight : mSpinnerMargin;
        mProgress.layout(left, top, left + progressWidth, top + progressHeight);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        final View target = getTarget();
        // While refreshing, no new pull starts and every touch goes to the list.
        if (!isEnabled() || mRefreshing || target == null) {
            return false;
        }
        // Once mPull is set, returning true takes the rest of the gesture from the list and sends
        // it to onTouchEvent.
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownY = ev.getY();
                mPull = PULL_NONE;
                break;
            case MotionEvent.ACTION_MOVE:
                startPullIfAtEdge(target, ev.getY() - mDownY);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mPull = PULL_NONE;
                break;
        }
        return mPull != PULL_NONE;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        final View target = getTarget();
        if (!isEnabled() || mRefreshing || target == null) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Reached when the child didn't take the touch, e.g. an empty list.
                mDownY = ev.getY();
                mPull = PULL_NONE;
                // Returning true asks for the rest of the gesture.
                return true;
            case MotionEvent.ACTION_MOVE: {
                final float dy = ev.getY() - mDownY;
                // After an intercept the direction is already set; this call covers gestures that
                // the list never took.
                if (mPull == PULL_NONE) {
                    startPullIfAtEdge(target, dy);
                }
                if (mPull == PULL_TOP) {
                    // The list follows at half the finger's speed and is capped at the trigger
                    // distance. A dy of 100 moves it 50 px, and a negative dy holds it at 0.
                    target.setTranslationY(Math.min(Math.max(dy, 0) * DRAG_RATE, mTriggerDistance));
                } else if (mPull == PULL_BOTTOM) {
                    // Mirror of the top case: the translation stays between -mTriggerDistance and
                    // 0.
                    target.setTranslationY(Math.max(Math.min(dy, 0) * DRAG_RATE, -mTriggerDistance));
                }
                return true;
            }
            case MotionEvent.ACTION_UP: {
                // Copied first, because finishPull clears mPull.
                final int pull = mPull;
                // Uses the finger's full travel, not the capped translation. At density 2, 300 px
                // gives 150, which is at least 128 and so triggers.
                final float distance = Math.abs(ev.getY() - mDownY) * DRAG_RATE;
                finishPull(target);
                if (pull != PULL_NONE && distance >= mTriggerDistance) {
                    // Set before setRefreshing, because its requestLayout places the spinner at
                    // this end.
                    mBottomPull = pull == PULL_BOTTOM;
                    setRefreshing(true);
                    if (mListener != null) {
                        mListener.onRefresh(mBottomPull);
                    }
                }
                return true;
            }
            case MotionEvent.ACTION_CANCEL:
                // A cancel animates the list back and never refreshes.
                finishPull(target);
                return true;
        }
        return true;
    }

    /**
     * A move past the touch slop starts a pull when the child can't scroll further that way.
     */
    private void startPullIfAtEdge(View target, float dy) {
        // canScrollVertically(-1) is false when the list is at its top; the same dy sign must also
        // pass the slop. A move within the slop leaves mPull unchanged.
        if (dy > mTouchSlop && !target.canScrollVertically(-1)) {
            mPull = PULL_TOP;
        } else if (dy < -mTouchSlop && !target.canScrollVertically(1)) {
            mPull = PULL_BOTTOM;
        }
    }

    private void finishPull(View target) {
        // Cleared at once, so a new gesture can start while the 200 ms return animation runs.
        mPull = PULL_NONE;
        target.animate().translationY(0).setDuration(200).start();
    }
}
