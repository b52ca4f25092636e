/*
 * RecyclerView divider for vertical or horizontal lists, drawn with the theme's
 * android:listDivider after every item.
 */
package com.lannoren.appmakerstorenative.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * getItemOffsets reserves the divider's size after each child, and onDraw paints the divider into
 * that gap. Both use the same intrinsic size, so changing one without the other makes dividers
 * overlap the items.
 */
public class DividerItemDecoration extends RecyclerView.ItemDecoration {

    /**
     * Aliases of the LinearLayoutManager constants, so callers can pass a layout manager's
     * orientation directly.
     */
    public static final int HORIZONTAL_LIST = LinearLayoutManager.HORIZONTAL;
    public static final int VERTICAL_LIST = LinearLayoutManager.VERTICAL;

    /**
     * Null when the theme defines no listDivider; the drawing and offset methods then do nothing.
     */
    private final Drawable mDivider;
    private final int mOrientation;

    /**
     * orientation is a LinearLayoutManager orientation: VERTICAL (1) puts the divider under each
     * item, HORIZONTAL (0) to its right.
     */
    public DividerItemDecoration(Context context, int orientation) {
        // Any value other than 0 or 1, for example 2, is rejected here.
        if (orientation != HORIZONTAL_LIST && orientation != VERTICAL_LIST) {
            throw new IllegalArgumentException("invalid orientation: " + orientation);
        }
        // Reads the single attribute from the context's theme; recycle must come after
        // getDrawable, because the array cannot be read once recycled.
        final TypedArray a = context.obtainStyledAttributes(new int[]{android.R.attr.listDivider});
        mDivider = a.getDrawable(0);
        a.recycle();
        mOrientation = orientation;
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        if (mDivider == null) {
            return;
        }
        if (mOrientation == VERTICAL_LIST) {
            drawVertical(c, parent);
        } else {
            drawHorizontal(c, parent);
        }
    }

    private void drawVertical(Canvas c, RecyclerView parent) {
        // The divider spans the list's width inside its horizontal padding.
        final int left = parent.getPaddingLeft();
        final int right = parent.getWidth() - parent.getPaddingRight();
        final int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            final View child = parent.getChildAt(i);
            final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            // Adding the child's animated translation keeps dividers moving with their items.
            // Bottom 300, bottomMargin 8 and translationY 4.6 give a top of 313; an intrinsic
            // height of 2 draws rows 313 to 315.
            final int top = child.getBottom() + params.bottomMargin + Math.round(child.getTranslationY());
            mDivider.setBounds(left, top, right, top + mDivider.getIntrinsicHeight());
            mDivider.draw(c);
        }
    }

    private void drawHorizontal(Canvas c, RecyclerView parent) {
        // The divider spans the list's height inside its vertical padding.
        final int top = parent.getPaddingTop();
        final int bottom = parent.getHeight() - parent.getPaddingBottom();
        final int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            final View child = parent.getChildAt(i);
            final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            // Mirrors drawVertical: the left edge follows the child's right edge, its right margin
            // and its horizontal translation.
            final int left = child.getRight() + params.rightMargin + Math.round(child.getTranslationX());
            mDivider.setBounds(left, top, left + mDivider.getIntrinsicWidth(), bottom);
            mDivider.draw(c);
        }
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        if (mDivider == null) {
            // With no divider, no gap is reserved.
            outRect.set(0, 0, 0, 0);
        } else if (mOrientation == VERTICAL_LIST) {
            // A drawable without an intrinsic size, such as a ColorDrawable, reports -1, which
            // Math.max turns into a gap of 0.
            outRect.set(0, 0, 0, Math.max(0, mDivider.getIntrinsicHeight()));
        } else {
            outRect.set(0, 0, Math.max(0, mDivider.getIntrinsicWidth()), 0);
        }
    }
}
