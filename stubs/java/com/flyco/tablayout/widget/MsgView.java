/* Stand-in for FlycoTabLayout (not served): MsgView, the red unread badge (a dot or a number). */
package com.flyco.tablayout.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

public class MsgView extends TextView {

    private final GradientDrawable mShape = new GradientDrawable();

    public MsgView(Context context) {
        this(context, null);
    }

    public MsgView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mShape.setCornerRadius(1000f);
        mShape.setColor(Color.parseColor("#FF3B30"));
        setBackground(mShape);
        setTextColor(Color.WHITE);
        setGravity(Gravity.CENTER);
        setIncludeFontPadding(false);
    }

    /** Changes the fill colour and keeps the rounded badge shape. */
    @Override
    public void setBackgroundColor(int color) {
        mShape.setColor(color);
        if (getBackground() != mShape) {
            setBackground(mShape);
        }
        invalidate();
    }
}
