package com.renrevia.app.folk.common.ui.activity;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.renrevia.app.folk.common.BesafeApplication;
import com.renrevia.app.folk.common.R;
import com.renrevia.app.folk.common.net.MyCallback;
import com.renrevia.app.folk.common.smartAlarm.bean.dataBean.AlarmInfoData;
import com.renrevia.app.folk.common.smartAlarm.bean.param.AlarmPostParam;
import com.renrevia.app.folk.common.smartAlarm.bean.resultBean.AlarmInfoResult;
import com.renrevia.app.folk.common.utils.MyToastUtils;
import com.renrevia.app.folk.common.utils.Utils;
import com.tencent.qcloud.uikit.common.utils.PreferencesUtils;

import retrofit2.Call;

/**
 * 智慧110/119/120 报警 on the map (alarmType 0 police, 1 fire, 2 ambulance): the user checks or
 * moves the place of the emergency, then "alarm" posts it (police/post, which also tells the
 * user's relatives), dials the number and opens the alarm's page. The right title lists the
 * user's alarms. Built through the given AlarmMapActivity_, which binds the views and extras and
 * calls init / onClickView.
 */
public class AlarmMapActivity extends LocationPickActivity {

    /**
     * Indexed by alarmType: 0 → 110, 1 → 119, 2 → 120. Both arrays must keep this order.
     */
    private static final String[] NUMBERS = {"110", "119", "120"};
    private static final String[] CURRENT_ALARM_KEYS = {"k_polcie110_current", "k_polcie119_current", "k_polcie120_current"};

    ImageView mIvAlarm;
    TextView mTvTip;
    View mNoteView;

    private String number() {
        // An alarmType outside 0..2 falls back to 110.
        return NUMBERS[alarmType >= 0 && alarmType < NUMBERS.length ? alarmType : 0];
    }

    @Override
    void init() {
        setTitleText("智慧" + number() + "报警");
        setRightText("报警记录");
        mTvTip.setText("请确认报警位置，点击报警后将拨打" + number() + "，报警信息同时发送给关联亲友");
        super.init();
    }

    @Override
    void onClickView(View view) {
        if (view.getId() == R.id.tv_right_title) {
            AlarmInfoList02Activity_.intent(this).type(1).start();
        } else {
            super.onClickView(view);
        }
    }

    @Override
    protected void onConfirm() {
        AlarmPostParam param = new AlarmPostParam(myPrefs.sessionId().get());
        param.setType(alarmType);
        param.setLatitude(String.valueOf(mCenter.latitude));
        param.setLongitude(String.valueOf(mCenter.longitude));
        showLoading("");
        Call<AlarmInfoResult> call = userBiz.AlarmPost(param);
        call.enqueue(new MyCallback<AlarmInfoResult>(this, call) {
            @Override
            public void onSuccessRequest(AlarmInfoResult result) {
                // Success needs status 1 and data. Otherwise the page stays open with the server's
                // message, or a generic one when there was no answer body.
                if (result == null || result.getStatus() != 1 || result.getData() == null) {
                    MyToastUtils.showToast(result != null ? result.getMsg() : "报警信息生成失败");
                    return;
                }
                AlarmInfoData data = result.getData();
                // Positions are then reported at the interval the server asks for.
                BesafeApplication.updateLocationTime = data.getLocPostInterval() * 1000;
                // The alarm's id is kept under the key of its type, so 110, 119 and 120 each have
                // their own current alarm. Out-of-range types share the 110 key. The interval
                // above is multiplied by 1000, e.g. 30 becomes 30000.
                PreferencesUtils.putLong(AlarmMapActivity.this, CURRENT_ALARM_KEYS[alarmType >= 0 && alarmType < 3 ? alarmType : 0],
                        data.getPoliceId());
                // ACTION_DIAL only opens the dialler with the number filled in; the user still
                // places the call.
                startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + number())));
                AlarmDetailActivity_.intent(AlarmMapActivity.this).id(data.getPoliceId()).start();
                // The map page closes, so going back from the alarm's page skips it.
                finish();
            }

            @Override
            public void afterRequest() {
                closeLoading();
            }

            @Override
            public void onFailureRequest(Call<AlarmInfoResult> call, Throwable t) {
                closeLoading();
                Utils.showErrorToast(t);
            }
        });
    }
}
