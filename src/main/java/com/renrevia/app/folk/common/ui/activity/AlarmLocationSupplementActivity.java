package com.renrevia.app.folk.common.ui.activity;

import com.renrevia.app.folk.common.net.MyCallback;
import com.renrevia.app.folk.common.net.result.BaseResult;
import com.renrevia.app.folk.common.smartAlarm.bean.param.AlarmInfoSupplementParam;
import com.renrevia.app.folk.common.utils.MyToastUtils;
import com.renrevia.app.folk.common.utils.Utils;

import retrofit2.Call;

/**
 * 补充位置: adds the place picked on the map to a running alarm (police/supplement, type 5:
 * location) and returns RESULT_OK so the alarm page reloads. Built through the given
 * AlarmLocationSupplementActivity_, which binds the views and extras and calls init.
 */
public class AlarmLocationSupplementActivity extends LocationPickActivity {

    /** Supplement type of a location (content 1, picture 2, voice 3, video 4). */
    static final int SUPPLEMENT_TYPE_LOCATION = 5;

    long id; // the alarm

    @Override
    void init() {
        setTitleText("补充位置");
        super.init();
    }

    @Override
    protected void onConfirm() {
        AlarmInfoSupplementParam param = new AlarmInfoSupplementParam(myPrefs.sessionId().get());
        // The picked map centre is sent as decimal strings, e.g. "30.7".
        param.setLatitude(String.valueOf(mCenter.latitude));
        param.setLongitude(String.valueOf(mCenter.longitude));
        param.setLocation(mPoiName);
        param.setAddress(mAddress);
        param.setType(SUPPLEMENT_TYPE_LOCATION);
        // The location is attached to the alarm given by the id extra.
        param.setPoliceId(id);
        showLoading("");
        Call<BaseResult> call = userBiz.AlarmInfoSupplement(param);
        call.enqueue(new MyCallback<BaseResult>(this, call) {
            @Override
            public void onSuccessRequest(BaseResult result) {
                // Status 1 is success, and only then does the page close with RESULT_OK. Any other
                // status shows the server's message and keeps the page open.
                if (result != null && result.getStatus() == 1) {
                    MyToastUtils.showToast("上传成功！");
                    setResult(RESULT_OK);
                    finish();
                } else if (result != null) {
                    MyToastUtils.showToast(result.getMsg());
                }
            }

            @Override
            public void afterRequest() {
                closeLoading();
            }

            @Override
            public void onFailureRequest(Call<BaseResult> call, Throwable t) {
                closeLoading();
                Utils.showErrorToast(t);
            }
        });
    }
}
