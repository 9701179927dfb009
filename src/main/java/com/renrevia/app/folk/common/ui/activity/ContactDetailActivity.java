/*
 * Shows one person's profile and the actions on it: chat, call, friend request, remarks and group
 * mute. When the viewer owns the group, the profile comes from a group-scoped lookup. Otherwise it
 * comes from a lookup by user id, or, when no id was passed, the third-party account name is first
 * resolved to an id. Every successful lookup ends in setData, which fills the views and also
 * overwrites contactUserID and userName, so later actions use the server's values. Data is fetched
 * again on every onResume, and the friend-request dialog must be built before applyFriend runs,
 * because applyFriend reads that dialog's text field.
 */
package com.renrevia.app.folk.common.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.renrevia.app.folk.common.R;
import com.renrevia.app.folk.common.bean.ContantDetailBean;
import com.renrevia.app.folk.common.bean.FrindListBean;
import com.renrevia.app.folk.common.bean.eventBus.DataBeanContactChanged;
import com.renrevia.app.folk.common.common.ChatUtils;
import com.renrevia.app.folk.common.common.NetworkTaskManager;
import com.renrevia.app.folk.common.net.MyCallback;
import com.renrevia.app.folk.common.net.param.GroupMuteParam;
import com.renrevia.app.folk.common.net.param.SessionAndThirdPartyParam;
import com.renrevia.app.folk.common.net.param.UserParam;
import com.renrevia.app.folk.common.net.param.UserParamInGroup;
import com.renrevia.app.folk.common.net.param.user.FriendApplyParam;
import com.renrevia.app.folk.common.net.result.ContactDetailResult;
import com.renrevia.app.folk.common.net.result.EmptyResult;
import com.renrevia.app.folk.common.net.result.user.FriendApplyResult;
import com.renrevia.app.folk.common.net.result.user.FriendData;
import com.renrevia.app.folk.common.net.result.user.FriendDetailsResult;
import com.renrevia.app.folk.common.ui.view.CustomDialog;
import com.renrevia.app.folk.common.utils.ButtonFastClick;
import com.renrevia.app.folk.common.utils.CommonUtil;
import com.renrevia.app.folk.common.utils.GlideCircleTransform;
import com.renrevia.app.folk.common.utils.LoadingDialog;
import com.renrevia.app.folk.common.utils.LogUtils;
import com.renrevia.app.folk.common.utils.MyToastUtils;
import com.renrevia.app.folk.common.utils.SystemInfoUtils;
import com.renrevia.app.folk.common.utils.UiUtils;

import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;
import org.greenrobot.eventbus.EventBus;

import retrofit2.Call;
import retrofit2.Response;

/**
 * from
 * 1，通讯录
 * 2，群成员
 */
@EActivity
public class ContactDetailActivity extends BaseActivity {
    @ViewById(resName = "tv_tel")
    TextView tv_tel;
    @ViewById(resName = "tv_address")
    TextView tv_address;
    @ViewById(resName = "tv_name")
    TextView tv_name;
    @ViewById(resName = "iv_gender")
    ImageView iv_gender;
    @ViewById(resName = "iv_icon")
    ImageView iv_icon;
    /**
     * Phone number from the last loaded profile; it stays null until data arrives, and the call
     * button checks it with isEmptyText before dialing.
     */
    private String cellNum;

    /**
     * 群组ID
     */
    @Extra
    long groupID;
    /**
     * 用户是否是群主
     */
    @Extra
    boolean watcherIsGroupOwner;
    /**
     * 人员的第三方账号
     */
    @Extra
    String userName;
    /**
     * 人员ID
     */
    @Extra
    long contactUserID = 0;

    @ViewById(resName = "iv_capable")
    ImageView mIvCapable;
    @ViewById(resName = "iv_group_mute")
    ImageView ivGroupMute;
    @ViewById(resName = "submitView")
    View mSubmitView;
    @ViewById(resName = "v_remarks")
    View mViewRemarks;
    @ViewById(resName = "tv_submit")
    TextView mTvSubmit;
    @ViewById(resName = "ll_identity")
    View mIdentityView;
    @ViewById(resName = "tv_identity")
    TextView mTvIdentity;
    @ViewById(resName = "rl_mute")
    RelativeLayout rlMute;
    @ViewById(resName = "tv_remarks")
    TextView tvRemark;
    /**
     * Text field of the most recent apply dialog; it is assigned only in showApplyDialog and read
     * in applyFriend, so that dialog must be shown first.
     */
    private EditText etContent;
    private String mApplyContent;
    /**
     * Starts as an empty string so that tapping the avatar before loading passes "" rather than
     * null to the image browser.
     */
    private String iconUrl = "";
    private String mReceiveIcon;
    private LoadingDialog mLoading;
    /**
     * Kept in a field so that onDestroy can cancel a friend request that is still pending.
     */
    private Call<FriendApplyResult> mApplyCall;
    private int mFriendStatus = 0;
    /**
     * Starts empty, so btn_send returns early until setData stores the loaded name.
     */
    private String mNickname = "";
    private String friendRemark = "";
    /**
     * The pending unmute and mute requests; cancelMuteRequest cancels both before a new one is
     * sent.
     */
    private Call<EmptyResult> cancelMuteCall;
    private Call<EmptyResult> muteCall;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // In the generated subclass, setContentView also binds the @ViewById fields, so the views
        // used below are only non-null after this call.
        setContentView(R.layout.activity_contact_detail);
        mTvSubmit.setText("加好友");
        // The mute row appears only when the viewer owns the group and the contact is someone
        // else; in every other case it is hidden.
        if (watcherIsGroupOwner) {
            if (contactUserID == myPrefs.id().get()) {
                rlMute.setVisibility(View.GONE);
            } else {
                rlMute.setVisibility(View.VISIBLE);
            }
        } else {
            rlMute.setVisibility(View.GONE);
        }


    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refetching on each resume makes changes made in other screens, such as a new remark,
        // show up on return.
        getDataByType();
    }

    @Override
    protected void onDestroy() {
        // Only the friend-request call is cancelled here; the lookup and mute calls are left to
        // run.
        if (mApplyCall != null && !mApplyCall.isCanceled()) {
            mApplyCall.cancel();
        }
        super.onDestroy();
    }

    private void getDataByType() {
        // A group owner gets the group-scoped lookup (type 1), which also sends groupID; everyone
        // else gets type 0.
        if (watcherIsGroupOwner) {
            getData(1);
        } else {
            getData(0);
        }
    }

    /**
     * 获取联系人信息
     *
     * @param type 1是群成员 、其它来自通讯录
     */
    void getData(int type) {
        // Type 1 always uses the group lookup; otherwise a positive contactUserID is fetched
        // directly, and 0 or a negative id falls back to resolving userName.
        if (type == 1) {
            getContactInfoFromGroup();
        } else if (contactUserID > 0) {
            getContactInfoBase(contactUserID);
        } else {
            getContactInfoByThirdPart(userName);
        }
    }



    private void getContactInfoBase(long myAppUserId) {
        UserParam param = new UserParam(myPrefs.sessionId().get());
        param.setUserId(myAppUserId);
        // MyCallback receives the call itself and dispatches to onSuccessRequest, onFailureRequest
        // and afterRequest; failures here leave the screen as it was.
        final Call<FriendDetailsResult> friendCall = userBiz.friendFindOne(param);
        friendCall.enqueue(new MyCallback<FriendDetailsResult>(this, friendCall) {
            @Override
            public void onSuccessRequest(FriendDetailsResult result) {
                // Skips the view updates if the activity is already finishing when the response
                // arrives.
                if (!isFinishing()) {
                    FriendData data = result.getData();
                    if (data != null) {
                        FrindListBean.ListBean bean = data.getObject();
                        if (bean != null) {
                            setData(bean);
                            // When the profile is the viewer's own, the certified, capable and
                            // name values are copied into preferences, so getHint and other
                            // readers of myPrefs see the latest values.
                            if (bean.getId() == myPrefs.id().get()) {
                                myPrefs.certified().put(bean.getCertified());
                                myPrefs.capable().put(bean.getCapable());
                                myPrefs.name().put(bean.getName());
                            }
                        }
                    }
                }
            }

            @Override
            public void onFailureRequest(Call<FriendDetailsResult> call, Throwable t) {
            }

            @Override
            public void afterRequest() {
            }
        });
    }

    private void getContactInfoByThirdPart(String tImUserId) {
        // Resolves a third-party account name to the app's numeric user, then loads the full
        // profile by that id.
        Call<ContactDetailResult> call = userBiz.contactDetail(new SessionAndThirdPartyParam(myPrefs.sessionId().get(), tImUserId));
        call.enqueue(new retrofit2.Callback<ContactDetailResult>() {
            @Override
            public void onResponse(Call<ContactDetailResult> call, Response<ContactDetailResult> response) {
                ContactDetailResult result = response.body();
                // response.body() is null for unsuccessful HTTP responses, so only a parsed body
                // with status 1 continues.
                if (result != null && result.getStatus() == 1) {
                    ContantDetailBean bean = result.getData();
                    ContantDetailBean.ObjectBean object = null;
                    if (bean != null) {
                        object = bean.getObject();
                    }
                    if (object != null) {
                        // Chains into the id-based lookup; if the object is missing, nothing is
                        // shown.
                        int id = object.getId();
                        getContactInfoBase(id);
                    }
                }
                // The task is removed in both callbacks, so the manager drops the call whether it
                // succeeded or failed.
                NetworkTaskManager.getInstance().removeTask(tImUserId, call);
            }

            @Override
            public void onFailure(Call<ContactDetailResult> call, Throwable t) {
                NetworkTaskManager.getInstance().removeTask(tImUserId, call);
            }
        });
        // Registered after enqueue, keyed by the account name; Retrofit on Android posts callbacks
        // to the main thread, so the removal in a callback runs after this add.
        NetworkTaskManager.getInstance().addTask(tImUserId, call);
    }

    private void getContactInfoFromGroup() {
        UserParamInGroup param = new UserParamInGroup(myPrefs.sessionId().get());
        // The group lookup sends both the contact id and the group id.
        param.setUserId(contactUserID);
        param.setGroupId(groupID);
        final Call<FriendDetailsResult> friendCall = userBiz.friendGroupFindOne(param);
        friendCall.enqueue(new MyCallback<FriendDetailsResult>(this, friendCall) {
            @Override
            public void onSuccessRequest(FriendDetailsResult result) {
                if (!isFinishing()) {
                    FriendData data = result.getData();
                    if (data != null) {
                        FrindListBean.ListBean bean = data.getObject();
                        if (bean != null) {
                            setData(bean);
                            if (bean.getId() == myPrefs.id().get()) {
                                myPrefs.certified().put(bean.getCertified());
                                myPrefs.capable().put(bean.getCapable());
                                myPrefs.name().put(bean.getName());
                            }
                        }
                    }
                }
            }

            @Override
            public void onFailureRequest(Call<FriendDetailsResult> call, Throwable t) {
            }

            @Override
            public void afterRequest() {
            }
        });
    }

    private void applyFriend() {
        LogUtils.e("走了applyFriend（）网络请求方法 ");
        // The loading dialog is created once and reused by later requests.
        if (mLoading == null) {
            mLoading = new LoadingDialog(this);
        }
        mLoading.show();
        FriendApplyParam param = new FriendApplyParam(myPrefs.sessionId().get());
        param.setReceiveUserId(contactUserID);
        // An empty field falls back to the greeting from getHint; otherwise the typed text is
        // trimmed, so "  hi  " is sent as "hi".
        mApplyContent = TextUtils.isEmpty(etContent.getText()) ? getHint() : etContent.getText().toString().trim();
        param.setContent(mApplyContent);
        mApplyCall = userBiz.friendApply(param);
        mApplyCall.enqueue(new MyCallback<FriendApplyResult>(this, mApplyCall) {
            @Override
            public void onSuccessRequest(FriendApplyResult result) {
                // A response without data shows no toast, while the loading dialog is still
                // dismissed in afterRequest.
                if (result.getData() != null) {
                    MyToastUtils.showToast("发送请求成功");
                }
            }

            @Override
            public void onFailureRequest(Call<FriendApplyResult> call, Throwable t) {
                MyToastUtils.showToast("发送请求失败");
            }

            @Override
            public void afterRequest() {
                // afterRequest dismisses the loading dialog after both success and failure.
                mLoading.dismiss();
            }
        });
    }

    /**
     * 设置人员信息
     *
     * @param bean {@link FrindListBean.ListBean}
     */
    private void setData(FrindListBean.ListBean bean) {
        //备注的描述。
        tvRemark.setText(bean.getFriendRemark());
        // Kept so the remarks editor opens prefilled with the current remark.
        friendRemark = bean.getFriendRemark();
        Intent intent = new Intent();
        // Each load replaces the activity result with result code 1 and the remark under key "1",
        // so the caller gets the latest remark when this screen closes.
        intent.putExtra("1", bean.getFriendRemark());
        setResult(1, intent);
        tv_name.setText(UiUtils.subStringWithEnd(bean.getName(), 10));
        tv_tel.setText(bean.getCellPhone());
        tv_address.setText(bean.getAddress());
        // Any non-zero mute value shows the mute switch as selected.
        ivGroupMute.setSelected(bean.getMute() != 0);
        iconUrl = bean.getIcon();
        // An empty icon URL loads the default avatar; otherwise the same default serves as
        // placeholder and error image, both cropped to a circle.
        if (TextUtils.isEmpty(bean.getIcon())) {
            Glide.with(this).load(R.drawable.ic_avatar).bitmapTransform(new GlideCircleTransform(this)).into(iv_icon);
        } else {
            Glide.with(this).load(bean.getIcon()).dontAnimate().error(R.drawable.ic_avatar).placeholder(R.drawable.ic_avatar)
                    .bitmapTransform(new GlideCircleTransform(this)).into(iv_icon);
        }
        cellNum = bean.getCellPhone();
        // Gender 1 selects one badge; every other value, including 0, selects the other.
        if (bean.getGender() == 1) {
            iv_gender.setImageDrawable(getResources().getDrawable(R.drawable.icon_xiaobiaoshim));
        } else {
            iv_gender.setImageDrawable(getResources().getDrawable(R.drawable.icon_xiaobiaoshiwo));
        }

        //加好友和备注是否显示。
        if (bean.getFriend() == 0 && myPrefs.id().get() != bean.getId()) {
            mSubmitView.setVisibility(View.VISIBLE);
        } else {
            mSubmitView.setVisibility(View.GONE);
        }

        // The friend value 1 shows the remarks entry and 0 shows the add button; any other value
        // hides both, and so does viewing one's own profile.
        if (bean.getFriend() == 1 && myPrefs.id().get() != bean.getId()) {
            mViewRemarks.setVisibility(View.VISIBLE);
        } else {
            mViewRemarks.setVisibility(View.GONE);
        }
        mReceiveIcon = bean.getIcon();
        // The badge is visible when capable is non-zero and selected when certified is positive;
        // capable 1 with certified 0 gives a visible, unselected badge.
        boolean isCapable = bean.getCapable() != 0;
        boolean isCertified = bean.getCertified() > 0;
        mIvCapable.setVisibility(isCapable ? View.VISIBLE : View.GONE);
        mIvCapable.setSelected(isCertified);
        mFriendStatus = bean.getFriend();
        mNickname = bean.getName();
        // Overwritten with server values, so a screen opened by account name alone now has a
        // numeric id for calling, muting and friend requests.
        userName = bean.getThirdParty();
        contactUserID = bean.getId();
        int userType = bean.getType();
        // isGridManager is checked before isLeader, so a type that matches both is shown as grid
        // manager; types matching neither clear and hide the label.
        if (isGridManager(userType)) {
            mIdentityView.setVisibility(View.VISIBLE);
            mTvIdentity.setText("网格员");
        } else if (isLeader(userType)) {
            mIdentityView.setVisibility(View.VISIBLE);
            mTvIdentity.setText("干部");
        } else {
            mTvIdentity.setText("");
            mIdentityView.setVisibility(View.GONE);
        }
    }

    @Override
    public void back() {
        goBack();
    }

    @Override
    public void ivBack() {
        goBack();
    }

    @Click(resName = {"iv_back", "btn_netCall", "btn_send", "btn_call", "tv_submit", "v_remarks", "iv_group_mute", "iv_icon"})
    void onClick(View view) {
        // A second tap that comes too soon after the last one is dropped for all the views listed
        // above.
        if (ButtonFastClick.isFastDoubleClickShort()) {
            return;
        }
        int id = view.getId();
        if (id == R.id.iv_back) {
            goBack();
        } else if (id == R.id.btn_netCall) {
            if (userName == null) {
            }
        } else if (id == R.id.btn_send) {
            // Chat needs a loaded profile: both the account name and the nickname must be set.
            if (userName == null || TextUtils.isEmpty(mNickname)) {
                return;
            }
            // Comparing with the viewer's own third-party account blocks opening a chat with
            // oneself.
            if (!userName.equals(myPrefs.thirdParty().get())) {
                ChatUtils.toChat(this, userName, mNickname);
            } else {
                MyToastUtils.showToast("您不能和自己聊天");
            }
        } else if (id == R.id.btn_call) {              //拨打电话
            // isOwn compares the stored user id with contactUserID, which setData may have
            // replaced.
            if (isOwn()) {
                MyToastUtils.showToast("您不可给自己拨打电话");
            } else {
                if (isEmptyText(cellNum)) {
                    MyToastUtils.showToast("未获取电话");
                } else {
                    // Only a number that passes CommonUtil.isValidPhoneNumber is dialed; other
                    // non-empty numbers get a toast instead.
                    if (CommonUtil.isValidPhoneNumber("0", cellNum)) {
                        CommonUtil.dial(this, cellNum);
                    } else {
                        MyToastUtils.showToast("手机号未公开");
                    }
                }
            }
        } else if (id == R.id.tv_submit) {
            //加好友
            LogUtils.e("加好友点击生效。。。");
            // The greeting becomes the dialog's hint, and the avatar shown is the one from the
            // last load.
            showApplyDialog(getHint(), mReceiveIcon);
        } else if (id == R.id.iv_group_mute) {
            changeMuteStatus();
        } else if (id == R.id.v_remarks) {
            //设置备注信息
            setupRemarks();
        } else if (id == R.id.iv_icon) {
            // Opens the image browser with request code 1003, passing the remote URL and marking
            // it as not local.
            startActivityForResultBase(this, 1003, ImageBrowserActivity_.class, "url", iconUrl, "is_local", false);
        }

    }

    private void goBack() {
        // A sticky DataBeanContactChanged is posted before finishing so that a subscriber registered
        // later still receives it.
        EventBus.getDefault().postSticky(new DataBeanContactChanged());
        ContactDetailActivity.this.finish();
    }

    private void changeMuteStatus() {
        // The switch flips before the request is sent; the failure handlers flip it back.
        ivGroupMute.setSelected(!ivGroupMute.isSelected());
        if (ivGroupMute.isSelected()) {
            grooupMute();
        } else {
            groupCacelMute();
        }
    }

    private void groupCacelMute() {
        cancelMuteRequest();
        GroupMuteParam param = new GroupMuteParam(myPrefs.sessionId().get());
        param.setGroupId(groupID);
        // The member list takes int ids, so contactUserID is narrowed from long.
        int[] array = {(int) contactUserID};
        param.setMembers(array);
        cancelMuteCall = userBiz.groupCancelMute(param);
        cancelMuteCall.enqueue(new MyCallback<EmptyResult>(this, cancelMuteCall) {
            @Override
            public void onSuccessRequest(EmptyResult result) {
                // Success needs status 1 and exactly one affected row; any other count shows the
                // failure toast but leaves the switch as it is.
                if (result.getStatus() == 1
                        && result.getData().getAffected() == 1) {
                    MyToastUtils.showToast("解除禁言成功");
                } else {
                    MyToastUtils.showToast("解除禁言失败");
                }
            }

            @Override
            public void onFailureRequest(Call<EmptyResult> call, Throwable t) {
                MyToastUtils.showToast("解除禁言失败");
                // A failed call restores the muted state that the optimistic toggle removed.
                ivGroupMute.setSelected(true);
            }

            @Override
            public void afterRequest() {

            }
        });
    }

    private void grooupMute() {
        cancelMuteRequest();
        GroupMuteParam param = new GroupMuteParam(myPrefs.sessionId().get());
        param.setGroupId(groupID);
        int[] array = {(int) contactUserID};
        param.setMembers(array);
        muteCall = userBiz.groupMute(param);
        muteCall.enqueue(new MyCallback<EmptyResult>(this, muteCall) {
            @Override
            public void onSuccessRequest(EmptyResult result) {

                if (result.getStatus() == 1
                        && result.getData().getAffected() == 1) {
                    MyToastUtils.showToast("设置禁言成功");
                } else {
                    MyToastUtils.showToast("设置禁言失败");
                }
            }

            @Override
            public void onFailureRequest(Call<EmptyResult> call, Throwable t) {
                MyToastUtils.showToast("设置禁言失败");
                ivGroupMute.setSelected(false);
            }

            @Override
            public void afterRequest() {

            }
        });
    }

    /**
     * Cancelling both pending calls leaves only the request for the latest toggle running.
     */
    private void cancelMuteRequest() {
        if (cancelMuteCall != null) {
            cancelMuteCall.cancel();
        }
        if (muteCall != null) {
            muteCall.cancel();
        }
    }

    private void setupRemarks() {
        // Uses the AndroidAnnotations intent builder to pass the id, the current remark and the
        // account name to the remarks editor.
        FriendRemarksEditActivity_.intent(this).friendId(contactUserID).remarks(friendRemark).friendUsername(userName).start();
    }

    private String getHint() {
        String name = myPrefs.name().get();
        // Builds the greeting from the stored name; for a stored name "Li", the name sits between
        // the fixed prefix and the trailing mark.
        return "您好，我是" + name + "～";
    }


    private void showApplyDialog(String hint, String icon) {
        final CustomDialog dialog = new CustomDialog(this, R.style.customDialog, R.layout.dialog_apply_friend);
        dialog.show();
        WindowManager.LayoutParams layoutParams = dialog.getWindow().getAttributes();
        dialog.getWindow().setGravity(Gravity.CENTER);
        // The dialog takes 70% of the window width; on a 1080-pixel-wide window that is 756
        // pixels, with its height fitted to the content.
        layoutParams.width = (int) (SystemInfoUtils.getWindowsWidth(this) * 0.7);
        layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        dialog.getWindow().setAttributes(layoutParams);
        ImageView ivAvatar = (ImageView) dialog.getCustomView().findViewById(R.id.iv_avatar);
        etContent = (EditText) dialog.getCustomView().findViewById(R.id.et_content);
        TextView tvConfirm = (TextView) dialog.getCustomView().findViewById(R.id.tv_confirm);
        tvConfirm.setSelected(true);
        TextView tv_cancel = (TextView) dialog.getCustomView().findViewById(R.id.tv_cancel);
        etContent.setHint(hint);
        if (isEmptyText(icon)) {
            ivAvatar.setImageResource(R.drawable.ic_avatar_round);
        } else {
            Glide.with(this).load(icon).bitmapTransform(new GlideCircleTransform(this)).into(ivAvatar);
        }
        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        tvConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // The dialog is dismissed first, so even a tap dropped by the double-click guard
                // still closes it.
                if (ButtonFastClick.isFastDoubleClickShort()){
                    return;
                }
                applyFriend();
            }
        });
        dialog.show();
    }

    private void updateCapableInfo() {
        mIvCapable.setVisibility(myPrefs.capable().get() > 0 ? View.VISIBLE : View.GONE);
        mIvCapable.setSelected(myPrefs.certified().get() > 0);
    }

    private boolean isOwn() {
        // Returns true when the profile shown is the viewer's own.
        return myPrefs.id().get() == contactUserID;
    }
}
