package com.renrevia.app.folk.common.ui.view.wheel;

import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.NumberPicker;

import com.renrevia.app.folk.common.R;

import java.util.Calendar;
import java.util.Locale;

/**
 * Date (and time) picker made of wheels inside a given view: year, month, day and, unless the
 * type is TYPE_DATE, hour, minute and second (ids year, month, day, hour, min, sec). The day wheel
 * follows the length of the chosen month. The year range is shared by all pickers
 * (setSTART_YEAR / setEND_YEAR). getDate gives "yyyy-MM-dd" (TYPE_DATE) or
 * "yyyy-MM-dd HH:mm:ss" ("yyyy-MM-dd HH:mm" once the seconds are hidden).
 */
public class WheelMain {
    /** Date only: the time wheels are hidden. */
    public static final int TYPE_DATE = 1;
    public static final int TYPE_DATE_TIME = 0;

    /**
     * Static, so a range set through the setters applies to every picker initialised afterwards.
     */
    private static int START_YEAR = 1900;
    private static int END_YEAR = 2100;

    /** Height of the screen the picker is shown on, set by the caller. */
    public int screenheight;

    private final View view;
    private final int type;
    private NumberPicker wvYear;
    private NumberPicker wvMonth;
    private NumberPicker wvDay;
    private NumberPicker wvHour;
    private NumberPicker wvMin;
    private NumberPicker wvSec;
    private boolean secVisible = true;

    public WheelMain(View view, int type) {
        this.view = view;
        this.type = type;
    }

    public static void setSTART_YEAR(int startYear) {
        START_YEAR = startYear;
    }

    public static void setEND_YEAR(int endYear) {
        END_YEAR = endYear;
    }

    public View getView() {
        return view;
    }

    /** Shows the wheels at the given date and time; month is 0-based as in Calendar. */
    public void initDateTimePicker(int year, int month, int day, int hour, int minute, int second) {
        // A year outside the range is moved to the nearest end of it.
        wvYear = wheel(R.id.year, START_YEAR, END_YEAR, Math.max(START_YEAR, Math.min(END_YEAR, year)));
        // The wheel shows months 1-12, while the argument is 0-based.
        wvMonth = wheel(R.id.month, 1, 12, month + 1);
        wvDay = wheel(R.id.day, 1, daysOf(year, month + 1), day);
        wvHour = wheel(R.id.hour, 0, 23, hour);
        wvMin = wheel(R.id.min, 0, 59, minute);
        wvSec = wheel(R.id.sec, 0, 59, second);
        NumberPicker.OnValueChangeListener monthListener = new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                int max = daysOf(wvYear.getValue(), wvMonth.getValue());
                wvDay.setMaxValue(max);
                if (wvDay.getValue() > max) {
                    wvDay.setValue(max);
                }
            }
        };
        wvYear.setOnValueChangedListener(monthListener);
        wvMonth.setOnValueChangedListener(monthListener);
        // Every type except TYPE_DATE shows the time wheels.
        int timeVisibility = type == TYPE_DATE ? View.GONE : View.VISIBLE;
        wvHour.setVisibility(timeVisibility);
        wvMin.setVisibility(timeVisibility);
        // The seconds wheel stays hidden if setSecGone was called before this.
        wvSec.setVisibility(secVisible ? timeVisibility : View.GONE);
    }

    private NumberPicker wheel(int id, int min, int max, int value) {
        NumberPicker picker = (NumberPicker) view.findViewById(id);
        picker.setMinValue(min);
        picker.setMaxValue(max);
        // Out-of-range values are moved to min or max: day 31 on a 30-day wheel shows 30.
        picker.setValue(Math.max(min, Math.min(max, value)));
        picker.setWrapSelectorWheel(false);
        // Keeps the picker's inner text field from taking focus.
        picker.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
        return picker;
    }

    private static int daysOf(int year, int month) {
        Calendar calendar = Calendar.getInstance();
        // clear() drops the current time fields, so only year and month decide the result.
        // Calendar months are 0-based: (2024, 2) gives 29.
        calendar.clear();
        calendar.set(year, month - 1, 1);
        return calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
    }

    /** Text size in pixels of the wheels' numbers. */
    public void setTextSize(int size) {
        // Wheels not yet set up by initDateTimePicker are skipped.
        NumberPicker[] wheels = {wvYear, wvMonth, wvDay, wvHour, wvMin, wvSec};
        for (NumberPicker wheel : wheels) {
            if (wheel == null) {
                continue;
            }
            for (int i = 0; i < wheel.getChildCount(); i++) {
                View child = wheel.getChildAt(i);
                if (child instanceof EditText) {
                    ((EditText) child).setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
                }
            }
        }
    }

    /** Hides the seconds wheel; getDate then leaves the seconds out. */
    public void setSecGone() {
        // Remembered so that a later initDateTimePicker keeps the seconds hidden.
        secVisible = false;
        if (wvSec != null) {
            wvSec.setVisibility(View.GONE);
        }
    }

    public String getDate() {
        // Needs initDateTimePicker first. A fixed locale keeps the digits ASCII whatever the
        // device language.
        String date = String.format(Locale.CHINA, "%04d-%02d-%02d", wvYear.getValue(), wvMonth.getValue(), wvDay.getValue());
        if (type == TYPE_DATE) {
            return date;
        }
        String time = String.format(Locale.CHINA, " %02d:%02d", wvHour.getValue(), wvMin.getValue());
        return secVisible ? date + time + String.format(Locale.CHINA, ":%02d", wvSec.getValue()) : date + time;
    }
}
