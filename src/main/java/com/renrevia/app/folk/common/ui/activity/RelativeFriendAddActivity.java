/*
 * Collects a relative's name and phone number and submits them to the server as a new linked
 * relative. Two text watchers keep the confirm button in the title bar enabled and fully opaque
 * only while both fields hold text, and dim it otherwise. Tapping the button runs
 * saveRelativeFriend, which validates the input in a fixed order and shows one toast for the first
 * check that fails. Only after every check passes does it send the request; a successful reply
 * shows the server's message and closes the screen.
 */
package com.renrevia.app.folk.common.ui.activity;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.renrevia.app.folk.common.R;
import com.renrevia.app.folk.common.net.MyCallback;
import com.renrevia.app.folk.common.net.param.friend.RelativesParam;
import com.renrevia.app.folk.common.net.result.StatusResult;
import com.renrevia.app.folk.common.utils.CommonUtil;
import com.renrevia.app.folk.common.utils.MyToastUtils;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

import retrofit2.Call;

@EActivity(resName = "activity_relative_friend_add")
public class RelativeFriendAddActivity extends BaseActivity {

    @ViewById(resName = "et_name")
    EditText mEtName;
    @ViewById(resName = "et_phone")
    EditText mEtPhone;
    @ViewById(resName = "tv_right_title")
    TextView mTvRightTitle;
    private Call<StatusResult> mCall;

    @AfterViews
    void initView() {
        setTitleText("关联亲友");
        setRightText(R.string.confirm);
        // Starts disabled because both fields are empty when the screen opens; the watchers below
        // enable it once both have text.
        mTvRightTitle.setClickable(false);
        mEtName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Also checks the phone field, since this watcher fires only for name edits; for
                // example, typing a name while the phone is blank keeps the button dimmed at 0.6
                // alpha.
                if (s != null && !TextUtils.isEmpty(s) && !isEmptyText(mEtPhone)) {
                    mTvRightTitle.setClickable(true);
                    mTvRightTitle.setAlpha(1f);
                } else {
                    mTvRightTitle.setClickable(false);
                    mTvRightTitle.setAlpha(0.6f);
                }
            }
        });
        mEtPhone.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Mirrors the name watcher, so clearing the phone disables the button even when
                // the name is filled.
                if (s != null && !TextUtils.isEmpty(s) && !isEmptyText(mEtName)) {
                    mTvRightTitle.setClickable(true);
                    mTvRightTitle.setAlpha(1f);
                } else {
                    mTvRightTitle.setClickable(false);
                    mTvRightTitle.setAlpha(0.6f);
                }
            }
        });
    }

    @Click(resName = {"tv_right_title"})
    void onClickView(View view) {
        int viewId = view.getId();
        if (viewId == R.id.tv_right_title) {
            saveRelativeFriend();
        }
    }

    private void saveRelativeFriend() {
        String name = mEtName.getText().toString();
        String phone = mEtPhone.getText().toString();
        // Checks stop at the first failure in this order: missing name, missing phone, bad phone
        // format, then the user's own stored number.
        if (isEmptyText(mEtName)) {
            MyToastUtils.showToast("请输入亲友姓名");
        } else if (isEmptyText(mEtPhone)) {
            MyToastUtils.showToast("请输入手机号");
        } else if (!CommonUtil.isValidPhoneNumber("0", mEtPhone.getText().toString())) {
            MyToastUtils.showToast("请输入正确的手机号");
        } else if (myPrefs.cellPhone().get() != null && myPrefs.cellPhone().get().equals(mEtPhone.getText().toString())) {
            MyToastUtils.showToast("不能加自己为亲友");

        } else {
            String cellPhone = myPrefs.cellPhone().get();
            showLoading("");
            // Sends the session id from preferences with the name and phone read at the top of
            // this method.
            RelativesParam param = new RelativesParam(myPrefs.sessionId().get(), name, phone);
            mCall = userBiz.relativesSave(param);
            mCall.enqueue(new MyCallback<StatusResult>(this, mCall) {
                @Override
                public void onSuccessRequest(StatusResult result) {
                    closeLoading();
                    // Shows the message text the server returned rather than a fixed string, then
                    // leaves the screen.
                    MyToastUtils.showToast(result.getMsg());
                    finish();
                }

                @Override
                public void afterRequest() {
                    closeLoading();
                }

                @Override
                public void onFailureRequest(Call<StatusResult> call, Throwable t) {
                    closeLoading();
                    MyToastUtils.showToast("操作失败");
                }
            });
        }
    }
}
