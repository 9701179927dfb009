/*
 * Lets the user pick a task's start time, deadline and reminder categories, then passes them with
 * the chosen target lists to the next screen. On startup, init sets a default deadline of now plus
 * 26 hours and builds one shared date-time picker and two option pickers. Clicks on the layout
 * rows open those pickers, and their callbacks check the pick before storing it and updating the
 * matching text view. Confirm launches TaskMgrVoiceTargetsActivity_ for a result, and that result
 * replaces the region, admin and user lists or closes this screen too. Cancel asks for
 * confirmation, then back() returns the wheel time and the lists to the caller.
 */
package com.renrevia.app.folk.common.ui.activity;

import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.bigkoo.pickerview.OptionsPickerView;
import com.bigkoo.pickerview.TimePickerView;
import com.bigkoo.pickerview.adapter.WheelAdapter;
import com.bigkoo.pickerview.lib.WheelView;
import com.bigkoo.pickerview.listener.OnItemSelectedListener;
import com.renrevia.app.folk.common.R;
import com.renrevia.app.folk.common.bean.FileBean;
import com.renrevia.app.folk.common.bean.TimeBean;
import com.renrevia.app.folk.common.bean.task.mgr.TaskMgrTarget;
import com.renrevia.app.folk.common.net.param.TaskMgrCreateParam;
import com.renrevia.app.folk.common.utils.DateUtils;
import com.renrevia.app.folk.common.utils.DialogManager;
import com.renrevia.app.folk.common.utils.MyToastUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;

@EActivity(resName = "activity_task_pick_time")
public class TaskMgrPickTimeActivity extends BaseActivity {

    private static final String TAG = TaskMgrPickTimeActivity.class.getSimpleName();

    /**
     * Request code for the target screen; onActivityResult only handles results that carry this
     * code.
     */
    private static final int REQUEST_CHOOSE_TARGET = 7777;

    private OptionsPickerView mStartReminderPicker;
    private OptionsPickerView mEndReminderPicker;
    private TimePickerView mTimePicker;
    /**
     * Stays null until the user picks a start time; chooseTarget sends a start time only when it
     * is non-null.
     */
    private Date mStartTime;
    /**
     * Set in init before any picker can open, so the start-time check in the picker callback can
     * compare against it without a null check.
     */
    private Date mEndTime;

    /**
     * Wheel item lists filled by initWheel and read by the wheel selection listeners; the day list
     * is replaced whenever year or month changes.
     */
    private List<TimeItem> mDayData;
    private List<TimeItem> mMonthData;
    private List<TimeItem> mYearData;
    private List<TimeItem> mHourData;
    private List<TimeItem> mMinData;

    /**
     * When non-null, initWheel seeds its calendar from the mYear..mMin fields instead of from now
     * plus two hours.
     */
    @Extra
    TimeBean time;

    @Extra
    String startTime;
    @Extra
    String endTime;

    /**
     * Target lists passed on to the target screen, replaced from its result and returned to the
     * caller in back().
     */
    @Extra
    ArrayList<TaskMgrTarget> regions;
    @Extra
    ArrayList<TaskMgrTarget> admins;
    @Extra
    ArrayList<TaskMgrTarget> users;
    @Extra
    FileBean uploadFile;

    @ViewById(resName = "tv_cutoff")
    TextView mEndTimeView;

    @ViewById(resName = "startTimeView")
    TextView mStartTimeView;

    @ViewById(resName = "startReminderView")
    TextView mStartReminderView;

    @ViewById(resName = "endReminderView")
    TextView mEndReminderView;
    /**
     * Set by showTimePicker just before the shared time picker opens; the picker callback reads it
     * to decide whether the pick is a deadline or a start time.
     */
    private boolean mIsEndTime;
    /**
     * Category codes sent to the next screen; each index must match the label at the same index in
     * the resource arrays read in initRemindOptionPicker.
     */
    private String[] mStartRemindCategoryArray = TaskMgrCreateParam.REMIND_CATEGORIES;
    private String[] mEndRemindCategoryArray = TaskMgrCreateParam.DEADLINE_REMIND_CATEGORIES;

    /**
     * Defaults to the first code, which matches the first label shown in the reminder views at
     * startup.
     */
    private String mStartReminderCategory = mStartRemindCategoryArray[0];
    private String mEndReminderCategory = mEndRemindCategoryArray[0];
    private List<String> mStartRemindLabels;
    private List<String> mEndRemindLabels;
    /**
     * Wheel selection; mMonth is 1-based (1 to 12), unlike Calendar.MONTH, and getTimeDiff
     * subtracts 1 to convert back.
     */
    private int mYear;
    private int mMonth;
    private int mDay;
    private int mHour;
    private int mMin;
    private int mSec;

    @AfterViews
    void init() {
        // Default deadline is now plus getEndDelay; for example, at 10:00 the deadline becomes
        // 12:00 the next day.
        Date startDate = new Date();
        mEndTime = new Date();
        mEndTime.setTime(startDate.getTime() + getEndDelay());
        mEndTimeView.setText(DateUtils.getTimeStr(mEndTime));
        // The pickers are built after view injection because their callbacks and initial labels
        // write into the injected text views.
        initTimePicker();
        initRemindOptionPicker();
    }

    private long getEndDelay() {
        // Two hours plus one day: 7,200,000 + 86,400,000 = 93,600,000 ms.
        return getStartDelay() + 24 * 60 * 60 * 1000;
    }

    private long getStartDelay() {
        // Two hours in milliseconds, 7,200,000.
        return 2 * 60 * 60 * 1000;
    }

    /**
     * Builds the single picker shared by start time and deadline; it opens on the current time and
     * allows dates from two hours ahead up to ten years ahead.
     */
    private void initTimePicker() {
        Calendar selectedDate = Calendar.getInstance();
        Calendar startDate = Calendar.getInstance();
        // Calendar is lenient by default, so an hour past 23 rolls into the next day; for example,
        // 23 + 2 becomes 01:00 the following day.
        startDate.set(Calendar.HOUR_OF_DAY, startDate.get(Calendar.HOUR_OF_DAY) + 2);
        Calendar endDate = Calendar.getInstance();
        endDate.set(Calendar.YEAR, endDate.get(Calendar.YEAR) + 10);
        String year = getResources().getString(R.string.year);
        String month = getResources().getString(R.string.month);
        String day = getResources().getString(R.string.day);
        String hour = getResources().getString(R.string.hour);
        String minute = getResources().getString(R.string.minute);
        // Year, month, day, hour and minute wheels are shown; seconds are hidden.
        boolean[] showContent = new boolean[]{true, true, true, true, true, false};
        mTimePicker = new TimePickerView.Builder(TaskMgrPickTimeActivity.this, new TimePickerView.OnTimeSelectListener() {
            @Override
            public void onTimeSelect(final Date date, View v) {
                TextView timeView;
                if (mIsEndTime) {
                    timeView = mEndTimeView;
                } else {
                    timeView = mStartTimeView;
                }
                Date currDate = new Date();
                // A deadline must be strictly after now and, once a start time exists, strictly
                // after it. A rejected pick shows a toast and leaves both the field and the view
                // unchanged.
                if (mIsEndTime) {
                    if (!date.after(currDate)) {
                        MyToastUtils.showToast(
                                getResources().getString(R.string.deadline_can_not_earlier_than_the_current_time));
                        return;
                    } else if (mStartTime != null && !date.after(mStartTime)) {
                        MyToastUtils.showToast(
                                getResources().getString(R.string.deadline_can_not_earlier_than_start_time));
                        return;
                    }
                    mEndTime = date;
                } else {
                    // A start time must be strictly after now and strictly before the current
                    // deadline.
                    if (!date.after(currDate)) {
                        MyToastUtils.showToast(
                                getResources().getString(R.string.start_time_can_not_earlier_than_the_current_time));
                        return;
                    } else if (!date.before(mEndTime)) {
                        MyToastUtils.showToast(
                                getResources().getString(R.string.start_time_can_not_be_later_than_the_deadline));
                        return;
                    }
                    mStartTime = date;
                }
                // The view is updated only after the checks pass, so the text always matches the
                // stored Date.
                updateDate(timeView, date);
            }
        })
                .setType(showContent)
                .setLabel(year, month, day, hour, minute, "")
                .isCenterLabel(false)
                .setDividerColor(Color.WHITE)
                .setContentSize(21)
                .setDate(selectedDate)
                .setRangDate(startDate, endDate)
                .setBackgroundId(0x7a333333)
                .setDecorView(null)
                .setSubmitColor(getResources().getColor(R.color.colorPrimary))
                .setCancelColor(getResources().getColor(R.color.colorPrimary))
                .setTitleBgColor(Color.WHITE)
                .build();
    }

    /**
     * Labels come from resources and codes from TaskMgrCreateParam; both callbacks use options1 to
     * index both, so the two arrays must be the same length and order.
     */
    private void initRemindOptionPicker() {
        String[] sr = getResources().getStringArray(R.array.task_remind_categories);
        String[] er = getResources().getStringArray(R.array.deadline_remind_categories);
        mStartRemindLabels = Arrays.asList(sr);
        mEndRemindLabels = Arrays.asList(er);

        // The initial labels match the first-entry defaults of mStartReminderCategory and
        // mEndReminderCategory.
        mStartReminderView.setText(mStartRemindLabels.get(0));
        mEndReminderView.setText(mEndRemindLabels.get(0));


        mStartReminderPicker = new OptionsPickerView.Builder(this, new OptionsPickerView.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int options2, int options3, View v) {
                // The stored code and the shown label are updated together from the same index.
                mStartReminderCategory = mStartRemindCategoryArray[options1];
                mStartReminderView.setText(mStartRemindLabels.get(options1));
            }
        })
                .setContentTextSize(20)
                .setDividerColor(Color.WHITE)
                .setSelectOptions(0, 1)
                .setTitleBgColor(Color.WHITE)
                .setBackgroundId(0x7a333333)
                .setSubmitColor(getResources().getColor(R.color.colorPrimary))
                .setCancelColor(getResources().getColor(R.color.colorPrimary))
                .setTextColorCenter(0xFF333333)
                .isCenterLabel(false)
                .setLabels("", "", "")
                .setBackgroundId(0xFFFFFF).build();

        mStartReminderPicker.setPicker(mStartRemindLabels);

        mEndReminderPicker = new OptionsPickerView.Builder(this, new OptionsPickerView.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int options2, int options3, View v) {
                mEndReminderCategory = mEndRemindCategoryArray[options1];
                mEndReminderView.setText(mEndRemindLabels.get(options1));
            }
        })
                .setContentTextSize(20)
                .setDividerColor(Color.WHITE)
                .setSelectOptions(0, 1)
                .setTitleBgColor(Color.WHITE)
                .setBackgroundId(0x7a333333)
                .setSubmitColor(getResources().getColor(R.color.colorPrimary))
                .setCancelColor(getResources().getColor(R.color.colorPrimary))
                .setTextColorCenter(0xFF333333)
                .isCenterLabel(false)
                .setLabels("", "", "")
                .setBackgroundId(0xFFFFFF).build();

        mEndReminderPicker.setPicker(mEndRemindLabels);
    }

    /**
     * Formats the date with DateUtils.getTimeStr into whichever view the time picker callback
     * chose.
     */
    private void updateDate(TextView timeView, Date date) {
        timeView.setText(DateUtils.getTimeStr(date));
    }


    /**
     * Builds the five wheel views and keeps mYear..mMin in step with them through selection
     * listeners; the day wheel is rebuilt when year or month changes.
     */
    private void initWheel() {
        Calendar c = Calendar.getInstance();
        if (time != null) {
            c.set(mYear, mMonth, mDay, mHour, mMin);
        } else {
            // Without a time extra, the wheels start two hours ahead, the same offset
            // getStartDelay uses.
            int delay = 2;
            c.set(Calendar.HOUR_OF_DAY, c.get(Calendar.HOUR_OF_DAY) + delay);
        }
        final int currYear = c.get(Calendar.YEAR);
        final int currMonth = c.get(Calendar.MONTH);
        final int currDay = c.get(Calendar.DAY_OF_MONTH);
        final int currHour = c.get(Calendar.HOUR_OF_DAY);
        final int currMin = c.get(Calendar.MINUTE);
        mYear = currYear;
        // Stored 1-based; a calendar month of 0 (January) becomes mMonth 1.
        mMonth = currMonth + 1;
        mDay = currDay;
        mHour = currHour;
        mMin = currMin;
        final WheelView yearView = (WheelView) findViewById(R.id.year);
        final WheelView monthView = (WheelView) findViewById(R.id.month);
        final WheelView dayView = (WheelView) findViewById(R.id.day);
        WheelView hourView = (WheelView) findViewById(R.id.hour);
        WheelView minView = (WheelView) findViewById(R.id.min);

        // The year wheel holds ten consecutive years starting at currYear.
        int totalYear = 10;
        String yearLabel = getString(R.string.year);
        String monthLabel = getString(R.string.month);
        final String dayLabel = getString(R.string.day);
        mYearData = getWheelData(currYear, totalYear, yearLabel);
        yearView.setTextSize(20);
        yearView.setAdapter(new MyWheelAdapter(mYearData));
        yearView.setCurrentItem(0);
        yearView.setOnItemSelectedListener(new OnItemSelectedListener() {
            @Override
            public void onItemSelected(int index) {
                TimeItem yearItem = mYearData.get(index);
                mYear = yearItem.num;
                TimeItem monthItem = mMonthData.get(monthView.getCurrentItem());
                mMonth = monthItem.num;
                // Choosing any year but the first resets the month wheel to its first item;
                // choosing the first year looks up currMonth among the month numbers.
                if (index != 0) {
                    monthView.setCurrentItem(0);
                    mMonth = mMonthData.get(0).num;
                } else {
                    monthView.setCurrentItem(getTimeItemIndex(mMonthData, currMonth));
                    mMonth = mMonthData.get(monthView.getCurrentItem()).num;
                }
                Calendar c = (Calendar) Calendar.getInstance().clone();
                c.set(Calendar.YEAR, mYear);
                c.set(Calendar.MONTH, mMonth - 1);
                // The day count depends on the chosen year and month; for example, February in a
                // leap year gives 29 items.
                int totalDays = c.getActualMaximum(Calendar.DATE);
                dayView.setAdapter(new MyWheelAdapter(getWheelData(1, totalDays, dayLabel)));
                dayView.setCurrentItem(0);
            }
        });

        // Twelve items numbered 1 to 12, so item index i holds month i + 1.
        mMonthData = getWheelData(1, 12, monthLabel);
        monthView.setTextSize(20);
        monthView.setAdapter(new MyWheelAdapter(mMonthData));
        monthView.setCurrentItem(currMonth);
        mMonth = mMonthData.get(monthView.getCurrentItem()).num;
        monthView.setOnItemSelectedListener(new OnItemSelectedListener() {
            @Override
            public void onItemSelected(int index) {
                TimeItem monthItem = mMonthData.get(index);
                mMonth = monthItem.num;

                Calendar c = (Calendar) Calendar.getInstance().clone();
                c.set(Calendar.YEAR, mYear);
                // Day is set to 1 before the month so a current day of 31 cannot roll into the
                // next month when a shorter month is chosen, which would give the wrong day count.
                c.set(Calendar.DAY_OF_MONTH, 1);
                c.set(Calendar.MONTH, mMonth - 1);
                int totalDays = c.getActualMaximum(Calendar.DATE);
                dayView.setAdapter(new MyWheelAdapter(getWheelData(1, totalDays, dayLabel)));
                int currItem = currMonth == (mMonth - 1) ? currMin : 0;
                dayView.setCurrentItem(currItem);
            }
        });


        // The initial day count comes from the seeded calendar's own month.
        int totalDays = c.getActualMaximum(Calendar.DATE);
        mDayData = getWheelData(1, totalDays);
        dayView.setTextSize(20);
        dayView.setAdapter(new MyWheelAdapter(mDayData));
        // Days start at 1, so the day number minus one is its index.
        dayView.setCurrentItem(currDay - 1);
        mDay = mDayData.get(dayView.getCurrentItem()).num;
        dayView.setOnItemSelectedListener(new OnItemSelectedListener() {
            @Override
            public void onItemSelected(int index) {
                // Reads from the adapter currently installed rather than mDayData, because the
                // year and month listeners replace the day adapter with a fresh list.
                MyWheelAdapter adapter = (MyWheelAdapter) dayView.getAdapter();
                if (adapter != null) {
                    final TimeItem item = (TimeItem) adapter.getItem(index);
                    if (item != null) {
                        mDay = item.num;
                    }
                }
            }
        });

        // Twenty-four items numbered 0 to 23, so each index equals its hour.
        mHourData = getWheelData(0, 24);
        hourView.setAdapter(new MyWheelAdapter(mHourData));
        hourView.setTextSize(20);
        hourView.setCurrentItem(currHour);
        mHour = mHourData.get(hourView.getCurrentItem()).num;
        hourView.setOnItemSelectedListener(new OnItemSelectedListener() {
            @Override
            public void onItemSelected(int index) {
                mHour = mHourData.get(index).num;
            }
        });

        mMinData = getWheelData(0, 59);
        minView.setTextSize(20);
        minView.setCurrentItem(currMin);
        minView.setAdapter(new MyWheelAdapter(mMinData));
        // Reads the minute only when the current index falls inside the list.
        if (mMinData != null && mMinData.size() > minView.getCurrentItem()) {
            mMin = mMinData.get(minView.getCurrentItem()).num;
        }
        minView.setOnItemSelectedListener(new OnItemSelectedListener() {
            @Override
            public void onItemSelected(int index) {
                mMin = mMinData.get(index).num;
            }
        });
    }

    /**
     * Linear search returning the first index whose number equals the value, or -1 when no item
     * matches or the list is null.
     */
    private int getTimeItemIndex(List<TimeItem> data, int currDate) {
        int index = -1;
        if (data != null) {
            for (int i = 0; i < data.size(); i++) {
                final TimeItem item = data.get(i);
                if (item.num == currDate) {
                    return i;
                }
            }
        }
        return index;
    }

    /**
     * Whole hours from now to the wheel selection; integer division truncates, so 90 minutes gives
     * 1 and a past selection gives a negative value.
     */
    private long getTimeDiff() {
        Calendar c = Calendar.getInstance();
        final long currTime = c.getTimeInMillis();

        Calendar calendar = Calendar.getInstance();
        calendar.set(mYear, mMonth - 1, mDay, mHour, mMin);
        final long selectedTime = calendar.getTimeInMillis();
        final long diff = (selectedTime - currTime) / 1000 / 60 / 60;
        return diff;
    }

    /**
     * The flag is set before showing so the shared callback routes the pick to the correct field;
     * an already open picker is not reopened.
     */
    private void showTimePicker(boolean isEndTime) {
        mIsEndTime = isEndTime;
        if (!mTimePicker.isShowing()) {
            mTimePicker.show();
        }
    }

    private void showTaskRemindDialog() {
        if (!mStartReminderPicker.isShowing()) {
            mStartReminderPicker.show();
        }
    }

    private void showEndReminderDialog() {
        if (!mEndReminderPicker.isShowing()) {
            mEndReminderPicker.show();
        }
    }

    /**
     * One handler for all six clickable views, dispatched by id.
     */
    @Click(resName = {"startTimeContainer", "endTimeContainer",
            "startReminderLayout", "endReminderLayout", "tv_confirm",
            "tv_cancel"})
    void onClickView(View v) {
        int id = v.getId();
        if (id == R.id.startTimeContainer) {
            showTimePicker(false);
        } else if (id == R.id.endTimeContainer) {
            showTimePicker(true);
        } else if (id == R.id.startReminderLayout) {
            showTaskRemindDialog();
        } else if (id == R.id.endReminderLayout) {
            showEndReminderDialog();
        } else if (id == R.id.tv_confirm) {
            chooseTarget();
        } else if (id == R.id.tv_cancel) {
            showBackDialog();
        }
    }

    /**
     * 弹出不保存界面
     */
    private void showBackDialog() {
        // Two-button dialog: the left button only dismisses; the right button dismisses and then
        // leaves through back().
        final DialogManager manager = new DialogManager(this);
        manager.setTitle(R.string.hint);
        manager.setContent(R.string.whether_to_give_up_editing);
        manager.setLeftListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                manager.dismiss();
            }
        });
        manager.setRightListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                manager.dismiss();
                back();
            }
        });
        manager.show();
    }

    @Override
    public void back() {
        // Reuses the launching intent, so its original extras go back with the result along with
        // the updated ones.
        Intent data = getIntent();
        // The wheel fields, once set, are handed back as a TimeBean; otherwise the incoming time
        // extra is kept. mSec is never assigned, so seconds are always 0.
        if (mYear != 0) {
            TimeBean bean = new TimeBean(mYear, mMonth, mDay, mHour, mMin, mSec);
            data.putExtra("time", bean);
        }
        // Regions and admins are added only when non-null through putData, while users is always
        // put.
        putData(data, "regions", regions);
        putData(data, "admins", admins);
        data.putParcelableArrayListExtra("users", users);
        setResult(RESULT_OK, data);
        super.back();
    }

    private void putData(Intent data, String key, ArrayList<TaskMgrTarget> value) {
        if (value != null) {
            data.putParcelableArrayListExtra(key, value);
        }
    }

    /**
     * Always sends the deadline and both reminder codes; the start time and each target list are
     * sent only when present. The result arrives in onActivityResult under REQUEST_CHOOSE_TARGET.
     */
    private void chooseTarget() {
        TaskMgrVoiceTargetsActivity_.IntentBuilder_ builder = TaskMgrVoiceTargetsActivity_
                .intent(this)
                .uploadFile(uploadFile)
                .endTime(DateUtils.getTimeStr(mEndTime))
                .remindType(mStartReminderCategory)
                .endRemindType(mEndReminderCategory);
        if (mStartTime != null) {
            builder.startTime(DateUtils.getTimeStr(mStartTime));
        }
        if (regions != null) {
            builder.regions(regions);
        }
        if (admins != null) {
            builder.admins(admins);
        }
        if (users != null) {
            builder.users(users);
        }
        builder.startForResult(REQUEST_CHOOSE_TARGET);
    }

    private String getTimeStr() {
        // Zero-padded year-month-day hour:minute; for example, an hour of 9 and a minute of 5 give
        // "09:05" at the end.
        return String.format("%04d-%02d-%02d %02d:%02d", mYear, mMonth, mDay, mHour, mMin);
    }

    private List<TimeItem> getWheelData(int start, int total) {
        return getWheelData(start, total, "");
    }

    /**
     * Returns total items numbered start through start + total - 1, each with the label when it is
     * non-empty; a total of 0 gives an empty list.
     */
    private List<TimeItem> getWheelData(int start, int total, String label) {
        List<TimeItem> list = new ArrayList<>();
        for (int i = 0; i < total; i++) {
            TimeItem item = new TimeItem();
            item.num = start + i;
            if (!TextUtils.isEmpty(label)) {
                item.label = label;
            }
            list.add(item);
        }
        return list;
    }

    /**
     * Wheel entry; equality and hashCode use only num, so indexOf finds an item by number whatever
     * its label.
     */
    public static class TimeItem {
        int num;
        String label = "";

        @Override
        public String toString() {
            // Single-digit numbers get a leading zero: 7 with an empty label shows "07", while 12
            // shows "12".
            return num < 10 ? "0" + num + label : num + label;
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;

            TimeItem timeItem = (TimeItem) o;

            return num == timeItem.num;
        }

        @Override
        public int hashCode() {
            return num;
        }
    }

    /**
     * Wraps the given list without copying it; a null list reports zero items, and getItem throws
     * for an index outside the list.
     */
    private class MyWheelAdapter<T> implements WheelAdapter<T> {
        private List<T> mData = new ArrayList<>();

        public MyWheelAdapter(List<T> mData) {
            this.mData = mData;
        }

        @Override
        public int getItemsCount() {
            return mData != null ? mData.size() : 0;
        }

        @Override
        public T getItem(int index) {
            return mData.get(index);
        }

        @Override
        public int indexOf(T o) {
            return mData.indexOf(o);
        }
    }

    /**
     * Replaces only the lists present in the result, keeping the others. A true destroy flag
     * closes this screen as well.
     */
    private void updateActivityResult(Intent data) {
        if (data != null) {
            if (data.hasExtra("regions")) {
                regions = data.getParcelableArrayListExtra("regions");
            }
            if (data.hasExtra("admins")) {
                admins = data.getParcelableArrayListExtra("admins");
            }
            if (data.hasExtra("users")) {
                users = data.getParcelableArrayListExtra("users");
            }
            if (data.hasExtra("destroy")) {
                boolean destroy = data.getBooleanExtra("destroy", false);
                if (destroy) {
                    destroyAndFinish();
                }
            }
        }
    }

    /**
     * Marks the launching intent with destroy so the caller can close in turn, then finishes
     * without going through back().
     */
    private void destroyAndFinish() {
        Intent data = getIntent();
        data.putExtra("destroy", true);
        setResult(RESULT_OK, data);
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only OK results for the target request are handled; every result is still passed on to
        // super.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case REQUEST_CHOOSE_TARGET:
                    updateActivityResult(data);
                    break;
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }
}
