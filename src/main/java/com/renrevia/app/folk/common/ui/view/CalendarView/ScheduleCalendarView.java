/*
 * Draws a seven-column month grid on a Canvas from one Calendar, mMonth, and from the list of
 * signed day numbers. mMonth is kept on the first day of the shown month. changeMonth is the only
 * place the month moves, whether from a fling seen by the GestureDetector or from a caller. It
 * drops the old marks, redraws and reports the new month, so the grid shows no marks until the
 * listener calls setSignedDay for that month. onMeasure sizes the view as seven rows of width / 7
 * unless the layout gives an exact height, and onDraw splits the actual size into 7 by 7 cells.
 */
package com.renrevia.app.folk.common.ui.view.CalendarView;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

/**
 * Month calendar of the sign-in details: a week-day row and the days of the shown month, with
 * the signed days marked by a filled circle and today in the accent colour. A horizontal fling
 * shows the next (fling left) or previous (fling right) month and reports it as "yyyy-MM" to the
 * OnMonthChangeListener, which then supplies that month's signed days through setSignedDay.
 */
public class ScheduleCalendarView extends View {

    /**
     * Week-day header labels in column order; column 0 is Sunday, matching the DAY_OF_WEEK -
     * SUNDAY offset in onDraw.
     */
    private static final String[] WEEK_DAYS = {"日", "一", "二", "三", "四", "五", "六"};
    /**
     * Fill of the signed-day circles and colour of today's number.
     */
    private static final int ACCENT = Color.rgb(0xFF, 0x8A, 0x00);

    /**
     * Pinned to day 1 in the constructor; only its year, its month and the week day of that first
     * day are used.
     */
    private final Calendar mMonth = Calendar.getInstance();
    /**
     * Day numbers (1-based) to mark; cleared on every month change.
     */
    private final List<Integer> mSignedDays = new ArrayList<>();
    private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mMarkPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final GestureDetector mGestureDetector;
    private OnMonthChangeListener mOnMonthChangeListener;

    public interface OnMonthChangeListener {
        void OnMonthChange(String date);
    }

    public ScheduleCalendarView(Context context) {
        this(context, null);
    }

    public ScheduleCalendarView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ScheduleCalendarView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Day 1 makes DAY_OF_WEEK the week day of the month's first day, and stops Calendar.add
        // from clamping. From the 31st, a move to a 30-day month would land on the 30th, and later
        // moves would keep that clamped day.
        mMonth.set(Calendar.DAY_OF_MONTH, 1);
        mTextPaint.setTextAlign(Paint.Align.CENTER);
        mTextPaint.setTextSize(14 * getResources().getDisplayMetrics().scaledDensity);
        mMarkPaint.setColor(ACCENT);
        mGestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                // Claiming the down event makes onTouchEvent return true on ACTION_DOWN, so the
                // view gets the rest of the gesture and onFling can fire.
                return true;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                // The first event of the fling can be null, leaving no distance to measure.
                if (e1 == null || e2 == null) {
                    return false;
                }
                float dx = e2.getX() - e1.getX();
                // Only a mostly horizontal swipe counts; a vertical one is left to other handling.
                if (Math.abs(dx) > Math.abs(e2.getY() - e1.getY())) {
                    // dx below zero means the finger moved left, which shows the next month.
                    changeMonth(dx < 0 ? 1 : -1);
                    return true;
                }
                return false;
            }
        });
    }

    public void setOnMonthChangeListener(OnMonthChangeListener listener) {
        mOnMonthChangeListener = listener;
    }

    /**
     * Days of the shown month (1..31) on which the user signed in; replaces the earlier marks.
     */
    public void setSignedDay(List<Integer> days) {
        mSignedDays.clear();
        // A null list just clears the marks.
        if (days != null) {
            mSignedDays.addAll(days);
        }
        invalidate();
    }

    /**
     * Moves the shown month by the given number of months and reports it.
     */
    public void changeMonth(int months) {
        // Calendar.add carries the year, so one month on from December gives January of the next
        // year.
        mMonth.add(Calendar.MONTH, months);
        // The old month's marks would show on the wrong days, so they go until setSignedDay
        // supplies the new ones.
        mSignedDays.clear();
        invalidate();
        if (mOnMonthChangeListener != null) {
            // Calendar.MONTH counts from 0, hence the +1; Locale.US keeps the digits ASCII
            // whatever the device locale.
            mOnMonthChangeListener.OnMonthChange(String.format(Locale.US, "%04d-%02d",
                    mMonth.get(Calendar.YEAR), mMonth.get(Calendar.MONTH) + 1));
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Events the detector does not consume fall back to the normal View handling.
        return mGestureDetector.onTouchEvent(event) || super.onTouchEvent(event);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        // 7 rows: the week-day row and up to 6 weeks, each a square cell high.
        int height = width / 7 * 7;
        // An exact height from the layout wins over the square-cell height. Integer division makes
        // the default a multiple of 7, so width 500 gives 71 * 7 = 497.
        if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.EXACTLY) {
            height = MeasureSpec.getSize(heightMeasureSpec);
        }
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float cellW = getWidth() / 7f;
        float cellH = getHeight() / 7f;
        // Before layout the size is zero and there is nothing to draw.
        if (cellW <= 0 || cellH <= 0) {
            return;
        }
        // Half of ascent plus descent (ascent is negative) is subtracted from a cell's centre y,
        // giving a baseline that centres the text vertically.
        float textOffset = (mTextPaint.descent() + mTextPaint.ascent()) / 2;

        mTextPaint.setColor(Color.GRAY);
        for (int i = 0; i < 7; i++) {
            canvas.drawText(WEEK_DAYS[i], cellW * i + cellW / 2, cellH / 2 - textOffset, mTextPaint);
        }

        Calendar today = Calendar.getInstance();
        boolean isThisMonth = today.get(Calendar.YEAR) == mMonth.get(Calendar.YEAR)
                && today.get(Calendar.MONTH) == mMonth.get(Calendar.MONTH);
        // Column of day 1. If the first falls on a Wednesday, DAY_OF_WEEK is 4 and the column is
        // 3. Day 10 then has index 12, column 5 and row 12 / 7 + 1 = 2, where row 0 is the
        // week-day header.
        int firstColumn = mMonth.get(Calendar.DAY_OF_WEEK) - Calendar.SUNDAY;
        int days = mMonth.getActualMaximum(Calendar.DAY_OF_MONTH);
        // The circle's diameter is 76% of the smaller cell side, leaving a gap between
        // neighbouring marks.
        float markRadius = Math.min(cellW, cellH) * 0.38f;
        for (int day = 1; day <= days; day++) {
            int index = firstColumn + day - 1;
            float cx = cellW * (index % 7) + cellW / 2;
            float cy = cellH * (index / 7 + 1) + cellH / 2;
            boolean signed = mSignedDays.contains(day);
            // A signed mark wins over today's colour: the number is drawn white on the accent
            // circle.
            if (signed) {
                canvas.drawCircle(cx, cy, markRadius, mMarkPaint);
                mTextPaint.setColor(Color.WHITE);
            } else if (isThisMonth && day == today.get(Calendar.DAY_OF_MONTH)) {
                mTextPaint.setColor(ACCENT);
            } else {
                mTextPaint.setColor(Color.rgb(0x33, 0x33, 0x33));
            }
            canvas.drawText(String.valueOf(day), cx, cy - textOffset, mTextPaint);
        }
    }
}
