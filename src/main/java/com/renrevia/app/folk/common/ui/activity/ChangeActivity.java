/*
 * Shows the user's coupons in a list and lets each coupon code be copied to the clipboard.
 * onCreate sets the layout, which makes the annotation-generated subclass bind views and run
 * onViewIniT, so data and the adapter exist before getdata sends the request. A successful
 * response with status 1 replaces the list contents and notifies the adapter; any other status,
 * and any failure, leaves the list as it was. Tapping ll_goChange opens ChangeWayActivity_.
 */
package com.renrevia.app.folk.common.ui.activity;

import android.content.ClipboardManager;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.renrevia.app.folk.common.R;
import com.renrevia.app.folk.common.adapter.ChangeAdapter;
import com.renrevia.app.folk.common.bean.CouponBean;
import com.renrevia.app.folk.common.net.MyCallback;
import com.renrevia.app.folk.common.net.param.SessionIdParam;
import com.renrevia.app.folk.common.net.result.CouponResult;
import com.renrevia.app.folk.common.utils.MyToastUtils;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

import retrofit2.Call;

@EActivity
public class ChangeActivity extends BaseActivity {
    @ViewById(resName = "lv_change")
    ListView lv_change;
    ChangeAdapter adapter;
    /**
     * Created in onViewIniT and shared by reference with adapter, so it is cleared and refilled
     * rather than reassigned.
     */
    private List<CouponBean.CouponsBean> data;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change);
        setTitleText("我的兑换卷");
        getdata();
    }

    void getdata(){
        Call<CouponResult> call=userBiz.couponIndex(new SessionIdParam(myPrefs.sessionId().get()));
        call.enqueue(new MyCallback<CouponResult>(ChangeActivity.this, call) {
            @Override public void onSuccessRequest(CouponResult result) {
                if (result != null) {
                    // Only status 1 updates the list; other statuses are ignored without a
                    // message.
                    if (result.getStatus() == 1) {
                        data.clear();
                        data.addAll(result.getData().getCoupons());
                        adapter.notifyDataSetChanged();
                    }
                }
            }

            @Override public void afterRequest() {
            }

            @Override public void onFailureRequest(Call<CouponResult> call, Throwable t) {
            }
        });
    }

    @AfterViews
    void onViewIniT(){
        data = new ArrayList<>();
        adapter=new ChangeAdapter(ChangeActivity.this,data);
        lv_change.setAdapter(adapter);

        adapter.setCopyClick(new ChangeAdapter.onCopyClick() {
            @Override
            public void onCopyClick(int position) {
                // Copies the code of the tapped row, looked up in data by the position the adapter
                // reports, and then confirms with a toast.
                ClipboardManager cm = (ClipboardManager)getSystemService(CLIPBOARD_SERVICE);
                cm.setText(data.get(position).getCode());
                MyToastUtils.showToast(getResources().getString(R.string.copy_successful));
            }
        });
    }

    @Click(resName = "ll_goChange")
    void onViewClick(View view){
        int id = view.getId();
        if (id == R.id.ll_goChange) {
            ChangeWayActivity_.intent(ChangeActivity.this).start();
        }

    }

}
