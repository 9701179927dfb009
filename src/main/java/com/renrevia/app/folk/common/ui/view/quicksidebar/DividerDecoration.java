/*
 * Reserves one pixel below each child through getItemOffsets, then in onDraw paints a light grey
 * rectangle into that gap for every attached child. The static paddings shorten the line at both
 * ends for all instances at once.
 */
package com.renrevia.app.folk.common.ui.view.quicksidebar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * A 1 px line under every row of a vertical list, inset by paddingLeft / paddingRight (pixels,
 * shared by all instances).
 */
public class DividerDecoration extends RecyclerView.ItemDecoration {
    public static int paddingLeft = 0;
    public static int paddingRight = 0;

    private final Paint mPaint = new Paint();
    private final int mHeight = 1;

    public DividerDecoration(Context context) {
        mPaint.setColor(Color.parseColor("#E5E5E5"));
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Only the bottom offset is set, so no line appears above the first row and every row, the
        // last included, gets one below.
        outRect.set(0, 0, 0, mHeight);
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        int left = parent.getPaddingLeft() + paddingLeft;
        int right = parent.getWidth() - parent.getPaddingRight() - paddingRight;
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            // Adding bottomMargin puts the line past the child's margin, inside the one-pixel gap
            // that getItemOffsets reserves.
            int top = child.getBottom() + params.bottomMargin;
            c.drawRect(left, top, right, top + mHeight, mPaint);
        }
    }
}
