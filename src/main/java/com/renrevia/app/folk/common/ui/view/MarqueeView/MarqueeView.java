package com.renrevia.app.folk.common.ui.view.MarqueeView;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.TextView;

import java.util.List;

/**
 * One-line vertical marquee (the latest lucky-draw winners): each text of the list is shown in
 * turn, sliding up like the home notice marquee. A single text stays still.
 */
public class MarqueeView extends com.renrevia.app.folk.common.view.MarqueeView {

    /**
     * These are the defaults for texts added later. The setters also apply to the texts already
     * shown.
     */
    private int mTextColor = 0xff333333;
    private int mTextSize = 14;

    public MarqueeView(Context context) {
        this(context, null);
    }

    public MarqueeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setTextColor(int color) {
        mTextColor = color;
        // The cast holds because every child comes from createTextView.
        for (int i = 0; i < getChildCount(); i++) {
            ((TextView) getChildAt(i)).setTextColor(color);
        }
    }

    /**
     * Text size in sp.
     */
    public void setTextSize(int size) {
        mTextSize = size;
        for (int i = 0; i < getChildCount(); i++) {
            ((TextView) getChildAt(i)).setTextSize(TypedValue.COMPLEX_UNIT_SP, size);
        }
    }

    /**
     * Replaces the texts and starts scrolling them (when there are at least two).
     */
    public void startWithList(List<CharSequence> texts) {
        // Flipping stops before the children are replaced. A null list leaves the marquee empty.
        stopFlipping();
        removeAllViews();
        if (texts != null) {
            for (CharSequence text : texts) {
                addView(createTextView(text));
            }
        }
        startScroll();
    }

    private TextView createTextView(CharSequence text) {
        TextView tv = new TextView(getContext());
        tv.setGravity(Gravity.CENTER_VERTICAL | Gravity.START);
        tv.setText(text);
        tv.setTextColor(mTextColor);
        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, mTextSize);
        // One line with an end ellipsis keeps a long text from wrapping inside the one-line
        // marquee.
        tv.setSingleLine(true);
        tv.setEllipsize(TextUtils.TruncateAt.END);
        return tv;
    }
}
