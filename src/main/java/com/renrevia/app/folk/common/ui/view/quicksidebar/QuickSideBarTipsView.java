/*
 * Draws a filled blue circle with a white letter centred in it. setText stores the letter and the
 * target height and redraws. onDraw clamps the circle so it stays whole inside the view, and draws
 * nothing while the letter is empty.
 */
package com.renrevia.app.folk.common.ui.view.quicksidebar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

/**
 * The bubble beside QuickSideBarView that shows the letter under the finger, at the height of
 * that letter in the bar.
 */
public class QuickSideBarTipsView extends View {
    private final Paint mBackgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private String mText = "";
    private float mCenterY;

    public QuickSideBarTipsView(Context context) {
        this(context, null);
    }

    public QuickSideBarTipsView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public QuickSideBarTipsView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mBackgroundPaint.setColor(Color.parseColor("#4C9FFF"));
        mTextPaint.setColor(Color.WHITE);
        mTextPaint.setTextAlign(Paint.Align.CENTER);
        mTextPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 28, getResources().getDisplayMetrics()));
    }

    /** Shows letter centred at height y (the letter's centre in the side bar). */
    public void setText(String letter, int position, float y) {
        // Null becomes "", so onDraw's isEmpty check hides the bubble instead of failing.
        mText = letter == null ? "" : letter;
        mCenterY = y;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mText.isEmpty()) {
            return;
        }
        // The circle fits the shorter side; in a 100 x 300 view the radius is 50.
        float radius = Math.min(getWidth(), getHeight()) / 2f;
        float cx = getWidth() / 2f;
        // cy is kept within [radius, height - radius]. With height 300 and radius 50, a y of 10
        // draws at 50 and a y of 290 draws at 250.
        float cy = Math.max(radius, Math.min(getHeight() - radius, mCenterY));
        canvas.drawCircle(cx, cy, radius, mBackgroundPaint);
        Paint.FontMetrics metrics = mTextPaint.getFontMetrics();
        // Ascent is negative, so subtracting half of ascent plus descent moves the baseline down
        // and centres the glyphs vertically on cy.
        canvas.drawText(mText, cx, cy - (metrics.ascent + metrics.descent) / 2, mTextPaint);
    }
}
