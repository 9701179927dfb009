/* Stand-in for PickerView (not served): WheelView, a vertical wheel of items that is dragged to pick one. */
package com.bigkoo.pickerview.lib;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import com.bigkoo.pickerview.adapter.WheelAdapter;
import com.bigkoo.pickerview.listener.OnItemSelectedListener;

/**
 * Shows the current item in the middle between two divider lines with two items above and
 * below. A vertical drag moves by whole items; when the finger lifts, the wheel settles on the
 * nearest item and reports it to the OnItemSelectedListener. Items show their toString() (numbers
 * with two digits), plus
 * the label (on every row, or only the middle one with isCenterLabel(true)).
 */
public class WheelView extends View {

    private static final int VISIBLE_ROWS = 5;

    private WheelAdapter mAdapter;
    private OnItemSelectedListener mListener;
    private int mCurrentItem;
    private String mLabel;
    private boolean mCenterLabelOnly;
    private final Paint mOuterPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mCenterPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mDividerPaint = new Paint();
    private float mDownY;
    private float mDragOffset;

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mOuterPaint.setTextAlign(Paint.Align.CENTER);
        mOuterPaint.setColor(Color.parseColor("#A8A8A8"));
        mCenterPaint.setTextAlign(Paint.Align.CENTER);
        mCenterPaint.setColor(Color.parseColor("#2A2A2A"));
        mDividerPaint.setColor(Color.parseColor("#D5D5D5"));
        setTextSize(18);
    }

    public final void setAdapter(WheelAdapter adapter) {
        mAdapter = adapter;
        requestLayout();
        invalidate();
    }

    public final WheelAdapter getAdapter() {
        return mAdapter;
    }

    public final void setCurrentItem(int currentItem) {
        mCurrentItem = currentItem;
        invalidate();
    }

    public final int getCurrentItem() {
        return mCurrentItem;
    }

    public final void setOnItemSelectedListener(OnItemSelectedListener listener) {
        mListener = listener;
    }

    /** Text size in sp. */
    public final void setTextSize(float size) {
        float px = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, size, getResources().getDisplayMetrics());
        mOuterPaint.setTextSize(px);
        mCenterPaint.setTextSize(px);
        requestLayout();
        invalidate();
    }

    public void setLabel(String label) {
        mLabel = label;
        invalidate();
    }

    public void isCenterLabel(boolean centerLabelOnly) {
        mCenterLabelOnly = centerLabelOnly;
        invalidate();
    }

    public void setDividerColor(int dividerColor) {
        mDividerPaint.setColor(dividerColor);
        invalidate();
    }

    public void setTextColorCenter(int textColorCenter) {
        mCenterPaint.setColor(textColorCenter);
        invalidate();
    }

    private int itemHeight() {
        return (int) (mCenterPaint.getTextSize() * 2.2f);
    }

    private int itemCount() {
        return mAdapter == null ? 0 : mAdapter.getItemsCount();
    }

    private String textAt(int index, boolean center) {
        Object item = mAdapter.getItem(index);
        // Items that implement the library's IPickerViewData are shown with toString() here, not
        // with getPickerViewText() as in the library.
        String text = item == null ? "" : item instanceof Integer ? String.format("%02d", item) : item.toString();
        if (mLabel != null && (center || !mCenterLabelOnly)) {
            text = text + mLabel;
        }
        return text;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int height = resolveSize(itemHeight() * VISIBLE_ROWS, heightMeasureSpec);
        int width = resolveSize((int) (mCenterPaint.getTextSize() * 5), widthMeasureSpec);
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int h = itemHeight();
        float centerY = getHeight() / 2f;
        canvas.drawLine(0, centerY - h / 2f, getWidth(), centerY - h / 2f, mDividerPaint);
        canvas.drawLine(0, centerY + h / 2f, getWidth(), centerY + h / 2f, mDividerPaint);
        int count = itemCount();
        if (count == 0) {
            return;
        }
        int shift = Math.round(mDragOffset / h);
        int middle = mCurrentItem - shift;
        float rest = mDragOffset - shift * h;
        for (int row = -VISIBLE_ROWS / 2 - 1; row <= VISIBLE_ROWS / 2 + 1; row++) {
            int index = middle + row;
            if (index < 0 || index >= count) {
                continue;
            }
            float y = centerY + row * h + rest;
            Paint paint = row == 0 ? mCenterPaint : mOuterPaint;
            float baseline = y - (paint.descent() + paint.ascent()) / 2;
            canvas.drawText(textAt(index, row == 0), getWidth() / 2f, baseline, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownY = event.getY();
                mDragOffset = 0;
                if (getParent() != null) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                return true;
            case MotionEvent.ACTION_MOVE:
                mDragOffset = event.getY() - mDownY;
                invalidate();
                return true;
            // There is no fling or inertia: the wheel stops on the item nearest to where the
            // finger lifted, whereas the library keeps scrolling after a fling.
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                int count = itemCount();
                int target = mCurrentItem - Math.round(mDragOffset / itemHeight());
                mDragOffset = 0;
                if (count > 0) {
                    target = Math.max(0, Math.min(count - 1, target));
                    mCurrentItem = target;
                    if (mListener != null) {
                        mListener.onItemSelected(target);
                    }
                }
                invalidate();
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }
}
