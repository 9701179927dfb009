/*
 * Shows one pending friend or group join request and lets the user accept or refuse it. Intent
 * extras fill the description, content and address at once. onInit then fetches the applicant's
 * record with friendFindOne, and setData overwrites those views when the record arrives. Agree and
 * refuse both go through handleFriendApply, which posts friendHandle with the request id and
 * finishes the screen when the reply has data. Both in-flight calls are kept in fields so
 * onDestroy can cancel them.
 */
package com.renrevia.app.folk.common.ui.activity;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.renrevia.app.folk.common.R;
import com.renrevia.app.folk.common.bean.FrindListBean;
import com.renrevia.app.folk.common.net.MyCallback;
import com.renrevia.app.folk.common.net.param.FriendHandleParam;
import com.renrevia.app.folk.common.net.param.UserParam;
import com.renrevia.app.folk.common.net.result.StatusResult;
import com.renrevia.app.folk.common.net.result.user.FriendDetailsResult;
import com.renrevia.app.folk.common.utils.GlideRoundTransform;
import com.renrevia.app.folk.common.utils.MyToastUtils;
import com.renrevia.app.folk.common.utils.UiUtils;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;

import retrofit2.Call;

@EActivity(resName = "activity_group_add_friend_details")
public class FriendApplyDetailsActivity extends BaseActivity {

    /**
     * Id of the request that friendHandle acts on; userId below is the applicant that the details
     * call looks up.
     */
    @Extra
    long friendApplyId;
    @Extra
    long userId;
    @Extra
    String userName;
    @Extra
    String icon;
    @Extra
    String applyContent;
    @Extra
    String address;
    @Extra
    String groupName;
    @Extra
    int status;
    @Extra
    int applyType;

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
     * Applicant record from the details call. It stays null until a reply carries data, and an
     * avatar click does nothing while it is null.
     */
    FrindListBean.ListBean obj = null;
    /**
     * Pending agree or refuse call, held so onDestroy can cancel it.
     */
    private Call<StatusResult> mCall;

    /**
     * Values of applyType. An absent extra leaves the field at 0, so the screen then treats the
     * request as a group join.
     */
    public static final int TYPE_GROUP_APPLY = 0;
    public static final int TYPE_FRIEND_APPLY = 1;
    private Call<FriendDetailsResult> mDetailsCall;

    @AfterViews
    void onInit() {
        if (applyType == TYPE_GROUP_APPLY) {
            // The group wording is set only when both names are non-empty; otherwise tv_desc keeps
            // the layout's text until setData runs.
            if (!TextUtils.isEmpty(groupName) && !TextUtils.isEmpty(userName)) {
                mTvDesc.setText(userName + "申请加入\"" + groupName + "'");
            }
        } else {
            mTvDesc.setText(userName + "申请添加好友");
        }
        mTvAddress.setText(address);
        mTvContent.setText(applyContent);
        // The details call replaces the name, address and, for a friend request, the description
        // once the user record arrives, so the extras only fill the screen while it loads.
        getFriendDetails();
    }

    private void getFriendDetails() {
        showLoading("");
        UserParam param = new UserParam(myPrefs.sessionId().get());
        param.setUserId(userId);
        mDetailsCall = userBiz.friendFindOne(param);
        mDetailsCall.enqueue(new MyCallback<FriendDetailsResult>(this, mDetailsCall) {
            @Override
            public void onSuccessRequest(FriendDetailsResult result) {
                // With null data, obj keeps its earlier value, which is null on the first load, so
                // setData takes its error branch.
                if (result.getData() != null) {
                    obj = result.getData().getObject();
                }
                setData(obj);
            }

            @Override
            public void afterRequest() {
                closeLoading();
            }

            @Override
            public void onFailureRequest(Call<FriendDetailsResult> call, Throwable t) {
                closeLoading();
            }
        });
    }

    /**
     * A non-null obj overwrites tv_desc with the friend-request wording unless it is a group
     * request with a group name (applyType defaults to TYPE_GROUP_APPLY when not passed).
     */
    private void setData(FrindListBean.ListBean obj){
        if(obj == null){
            setError();
        }else{
            mTvName.setText(obj.getName());
            if (applyType != TYPE_GROUP_APPLY || TextUtils.isEmpty(groupName)) {
                mTvDesc.setText(String.format("%s申请添加您为好友", obj.getName()));
            }
            // An empty icon skips Glide and leaves the layout's avatar image in place.
            if (!TextUtils.isEmpty(obj.getIcon())) {
                Glide.with(this)
                        .load(obj.getIcon())
                        .bitmapTransform(new GlideRoundTransform(this))
                        .into(mIvAvatar);
            }
            mTvAddress.setText(obj.getAddress());
        }
    }

    private void setError(){ }

    @Override
    protected void onDestroy() {
        // Both calls are cancelled so their requests do not keep running after the screen closes.
        closeLoading();
        if (mCall != null) {
            if (!mCall.isCanceled()) {
                mCall.cancel();
            }
        }
        if (mDetailsCall != null) {
            if (!mDetailsCall.isCanceled()) {
                mDetailsCall.cancel();
            }
        }
        super.onDestroy();
    }

    @Click(resName = {"iv_back", "tv_agree", "tv_refuse", "iv_avatar"})
    void onClickView(View v) {
        int id = v.getId();
        if (id == R.id.iv_back) {
            finish();
        } else if (id == R.id.tv_agree) {
            // Status 1 is sent for agree and 2 for refuse; the list screen's accept paths also
            // send 1.
            handleFriendApply(1);
        } else if (id == R.id.tv_refuse) {
            handleFriendApply(2);
        } else if (id == R.id.iv_avatar) {
            // Opens the applicant's contact page only once the details call has filled obj.
            if(obj != null)
                UiUtils.jumpToContactDetail(this, obj.getId(), myPrefs.id().get());
        }
    }

    /**
     * The status parameter shadows the status extra field, and only the argument is sent to the
     * server.
     */
    private void handleFriendApply(int status) {
        showLoading("");
        FriendHandleParam param = new FriendHandleParam(myPrefs.sessionId().get());
        param.setFriendApplyId(friendApplyId);
        param.setStatus(status);
        mCall = userBiz.friendHandle(param);
        mCall.enqueue(new MyCallback<StatusResult>(this, mCall) {
            @Override
            public void onSuccessRequest(StatusResult result) {
                // A reply with data toasts the server's message and closes the screen, so the list
                // screen reloads in its onResume. With null data the screen stays open.
                if (result.getData() != null) {
                    MyToastUtils.showToast(result.getMsg());
                    finish();
                }
            }

            @Override
            public void afterRequest() {
                closeLoading();
            }

            @Override
            public void onFailureRequest(Call<StatusResult> call, Throwable t) {
                closeLoading();
            }
        });
    }

}
