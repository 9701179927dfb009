/* Stand-in for PickerView (not served): TimePickerView, year/month/day/hour/minute/second wheels in a bottom panel. */
package com.bigkoo.pickerview;

import android.content.Context;
import android.view.View;

import com.bigkoo.pickerview.adapter.WheelAdapter;
import com.bigkoo.pickerview.lib.WheelView;
import com.bigkoo.pickerview.listener.OnItemSelectedListener;

import java.util.Calendar;
import java.util.Date;

/**
 * setType chooses which of the six fields have a wheel; a field without a wheel keeps the value
 * of the date set with setDate (now by default). The year wheel spans setRangDate's years
 * (1900-2100 by default) and the day wheel follows the chosen month. Submit reports the picked
 * time, kept inside the range.
 */
public class TimePickerView extends BasePickerView {

    public interface OnTimeSelectListener {
        void onTimeSelect(Date date, View v);
    }

    public static class Builder extends PickerBuilder<Builder> {

        private final OnTimeSelectListener listener;
        private boolean[] type = new boolean[]{true, true, true, true, true, true};
        private String[] labels = new String[]{"年", "月", "日", "时", "分", "秒"};
        private Calendar date;
        private Calendar startDate;
        private Calendar endDate;

        public Builder(Context context, OnTimeSelectListener listener) {
            super(context);
            this.listener = listener;
        }

        /** Which of year, month, day, hour, minute, second get a wheel. */
        public Builder setType(boolean[] type) {
            this.type = type;
            return this;
        }

        public Builder setLabel(String year, String month, String day, String hours, String mins, String seconds) {
            this.labels = new String[]{year, month, day, hours, mins, seconds};
            return this;
        }

        /** Text size of the items, in sp. */
        public Builder setContentSize(int contentSize) {
            this.contentSize = contentSize;
            return this;
        }

        public Builder setDate(Calendar date) {
            this.date = date;
            return this;
        }

        public Builder setRangDate(Calendar startDate, Calendar endDate) {
            this.startDate = startDate;
            this.endDate = endDate;
            return this;
        }

        public TimePickerView build() {
            return new TimePickerView(this);
        }
    }

    private static final int[] FIELDS = {Calendar.YEAR, Calendar.MONTH, Calendar.DAY_OF_MONTH,
            Calendar.HOUR_OF_DAY, Calendar.MINUTE, Calendar.SECOND};

    private final OnTimeSelectListener mListener;
    private final Calendar mStart;
    private final Calendar mEnd;
    private final WheelView[] mWheels = new WheelView[6];
    private Calendar mDate = Calendar.getInstance();

    private TimePickerView(Builder builder) {
        super(builder);
        mListener = builder.listener;
        mStart = builder.startDate != null ? (Calendar) builder.startDate.clone() : yearStart(1900);
        mEnd = builder.endDate != null ? (Calendar) builder.endDate.clone() : yearStart(2100);
        for (int i = 0; i < 6; i++) {
            mWheels[i] = addWheel(builder.labels[i]);
            setWheelVisible(mWheels[i], builder.type != null && builder.type.length > i && builder.type[i]);
        }
        OnItemSelectedListener monthChange = new OnItemSelectedListener() {
            @Override
            public void onItemSelected(int index) {
                updateDayWheel();
            }
        };
        mWheels[0].setOnItemSelectedListener(monthChange);
        mWheels[1].setOnItemSelectedListener(monthChange);
        setDate(builder.date != null ? builder.date : Calendar.getInstance());
    }

    private static Calendar yearStart(int year) {
        Calendar c = Calendar.getInstance();
        c.clear();
        c.set(year, Calendar.JANUARY, 1);
        return c;
    }

    /** Moves the wheels to this date. */
    public void setDate(Calendar date) {
        mDate = (Calendar) date.clone();
        int firstYear = mStart.get(Calendar.YEAR);
        mWheels[0].setAdapter(new NumberAdapter(firstYear, mEnd.get(Calendar.YEAR)));
        mWheels[1].setAdapter(new NumberAdapter(1, 12));
        mWheels[3].setAdapter(new NumberAdapter(0, 23));
        mWheels[4].setAdapter(new NumberAdapter(0, 59));
        mWheels[5].setAdapter(new NumberAdapter(0, 59));
        mWheels[0].setCurrentItem(Math.max(0, mDate.get(Calendar.YEAR) - firstYear));
        mWheels[1].setCurrentItem(mDate.get(Calendar.MONTH));
        mWheels[3].setCurrentItem(mDate.get(Calendar.HOUR_OF_DAY));
        mWheels[4].setCurrentItem(mDate.get(Calendar.MINUTE));
        mWheels[5].setCurrentItem(mDate.get(Calendar.SECOND));
        mWheels[2].setCurrentItem(mDate.get(Calendar.DAY_OF_MONTH) - 1);
        updateDayWheel();
    }

    private void updateDayWheel() {
        Calendar c = Calendar.getInstance();
        c.clear();
        c.set(mStart.get(Calendar.YEAR) + mWheels[0].getCurrentItem(), mWheels[1].getCurrentItem(), 1);
        int days = c.getActualMaximum(Calendar.DAY_OF_MONTH);
        mWheels[2].setAdapter(new NumberAdapter(1, days));
        mWheels[2].setCurrentItem(Math.min(mWheels[2].getCurrentItem(), days - 1));
    }

    private Date pickedDate() {
        Calendar c = (Calendar) mDate.clone();
        c.set(Calendar.DAY_OF_MONTH, 1);
        for (int i = 0; i < 6; i++) {
            if (mWheels[i].getVisibility() == View.VISIBLE) {
                NumberAdapter adapter = (NumberAdapter) mWheels[i].getAdapter();
                int value = adapter.getItem(mWheels[i].getCurrentItem());
                c.set(FIELDS[i], i == 1 ? value - 1 : value);
            } else if (i == 2) {
                c.set(Calendar.DAY_OF_MONTH, Math.min(mDate.get(Calendar.DAY_OF_MONTH),
                        c.getActualMaximum(Calendar.DAY_OF_MONTH)));
            }
        }
        if (c.before(mStart)) {
            return mStart.getTime();
        }
        if (c.after(mEnd)) {
            return mEnd.getTime();
        }
        return c.getTime();
    }

    @Override
    void returnData() {
        if (mListener != null) {
            // Passes null as the view, whereas the library passes the view that was clicked to
            // submit.
            mListener.onTimeSelect(pickedDate(), null);
        }
    }

    /** The whole numbers from first to last, shown with two digits. */
    private static class NumberAdapter implements WheelAdapter<Integer> {

        private final int mFirst;
        private final int mLast;

        NumberAdapter(int first, int last) {
            mFirst = first;
            mLast = last;
        }

        @Override
        public int getItemsCount() {
            return mLast - mFirst + 1;
        }

        @Override
        public Integer getItem(int index) {
            // Indexes out of range are clamped to the first or last number here; the library's
            // NumericWheelAdapter returns 0 for them.
            return mFirst + Math.max(0, Math.min(index, mLast - mFirst));
        }

        @Override
        public int indexOf(Integer o) {
            return o - mFirst;
        }
    }
}
