/*
 * Edits the remark name for one friend whose id, username and current remark arrive as extras. The
 * field is prefilled, the confirm button is dimmed and unclickable while the field is empty, and
 * confirming sends the remark to the server. A reply with more than zero affected rows updates the
 * cached contact keyed by the username and closes the screen.
 */
package com.renrevia.app.folk.common.ui.activity;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.tencent.qcloud.uikit.business.chat.model.EaseUser;
import com.renrevia.app.folk.common.R;
import com.renrevia.app.folk.common.net.MyCallback;
import com.renrevia.app.folk.common.net.param.user.FriendRemark;
import com.renrevia.app.folk.common.net.result.EmptyResult;
import com.renrevia.app.folk.common.utils.MyToastUtils;
import com.renrevia.app.folk.common.utils.Utils;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;

import retrofit2.Call;

/**
 * 备注名设置
 */
@EActivity(resName = "activity_edit_remarks")
public class FriendRemarksEditActivity extends BaseActivity {
    @ViewById(resName = "tv_right_title")
    TextView mTvRightTitle;
    @ViewById(resName = "et_remarks")
    EditText mEtRemarks;
    @Extra
    String remarks;
    @Extra
    long friendId;
    @Extra
    String friendUsername;

    @AfterViews
    void initViews() {
        setTitleText("备注名");
        mTvRightTitle.setVisibility(View.VISIBLE);
        mTvRightTitle.setText(R.string.confirm);
        // The text is set before the watcher is added, so the prefilled remark does not run it and
        // the button keeps its default state until the first edit.
        mEtRemarks.setText(remarks);
        mEtRemarks.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // When isEmptyText reports the text empty, the button is made unclickable and
                // drawn at 60% opacity; any other text restores it.
                if (isEmptyText(s.toString()) || isEmptyText(s.toString())) {
                    mTvRightTitle.setClickable(false);
                    mTvRightTitle.setAlpha(0.6f);
                } else {
                    mTvRightTitle.setClickable(true);
                    mTvRightTitle.setAlpha(1.0f);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    @Click(resName = {"tv_right_title"})
    void onClickView(View v) {
        if (v.getId() == R.id.tv_right_title) {
            modifyRemarks();
        }
    }

    private void modifyRemarks() {
        // The last check runs on trimmed text, so input made only of spaces is treated as empty
        // and rejected with a toast.
        if (isEmptyText(mEtRemarks)
                || isEmptyText(mEtRemarks.getText().toString())
                || isEmptyText(mEtRemarks.getText().toString().trim())) {
            MyToastUtils.showToast("请输入备注");
            return;
        }
        showLoading("");
        FriendRemark param = new FriendRemark(myPrefs.sessionId().get());
        param.setFriendId(friendId);
        // The untrimmed text is sent, so leading and trailing spaces stay in the saved remark.
        param.setRemark(mEtRemarks.getText().toString());
        Call<EmptyResult> call = userBiz.friendSetRemark(param);
        call.enqueue(new MyCallback<EmptyResult>(this, call) {
            @Override
            public void onSuccessRequest(EmptyResult result) {
                closeLoading();
                // Only a reply reporting at least one affected row counts as success; otherwise
                // the loading dialog closes with no toast and the screen stays open.
                if (result.getData() != null && result.getData().getAffected() > 0) {
                    MyToastUtils.showToast("设置成功");

                    // The cache entry for friendUsername gets the same untrimmed remark that was
                    // sent to the server.
                    EaseUser user = new EaseUser(friendUsername);
                    user.setUserRemark(mEtRemarks.getText().toString());
                    updateContactToCache(user);
                    finish();
                }
            }

            @Override
            public void afterRequest() {
            }

            @Override
            public void onFailureRequest(Call<EmptyResult> call, Throwable t) {
                closeLoading();
                Utils.showErrorToast(t);
            }
        });
    }
}
