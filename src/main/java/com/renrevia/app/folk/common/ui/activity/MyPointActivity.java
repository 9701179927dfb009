/*
 * Shows the signed-in user's bonus point total. onCreate loads the layout, binds an adapter over
 * an empty list and requests the user's contact detail using the stored ID and session ID. A
 * status of 1 writes the bonus point into two text views. Tapping the ll_exChang row opens
 * ChangeActivity_.
 */
package com.renrevia.app.folk.common.ui.activity;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.renrevia.app.folk.common.R;
import com.renrevia.app.folk.common.adapter.PointAdapter;
import com.renrevia.app.folk.common.net.MyCallback;
import com.renrevia.app.folk.common.net.param.SessionAndIdParam;
import com.renrevia.app.folk.common.net.result.ContactDetailResult;
import com.renrevia.app.folk.common.utils.MyToastUtils;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

import retrofit2.Call;

@EActivity
public class MyPointActivity extends BaseActivity {

    @ViewById(resName = "scrollView")
    ScrollView scrollView;
    @ViewById(resName = "tv_pointall")//总积分
    TextView    tv_pointall;
    @ViewById(resName = "lv_point")
    ListView    lv_point;

    private PointAdapter adapter;
    private List<String>    data;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_point);
        setTitleText("我的积分");
        data = new ArrayList<>();
        adapter = new PointAdapter(data, this);
        lv_point.setAdapter(adapter);
        lv_point.setDividerHeight(10);
      // Issued once per creation, so the points are not fetched again when the screen is shown
      // again.
      getInfo();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Every focus change, whether gaining or losing focus, puts the scroll view back at its
        // top.
        scrollView.scrollTo(0, 0);
    }

    @Click(resName = "ll_exChang")
    void onViewClick(View v) {
        if (v.getId() == R.id.ll_exChang) {
            ChangeActivity_.intent(this).start();
        }
    }

    void getInfo() {
        Call<ContactDetailResult> call = userBiz.contactDetail(new SessionAndIdParam(myPrefs.id().get(), myPrefs.sessionId().get()));
        call.enqueue(new MyCallback<ContactDetailResult>(this, call) {
            @Override
            public void onSuccessRequest(ContactDetailResult result) {
                // Any status other than 1 shows the result's message as a toast. A status of 1000
                // therefore shows its message and then also goes to login below.
                if (result != null && result.getStatus() == 1) {
                    setData(result);
                } else if (result != null) {
                    MyToastUtils.showToast(result.getMsg());
                }
                if (result != null && result.getStatus() == 1000) {//登录过期
                    // Stores the current time in milliseconds under confimTime before the login
                    // screen opens; finish then removes this screen, so going back does not return
                    // to it.
                    myPrefs.confimTime().put(System.currentTimeMillis());
                    LoginExActivity_.intent(MyPointActivity.this).start();
                    finish();
                }
            }

            @Override
            public void onFailureRequest(Call<ContactDetailResult> call, Throwable t) {

            }

            @Override
            public void afterRequest() {

            }
        });
    }

    private void setData(ContactDetailResult contactDetailResult) {
        Log.e("aaa", contactDetailResult.getData().getObject().getBonusPoint() + "");
        // Concatenating with an empty string passes text rather than a number to setText, since an
        // int argument would be taken as a string resource ID.
        tv_pointall.setText("" + contactDetailResult.getData().getObject().getBonusPoint());
        // Looked up on every call rather than injected, and given the same bonus point value as
        // the total.
        TextView tv_youxiao = (TextView) findViewById(R.id.tv_youxiao);
        tv_youxiao.setText("" + contactDetailResult.getData().getObject().getBonusPoint());
    }
}
