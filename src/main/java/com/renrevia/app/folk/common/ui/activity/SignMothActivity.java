/*
 * Shows the user's sign-ins for a month on a calendar. onCreate first sends signStart and ignores
 * the reply, then loads the current month by sending the date of its first day. When the calendar
 * switches months, the listener reloads that month's data and relabels the header. Only replies
 * with status 1 update the calendar.
 */
package com.renrevia.app.folk.common.ui.activity;

import android.os.Bundle;
import android.util.Log;
import android.widget.TextView;

import com.renrevia.app.folk.common.R;
import com.renrevia.app.folk.common.net.MyCallback;
import com.renrevia.app.folk.common.net.param.SessionIdParam;
import com.renrevia.app.folk.common.net.param.SignMonthParam;
import com.renrevia.app.folk.common.net.result.SignMonthResult;
import com.renrevia.app.folk.common.net.result.SignResult;
import com.renrevia.app.folk.common.ui.view.CalendarView.ScheduleCalendarView;

import java.util.Calendar;
import java.util.Date;

import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

import retrofit2.Call;

@EActivity
public class SignMothActivity extends BaseActivity {

    @ViewById(resName = "cv_signMoth")
    ScheduleCalendarView cv_signMoth;

    @ViewById(resName = "tv_month")
    TextView tv_month;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sign_moth);
        // Sends the sign-in and drops the reply; the calendar's data comes only from getMothData.
        doSign();
        Date curDate = new Date();  //获取当前时间
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(curDate);
        setTitleText("签到详情");
        int year = calendar.get(Calendar.YEAR); //获取年份
        // Calendar.MONTH counts from 0, so 1 is added to get the month number shown to the user.
        int month = calendar.get(Calendar.MONTH) + 1;  //获取月份

        // Always asks for the first day of the month. For example, month 3 of year Y becomes
        // "Y-03-01".
        getMothData(year + "-" + twoString(month) + "-01");


        tv_month.setText(month + "月份");

        cv_signMoth.setOnMonthChangeListener(new ScheduleCalendarView.OnMonthChangeListener() {
            @Override
            public void OnMonthChange(String date) {
                Log.e("aaa", date);
                getMothData(date + "-01");
                // Expects the date in the form "yyyy-MM". Characters 5 to 7 are the month, so "03"
                // is parsed to 3 and the label becomes "3月份".
                tv_month.setText(Integer.parseInt(date.substring(5, 7)) + "月份");
            }
        });
    }

    void getMothData(String date) {
        Call<SignMonthResult> call = userBiz.signMonth(new SignMonthParam(myPrefs.sessionId().get(), date));
        call.enqueue(new MyCallback<SignMonthResult>(this, call) {
            @Override
            public void onSuccessRequest(SignMonthResult result) {
                if (result != null && result.getStatus() == 1) {
                    cv_signMoth.setSignedDay(result.getData().getSignMon());
                }
            }

            @Override
            public void onFailureRequest(Call<SignMonthResult> call, Throwable t) {

            }

            @Override
            public void afterRequest() {

            }
        });
    }

    /**
     * Pads single-digit months with a leading zero, so 3 becomes "03" while 11 stays "11".
     */
    public String twoString(int month) {
        if (month < 10) {
            return "0" + month;
        }

        return "" + month;
    }

    void doSign() {
        Call<SignResult> call = userBiz.signStart(new SessionIdParam(myPrefs.sessionId().get()));
        call.enqueue(new MyCallback<SignResult>(this, call) {
            @Override
            public void onSuccessRequest(SignResult result) {

            }

            @Override
            public void onFailureRequest(Call<SignResult> call, Throwable t) {

            }

            @Override
            public void afterRequest() {

            }
        });
    }
}
