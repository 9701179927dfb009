/*
 * Screen shown once a notarization has been created. The back arrow, the confirm button, the
 * back() hook and ivBack() all leave through customFinish, which asks ActivityCollector to return
 * to an appointed activity. It also carries a group flow: getGroupDetail fetches a group with the
 * stored session id and opens its group chat. showApplyDialog asks for an application message and
 * passes it to applyToJoinGroup, which sends the join request. onActivityResult collects camera
 * and gallery pictures into mImageList through updateCameraImage and updateImage.
 */
package com.renrevia.app.folk.common.ui.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.renrevia.app.folk.common.R;
import com.renrevia.app.folk.common.bean.FileBean;
import com.renrevia.app.folk.common.bean.contacts.GroupDetailBean;
import com.renrevia.app.folk.common.common.ChatUtils;
import com.renrevia.app.folk.common.net.MyCallback;
import com.renrevia.app.folk.common.net.param.SessionAndIdParam;
import com.renrevia.app.folk.common.net.param.group.GroupApplyParam;
import com.renrevia.app.folk.common.net.result.GroupDetailResult;
import com.renrevia.app.folk.common.net.result.StatusResult;
import com.renrevia.app.folk.common.ui.view.CustomDialog;
import com.renrevia.app.folk.common.utils.ActivityCollector;
import com.renrevia.app.folk.common.utils.ButtonFastClick;
import com.renrevia.app.folk.common.utils.GlideCircleTransform;
import com.renrevia.app.folk.common.utils.MyToastUtils;
import com.renrevia.app.folk.common.utils.SystemInfoUtils;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;

import retrofit2.Call;

/**
 * 我也要公证
 * 公证创建成功
 */
@EActivity(resName = "activity_notarization_succsee")
public class NotarizationSuccessActivity extends BaseCreateVoiceActivity {

    private static final int MAX_CUSTOM_TYPE_LENGTH = 5; //自定义类型最大长度
    @ViewById(resName = "tv_join_hint")
    TextView tv_join_hint;
    /**
     * Filled from the launching Intent's extras under the field names.
     */
    @Extra
    GroupDetailBean.ObjectBean detailBean;
    @Extra
    String thirdParty;
    @ViewById(resName = "tv_confirm")
    TextView tv_confirm;
    /**
     * Set each time showApplyDialog runs; the dialog's confirm handler reads the message from it.
     */
    private EditText etContent;
    /**
     * Pictures taken with the camera or picked from the gallery are added here by
     * onActivityResult.
     */
    private List<FileBean> mImageList = new ArrayList<>();

    @AfterViews
    void onInit() {
        initView();
        initListener();
    }

    private void initView() {

    }

    private void initListener() {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Click(resName = {"iv_back", "tv_confirm"})
    void onClickView(View v) {
        // Ids are compared with if/else; both branches end in customFinish, so back and confirm
        // behave the same.
        int i = v.getId();
        if (i == R.id.iv_back) {
            //返回
            customFinish();
        } else if (i == R.id.tv_confirm) {
            //我也要公证
            customFinish();
        }
    }

    private void customFinish() {
        // The argument is passed through unchanged; every exit from this screen uses this call
        // rather than finish().
        ActivityCollector.goToAppointedActivity(6);
    }

    /**
     * 获取群详情
     */
    void getGroupDetail(final long groupId) {
        // The request carries groupId and the session id from login prefs and runs asynchronously;
        // the callback is bound to this activity.
        Call<GroupDetailResult> call = userBiz.groupDetail(new SessionAndIdParam(groupId, myPrefs.sessionId().get()));
        call.enqueue(new MyCallback<GroupDetailResult>(this, call) {

            @Override
            public void onSuccessRequest(GroupDetailResult result) {
                // Only status 1 counts as success: the chat is opened with the group's third-party
                // id, name and user id from the response, and then this screen is finished. Other
                // statuses and failures do nothing.
                if (result != null && result.getStatus() == 1) {
                    GroupDetailBean.ObjectBean bean = result.getData().getObject();
                    ChatUtils.toChatForGroup(NotarizationSuccessActivity.this, bean.getThirdParty(), groupId, bean.getName(), bean.getUserId());
                    finish();
                }
            }

            @Override
            public void afterRequest() {

            }

            @Override
            public void onFailureRequest(Call<GroupDetailResult> call, Throwable t) {

            }
        });
    }

    /**
     * 加入群聊是弹框
     *
     * @param hint
     * @param str
     * @param groupId
     */
    private void showApplyDialog(final String hint, String str, final String groupId, String groupName) {
        final CustomDialog dialog = new CustomDialog(this, R.style.customDialog, R.layout.dialog_apply_friend);
        WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
        dialog.getWindow().setGravity(Gravity.CENTER);
        // The dialog width is 70 percent of the window width, truncated to int, so a 1080 px wide
        // window gives 756 px; the height wraps its content.
        params.width = (int) (SystemInfoUtils.getWindowsWidth(mActivity) * 0.7);
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        dialog.getWindow().setAttributes(params);
        ImageView ivAvatar = (ImageView) dialog.getCustomView().findViewById(R.id.iv_avatar);
        etContent = (EditText) dialog.getCustomView().findViewById(R.id.et_content);
        TextView tvName = (TextView) dialog.getCustomView().findViewById(R.id.tv_name);
        tvName.setText(groupName);
        TextView tvConfirm = (TextView) dialog.getCustomView().findViewById(R.id.tv_confirm);
        tvConfirm.setSelected(true);
        TextView tv_cancel = (TextView) dialog.getCustomView().findViewById(R.id.tv_cancel);

        // The hint pre-fills the message so the user can send it unchanged.
        etContent.setText(hint);
        // With no avatar URL the default group avatar is shown; otherwise the URL is loaded with
        // that same drawable as placeholder and on error, both cropped to a circle.
        if (TextUtils.isEmpty(str)) {
            Glide.with(this).load(R.drawable.ic_group_avatar).bitmapTransform(new GlideCircleTransform(this)).into(ivAvatar);
        } else {
            Glide.with(NotarizationSuccessActivity.this)
                    .load(str)
                    .error(R.drawable.ic_group_avatar)
                    .placeholder(R.drawable.ic_group_avatar)
                    .bitmapTransform(new GlideCircleTransform(mActivity))
                    .into(ivAvatar);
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
                // Dismisses first, then sends; if the field was left empty, the original hint is
                // sent as the message.
                applyToJoinGroup(groupId, mActivity.isEmptyText(etContent) ? hint : etContent.getText().toString());
            }
        });
        dialog.show();
    }

    private void applyToJoinGroup(String groupId, String applyContent) {
        // The request is only built when isFastDoubleClickShort returns false, so a repeated tap
        // in quick succession sends nothing.
        if (!ButtonFastClick.isFastDoubleClickShort()) {
            List<Long> groupIds = new ArrayList<>();
            // A groupId that is not a valid long is caught and printed; groupIds then stays empty
            // and the request is still sent.
            try {
                groupIds.add(Long.parseLong(groupId));
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
            GroupApplyParam param = new GroupApplyParam(myPrefs.sessionId().get());
            param.setContent(applyContent);
            param.setGroupIds(groupIds);
            Call<StatusResult> call = userBiz.groupApply(param);
            call.enqueue(new MyCallback<StatusResult>(this, call) {

                @Override
                public void onSuccessRequest(StatusResult result) {
                    // Success means the data is present with status 1; in any other case the
                    // server's message is shown as a toast.
                    if (result.getData() != null && result.getData().getStatus() == 1) {
                        MyToastUtils.showToast("成功发送申请");
                    } else {
                        MyToastUtils.showToast(result.getMsg());
                    }

                }

                @Override
                public void afterRequest() {
                    // The loading indicator is closed both after the request and on failure.
                    closeLoading();
                }

                @Override
                public void onFailureRequest(Call<StatusResult> call, Throwable t) {
                    closeLoading();
                }
            });
        }
    }

    @Override
    public void back() {
        customFinish();
    }

    /**
     * 创建群聊申请语
     *
     * @return
     */
    private String getHint() {
        // Greeting that puts the logged-in user's name from prefs in place of %s.
        return String.format("您好，我是%s~", myPrefs.name().get());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // RESULT_OK with request code 5 goes to updateCameraImage. Result code 2 with request code
        // 2 takes the selected images from the returned data and merges them into mImageList, with
        // 9 passed to updateImage. Any other combination is ignored here.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 5:
                    updateCameraImage(mImageList);
                    break;
                default:
                    break;
            }
        } else if (resultCode == 2) {
            switch (requestCode) {
                case 2:
                    //相册
                    List<com.renrevia.app.folk.common.bean.ImageModel> mSelectedImage = getImagesFromGallery(data);
                    updateImage(mSelectedImage, mImageList, 9);
                    break;
                default:
                    break;
            }
        }
        // The parent's onActivityResult runs for every result, after the handling above.
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void ivBack() {
        customFinish();
    }
}
