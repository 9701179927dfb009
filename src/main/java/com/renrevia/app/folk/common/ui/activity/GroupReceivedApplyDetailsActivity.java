/*
 * Shows one received group-join application passed in as the bean extra and lets the user agree to
 * it or refuse it. onInit fills the avatar, name, description, message and address from the bean,
 * and shows the agree/refuse bar only while the application's status is 0. Agree and refuse send
 * status 1 or 2 through handleApply, which shows a loading dialog, keeps the call in mCall and
 * closes the screen on success. onDestroy closes the dialog and cancels that call if it is still
 * pending.
 */
package com.renrevia.app.folk.common.ui.activity;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.renrevia.app.folk.common.R;
import com.renrevia.app.folk.common.bean.group.GroupApplyListData;
import com.renrevia.app.folk.common.net.MyCallback;
import com.renrevia.app.folk.common.net.param.group.GroupHandleParam;
import com.renrevia.app.folk.common.net.result.StatusResult;
import com.renrevia.app.folk.common.utils.ButtonFastClick;
import com.renrevia.app.folk.common.utils.MyToastUtils;
import com.renrevia.app.folk.common.utils.UiUtils;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;

import retrofit2.Call;

/**
 * 收到的申请详情
 *
 */
@EActivity(resName = "activity_group_apply_details")
public class GroupReceivedApplyDetailsActivity extends BaseActivity {
    @ViewById(resName = "iv_avatar")
    ImageView mIvAvatar;
    @ViewById(resName = "tv_name")
    TextView mTvName;
    @ViewById(resName = "tv_desc")
    TextView mTvDesc;
    @ViewById(resName = "tv_content")
    TextView mTvContent;
    @ViewById(resName = "tv_address")
    TextView mTvAddress;
    @ViewById(resName = "ll_handler")
    ViewGroup mLlHandleView;

    /**
     * Supplied by the launching screen; when null, setData only hides the handler bar.
     */
    @Extra
    GroupApplyListData.GroupApplyListBean bean;
    /**
     * Latest handle request, kept so onDestroy can cancel it.
     */
    private Call<StatusResult> mCall;

    @AfterViews
    void onInit() {
        setData(bean);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    private void setData(GroupApplyListData.GroupApplyListBean obj) {
        if (obj == null) {
            setError();
        } else {
            mTvName.setText(obj.getUsername());
            // Status 0 shows the agree/refuse buttons; any other status hides them, so handled
            // applications cannot be handled again from here.
            mLlHandleView.setVisibility(obj.getStatus() == 0 ? View.VISIBLE : View.GONE);
            // Glide loads the avatar only for a non-empty icon URL; the default avatar drawable
            // serves as both placeholder and error image.
            if (!TextUtils.isEmpty(obj.getIcon())) {
                Glide.with(this).load(obj.getIcon())
                        .dontAnimate()
                        .error(R.drawable.ic_avatar)
                        .placeholder(R.drawable.ic_avatar)
                        .into(mIvAvatar);
            }
            // The description is left blank unless both names are present; user "A" and group "B"
            // give "A申请加入“B”".
            if (isEmptyText(obj.getGroupName()) || isEmptyText(obj.getUsername())) {
                mTvDesc.setText("");
            } else {
                String hint = String.format("%s申请加入“%s”", bean.getUsername(), bean.getGroupName());
                mTvDesc.setText(hint);
            }

            // With no message, a greeting built from the applicant's username is shown instead.
            if (TextUtils.isEmpty(obj.getContent())) {
                mTvContent.setText("您好，我是" + bean.getUsername());
            } else {
                mTvContent.setText(obj.getContent());
            }
            mTvAddress.setText(obj.getAddress());
        }
    }

    private void setError() {
        mLlHandleView.setVisibility(View.GONE);

    }

    @Override
    protected void onDestroy() {
        closeLoading();
        // Cancelling here stops the callback from calling finish on a destroyed activity.
        if (mCall != null && !mCall.isCanceled()) {
            mCall.cancel();
        }
        super.onDestroy();
    }

    @Click(resName = {"iv_back", "tv_agree", "tv_refuse","iv_avatar"})
    void onClickView(View v) {
        int id = v.getId();
        if (id == R.id.iv_back) {
            finish();
        } else if (id == R.id.iv_avatar) {
            if (bean != null) {
                // Opens the applicant's contact page with the applicant id and the current user's
                // id from preferences; does nothing without a bean.
                UiUtils.jumpToContactDetail(this, bean.getUserId(), myPrefs.id().get());
            }
        } else if (id == R.id.tv_agree) {
            // 1 is the agree status, 2 the refuse status, both sent as setStatus.
            handleApply(1);
        } else if (id == R.id.tv_refuse) {
            handleApply(2);
        }
    }

    private void handleApply(int status) {
        // Taps inside the short fast-click window are ignored so the same decision is not sent
        // twice.
        if (!ButtonFastClick.isFastDoubleClickShort()) {
            showLoading("");
            GroupHandleParam param = new GroupHandleParam(myPrefs.sessionId().get());
            param.setGroupApplyId(bean.getId());
            param.setStatus(status);
            mCall = userBiz.groupApplyHandle(param);
            mCall.enqueue(new MyCallback<StatusResult>(this, mCall) {
                @Override
                public void onSuccessRequest(StatusResult result) {
                    MyToastUtils.showToast(result.getMsg());
                    // Closing returns to the list screen, whose onResume requests the applications
                    // again.
                    finish();
                }

                @Override
                public void afterRequest() {
                    closeLoading();
                }

                @Override
                public void onFailureRequest(Call<StatusResult> call, Throwable t) {
                    // On failure the screen stays open so the user can retry.
                    closeLoading();
                }
            });

        }
    }
}
