/*
 * Splits the view's height evenly among the letters in mLetters and draws each one centred in its
 * slot, with the chosen index mChoose in the highlight colour. onTouchEvent maps the finger's y to
 * a slot and updates mChoose. A down reports touching(true) and then the letter. A move reports
 * only a change of letter. Up or cancel clears the choice and reports touching(false). setLetters
 * replaces the list and clears the choice, so the touch handling and the drawing always work on
 * the same list.
 */
package com.renrevia.app.folk.common.ui.view.quicksidebar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import com.renrevia.app.folk.common.ui.view.quicksidebar.listener.OnQuickSideBarTouchListener;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Vertical bar of index letters beside a list (A-Z and # until setLetters gives the letters that
 * occur). Touching or sliding over it reports the letter under the finger to the
 * OnQuickSideBarTouchListener.
 */
public class QuickSideBarView extends View {
    private static final String[] DEFAULT_LETTERS = {"A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M",
            "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z", "#"};

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * A mutable copy, because setLetters clears and refills it, and the fixed-size list from
     * Arrays.asList could not be cleared.
     */
    private final List<String> mLetters = new ArrayList<>(Arrays.asList(DEFAULT_LETTERS));
    private OnQuickSideBarTouchListener mListener;
    /**
     * -1 means no letter is chosen; it is also the state after setLetters and after the finger
     * lifts.
     */
    private int mChoose = -1;
    private final int mTextColor = Color.parseColor("#666666");
    private final int mTextColorChoose = Color.parseColor("#4C9FFF");

    public QuickSideBarView(Context context) {
        this(context, null);
    }

    public QuickSideBarView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public QuickSideBarView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mPaint.setTextAlign(Paint.Align.CENTER);
        mPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 12, getResources().getDisplayMetrics()));
    }

    public void setOnQuickSideBarTouchListener(OnQuickSideBarTouchListener listener) {
        this.mListener = listener;
    }

    public void setLetters(List<String> letters) {
        mLetters.clear();
        // The caller's list is copied, so later changes to it do not reach the bar; a null list
        // throws here.
        mLetters.addAll(letters);
        mChoose = -1;
        invalidate();
    }

    private float itemHeight() {
        // Each slot gets an equal share: a 540 px bar with 27 letters gives 20 px slots. An empty
        // list gives 0 instead of dividing by a size of 0.
        return mLetters.isEmpty() ? 0 : (float) getHeight() / mLetters.size();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float itemHeight = itemHeight();
        float x = getWidth() / 2f;
        Paint.FontMetrics metrics = mPaint.getFontMetrics();
        // The baseline offset inside one slot that centres the text vertically; ascent is
        // negative, so the baseline lies below the slot's middle.
        float baseline = itemHeight / 2 - (metrics.ascent + metrics.descent) / 2;
        for (int i = 0; i < mLetters.size(); i++) {
            mPaint.setColor(i == mChoose ? mTextColorChoose : mTextColor);
            canvas.drawText(mLetters.get(i), x, itemHeight * i + baseline, mPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mLetters.isEmpty()) {
            return false;
        }
        float itemHeight = itemHeight();
        // The finger's y divided by the slot height gives the index: with 20 px slots, y = 45
        // gives 2, which is "C" in the default letters. The clamp keeps a finger dragged past
        // either end on the first or last letter.
        int index = (int) (event.getY() / itemHeight);
        index = Math.max(0, Math.min(mLetters.size() - 1, index));
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                if (mListener != null) {
                    mListener.onLetterTouching(true);
                }
                // fall through: the letter under the finger is reported at once
            case MotionEvent.ACTION_MOVE:
                if (index != mChoose) {
                    mChoose = index;
                    if (mListener != null) {
                        // The y passed is the centre of the slot, for example 50 for index 2 with
                        // 20 px slots. This matches the letter centre that
                        // QuickSideBarTipsView.setText takes.
                        mListener.onLetterChanged(mLetters.get(index), index, itemHeight * index + itemHeight / 2);
                    }
                    invalidate();
                }
                // Returning true for the down keeps the following move and up events coming to
                // this view.
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Resetting to -1 removes the highlight, so the next down reports its letter even
                // when it is the same letter as before.
                mChoose = -1;
                if (mListener != null) {
                    mListener.onLetterTouching(false);
                }
                invalidate();
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }
}
