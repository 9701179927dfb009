/*
 * Shows a group's details to a user invited to join it, lets them send a join request, and builds
 * a shareable QR code for the group. Group details are fetched by myGroupId, and setData fills in
 * the avatar, member grid, member count, description and title, and hides the join view for
 * members. Tapping the join view opens a dialog whose confirm button calls joinGroup, which posts
 * an apply request and closes the screen on success. Tapping the QR icon writes a QR image to app
 * storage on a worker thread, embedding the group icon bitmap cached by setData, then shows it in
 * a dialog.
 */
package com.renrevia.app.folk.common.ui.activity;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.renrevia.app.folk.common.R;
import com.renrevia.app.folk.common.adapter.GroupDetailAdapter;
import com.renrevia.app.folk.common.bean.contacts.GroupDetailBean;
import com.renrevia.app.folk.common.bean.contacts.GroupEaseUser;
import com.renrevia.app.folk.common.net.MyCallback;
import com.renrevia.app.folk.common.net.param.SessionAndIdParam;
import com.renrevia.app.folk.common.net.param.group.GroupApplyParam;
import com.renrevia.app.folk.common.net.result.GroupDetailResult;
import com.renrevia.app.folk.common.net.result.StatusResult;
import com.renrevia.app.folk.common.ui.view.CustomDialog;
import com.renrevia.app.folk.common.utils.CustomGridVeiw;
import com.renrevia.app.folk.common.utils.GlideCircleTransform;
import com.renrevia.app.folk.common.utils.LoadingDialog;
import com.renrevia.app.folk.common.utils.MyToastUtils;
import com.renrevia.app.folk.common.utils.QRCodeUtil;
import com.renrevia.app.folk.common.utils.SystemInfoUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;

import retrofit2.Call;

/**
 * 邀请加入群界面
 *
 **/
@EActivity
public class GroupJoinActivity extends BaseActivity {

    @Extra
    String groupId;
    /**
     * Group id passed in by the caller as text; getGroupDetail, joinGroup and the QR file name all
     * use it, and the first two parse it as a long.
     */
    @Extra
    String myGroupId="";
    @ViewById(resName = "iv_qrcode")
    ImageView ivQRcode;
    @ViewById(resName = "tv_group_desc")
    TextView mTvGroupDesc;
    @ViewById(resName="tv_submit")
    TextView mTvSubmit;
    @ViewById(resName = "gv_members")
    CustomGridVeiw mGvMembers;
    @ViewById(resName="submitView")
    View mSubmitView;
    @ViewById(resName = "tv_member_num")
    TextView mTvMemberNum;
    @ViewById(resName = "iv_avatar")
    ImageView mIvAvatar;
    /**
     * Starts false and is read by initGridView and setData to decide owner-only behaviour; those
     * checks see whatever value it holds at the moment they run.
     */
    private boolean isOwner = false;
    private String mJoinContent = "";
    GroupDetailAdapter adapter;
    private List<GroupEaseUser> data;
    private EditText etContent;
    private Call<StatusResult> mCall;
    /**
     * Numeric id taken from the server response in setData; it stays 0 until the first detail
     * response arrives, and it is the value the QR code link carries.
     */
    private int mGroupId;
    private String mGroupAvatar;
    /**
     * Group icon decoded by Glide in setData and drawn into the QR code; it is null until that
     * load completes.
     */
    private Bitmap mHeadBitmap;
    /**
     * Side length in pixels of the generated QR image, set in onCreate.
     */
    private int mQRCodeImgWidth;
    private LoadingDialog mLoading;
    private GroupDetailBean.ObjectBean mGroupObj;
    /**
     * Static handle to the most recently created instance, assigned in onCreate.
     */
    public static GroupJoinActivity instance;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_group_join);
        instance = this;
        initGroup();
        // The detail request is asynchronous, so its response is handled after initGridView below
        // has created data and adapter, which setData writes into.
        getGroupDetail();
        initGridView();
        updateGroup();
        // Integer division runs first: a 1080-pixel-wide window gives 1080/10 = 108, and 108 * 7 =
        // 756 pixels, about 70% of the width.
        mQRCodeImgWidth = SystemInfoUtils.getWindowsWidth(this)/10*7;
        mTvSubmit.setText("加入群");
    }

    private void initGroup() {
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Requests the group details again each time the screen returns to the foreground.
        updateGroup();
    }

    private void initGridView() {
        data = new ArrayList<>();
        adapter = new GroupDetailAdapter(this, data);
        mGvMembers.setAdapter(adapter);

        // 如果可以 判断是群主 长按删除群成员
        if (isOwner) {
            mGvMembers.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
                @Override
                public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                    data.get(position).setDelete(true);
                    adapter.notifyDataSetChanged();
                    return true;
                }
            });
        }

        mGvMembers.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (data != null && data.size() < position) {
                }
            }
        });

        adapter.setIconClick(new GroupDetailAdapter.onIconClick() {
            @Override
            public void onAddClick(int position) {

            }

            @Override
            public void onDeleteClick(int position) {

            }
        });
        // 详情
        mGvMembers.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (mGroupObj != null && mGroupObj.getMembers()!=null) {
                    showMemberDetails(mGroupObj.getMembers().get(position));
                }
            }
        });
    }

    private void refreshMembers() {
    }

    /**
     * 显示群组详情
     */
    void getGroupDetail(){
        // Sends the session id from preferences together with the parsed group id. Only a non-null
        // result with status 1 updates the screen, and the failure and afterRequest hooks do
        // nothing here.
        Call<GroupDetailResult> call = userBiz.groupDetail(new SessionAndIdParam(Long.parseLong(myGroupId),myPrefs.sessionId().get()));
        call.enqueue(new MyCallback<GroupDetailResult>(this,call) {
            @Override
            public void onSuccessRequest(GroupDetailResult result) {
                if (result!=null && result.getStatus() ==1) {
                    setData(result.getData().getObject());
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
     * Everything shown is rebuilt from the response. data is cleared first, so repeated detail
     * responses replace the member list instead of appending to it.
     */
    private void setData(GroupDetailBean.ObjectBean object) {
        mGroupObj = object ;
        mGroupAvatar = mGroupObj.getIcon();
        setTitleText(object.getName());
        mGroupId = object.getId();//群Id
        String icon = object.getIcon();
        Glide.with(this).load(icon).bitmapTransform(new GlideCircleTransform(this))
                .error(R.drawable.ic_default_group_avatar).into(mIvAvatar);
        // A second load keeps a center-cropped bitmap of the same icon for the QR code centre; it
        // is only stored, not displayed.
        Glide.with(this).load(icon).asBitmap().centerCrop().into(new SimpleTarget<Bitmap>() {
            @Override
            public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                mHeadBitmap = resource;
            }
        });
        int memberCount = 0;
        data.clear();
        if (object.getMembers()!=null) {
            memberCount = object.getMembers().size();
            // Each member becomes a GroupEaseUser keyed and nicknamed by user name, in server
            // order, so grid positions line up with getMembers().
            for (int i = 0; i < object.getMembers().size(); i++) {
                GroupEaseUser guser = new GroupEaseUser(object.getMembers().get(i).getUserName());
                guser.setAvatar(object.getMembers().get(i).getUserIcon());
                guser.setNick(object.getMembers().get(i).getUserName());
                data.add(guser);
            }
        }

        if (isOwner) {
            GroupEaseUser guser = new GroupEaseUser("isowner");
            guser.setOwner(true);
        }
        adapter.notifyDataSetChanged();
        // 如果自己是群成员 要不要加入群 按钮 隐藏
        boolean isGroupMember = object.getStatus() == 0 ? false : true;
        mSubmitView.setVisibility(isGroupMember ?View.GONE :View.VISIBLE);
        // For example, 5 members gives 共5人; with no member list the count stays 0.
        mTvMemberNum.setText("共"+memberCount +"人");

        // A null or empty description is shown as an empty string.
        String s = TextUtils.isEmpty(object.getDescription())?"":object.getDescription();
        mTvGroupDesc.setText(s);
    }

    protected void updateGroup() {
        // The worker thread only posts getGroupDetail back to the UI thread, so the request itself
        // starts from the main thread; the catch hides the base class's dialog if posting throws.
        new Thread(new Runnable() {
            public void run() {
                try {
                    GroupJoinActivity.this.runOnUiThread(new Runnable() {
                        public void run() {
                            GroupJoinActivity.this.getGroupDetail();
                        }
                    });
                } catch (Exception e) {
                    GroupJoinActivity.this.runOnUiThread(new Runnable() {
                        public void run() {
                            hideDialog();
                        }
                    });
                }
            }
        }).start();
    }

    @Click(resName = {"iv_back", "submitView","iv_qrcode","ll_group_desc"})
    void onViewClick(View view) {
        // Dispatches on the clicked view's id, one branch for each of the four views bound by the
        // annotation.
        int i1 = view.getId();
        if (i1 == R.id.iv_back) {//返回
            finish();
        } else if (i1 == R.id.submitView) {//加入群
            showJoinDialog(getHint(),mGroupAvatar);
        }else if (i1 == R.id.iv_qrcode){
            // Builds the download link for this group and turns it into a QR image.
            getQRcode("http://www.qrhost.example/app/download/index.html?groupId="+ mGroupId);
        }else if (i1 == R.id.ll_group_desc) {//显示群简介
            showGroupDesc();
        }
    }

    private void showGroupDesc() {
        // Falls back to empty text when the details have not loaded yet.
        String s = mGroupObj!=null?mGroupObj.getDescription():"";
        GroupDescActivity_.intent(this)
                .content(s)
                .start();
    }

    private String getHint() {
        return "请输入信息～";
    }

    private void joinGroup() {
        // If myGroupId is not a valid long, the exception is only printed and the request is still
        // sent with an empty id list.
        List<Long> groupIds = new ArrayList<>();
        try {
            groupIds.add(Long.parseLong(myGroupId));
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        // etContent exists only after showJoinDialog has run; otherwise the previous mJoinContent,
        // which starts empty, is sent.
        if (etContent != null) {
            mJoinContent = etContent.getText().toString();
        }

        GroupApplyParam param = new GroupApplyParam(myPrefs.sessionId().get());
        param.setContent(mJoinContent);
        param.setGroupIds(groupIds);

        // The loading dialog is created once and reused across repeated join attempts.
        if (mLoading == null) {
            mLoading = new LoadingDialog(this);
        }
        mLoading.show();
        mCall = userBiz.groupApply(param);
        mCall.enqueue(new MyCallback<StatusResult>(this,mCall) {
            @Override
            public void onSuccessRequest(StatusResult result) {
                // Success needs both a data object and status 1, after which the activity closes;
                // any other reply shows the server message.
                if (result.getData()!=null && result.getData().getStatus() ==1){
                    MyToastUtils.showToast("成功发送申请");
                    finish();
                }else{
                    MyToastUtils.showToast(result.getMsg());
                }
            }

            @Override
            public void afterRequest() {
                // afterRequest and onFailureRequest both dismiss the loading dialog, so it closes
                // whichever way the request ends.
                mLoading.dismiss();
            }

            @Override
            public void onFailureRequest(Call<StatusResult> call, Throwable t) {
                mLoading.dismiss();
            }
        });
    }

    void getQRcode(final String code){
        // The file name depends only on myGroupId, so every request for the same group writes to
        // the same file.
        String path = getFileRoot(this);
        //二维码保存路径
        final String filePath = path + File.separator + "besafe_groupId_" + myGroupId + ".jpg";

        //判断该二维码图片文件是否存在
        File file=new File(filePath);
        // An existing file is deleted so the saved image always reflects the current link and
        // icon.
        if(file.exists()){
            Log.e("aaa","二维码已经存在");
            //删除重新生成二维码
            file.delete();
            Log.e("aaa","wenjian删除了");
        }
        Log.e("aaa","二维码重新生成");
        new Thread(new Runnable() {
            @Override
            public void run() {
                // QR generation and file writing run off the UI thread. mHeadBitmap is passed as
                // it stands at this moment, which is null if the icon has not loaded yet; only a
                // true return leads to the dialog.
                boolean flag = QRCodeUtil.createQRImage(code, mQRCodeImgWidth,mQRCodeImgWidth, mHeadBitmap,filePath);
                if (flag){
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            showQRpic(filePath);
                        }
                    });
                }
            }
        }).start();
    }

    private void showQRpic(String filePath){
        Log.e("aaa",filePath+"  filepath");
        // Size is set after show(): on a 1080-pixel window the width is 864, and the height is 864
        // * 1.2 = 1036.8, truncated to 1036.
        final CustomDialog dialog = new CustomDialog(this, R.style.customDialog, R.layout.dialog_qrcode);
        dialog.show();
        WindowManager.LayoutParams layoutParams = dialog.getWindow().getAttributes();
        dialog.getWindow().setGravity(Gravity.CENTER);
        layoutParams.width = (int) (SystemInfoUtils.getWindowsWidth( this ) * 0.8);
        layoutParams.height = (int)(layoutParams.width * 1.2f); //微调高度
        dialog.getWindow().setAttributes(layoutParams);

        ImageView icon = (ImageView) dialog.getCustomView().findViewById(R.id.iv_qricon);
        ImageView avatar = (ImageView) dialog.getCustomView().findViewById(R.id.iv_avatar);
        // Glide loads the generated file by its path; the error drawable appears if the file
        // cannot be read.
        Glide.with(this)
                .load(filePath)
                .error(R.drawable.ic_list_item_default)
                .into(icon);
        if (mGroupObj!=null && mGroupObj.getIcon()!=null) {
            Glide.with(this)
                    .load(mGroupObj.getIcon())
                    .error(R.drawable.ic_group_avatar)
                    .into(avatar);
        }
    }

    /**
     * Uses the app-specific external files directory when storage is mounted and that directory is
     * returned; otherwise it uses internal app storage.
     */
    private String getFileRoot(Context context) {
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {//判断外存储是否可用
            File external = context.getExternalFilesDir(null);
            if (external != null) {
                return external.getAbsolutePath();
            }
        }
        //没外存储就用内存
        return context.getFilesDir().getAbsolutePath();
    }

    private void showJoinDialog(String hint, String icon) {
        // Sized like the QR dialog but at 70% of the window width, for example 756 pixels on a
        // 1080-pixel window, with the height wrapping its content.
        final CustomDialog dialog = new CustomDialog(this, R.style.customDialog, R.layout.dialog_apply_friend);
        dialog.show();
        WindowManager.LayoutParams layoutParams = dialog.getWindow().getAttributes();
        dialog.getWindow().setGravity(Gravity.CENTER);
        layoutParams.width = (int) (SystemInfoUtils.getWindowsWidth( this ) * 0.7);//设置宽度
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialog.getWindow().setAttributes(layoutParams);

        ImageView ivAvatar = (ImageView) dialog.getCustomView().findViewById(R.id.iv_avatar);
        // Stored in a field so joinGroup can read the text typed here after the dialog closes.
        etContent = (EditText) dialog.getCustomView().findViewById(R.id.et_content);
        etContent.setHint(hint);

        TextView tvConfirm = (TextView) dialog.getCustomView().findViewById(R.id.tv_confirm);
        tvConfirm.setSelected(true);

        TextView tv_cancel = (TextView) dialog.getCustomView().findViewById(R.id.tv_cancel);

        TextView tvName= (TextView) dialog.getCustomView().findViewById(R.id.tv_name);
        String groupName = "";
        if (mGroupObj!=null) {
            groupName = mGroupObj.getName();
        }
        tvName.setText(groupName);
        // An empty icon URL loads the bundled default directly; otherwise the same default serves
        // as placeholder and error image while the URL loads.
        if (isEmptyText(icon)) {
            Glide.with(this)
                    .load(R.drawable.ic_group_avatar)
                    .bitmapTransform(new GlideCircleTransform(this))
                    .into(ivAvatar);
        } else {
            Glide.with(this)
                    .load(icon)
                    .error(R.drawable.ic_group_avatar)
                    .placeholder(R.drawable.ic_group_avatar)
                    .bitmapTransform(new GlideCircleTransform(this))
                    .into(ivAvatar);
        }

        tv_cancel.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        tvConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismissing first does not lose the typed text, because etContent still
                // references the EditText that joinGroup reads.
                dialog.dismiss();
                joinGroup();
            }
        });
        dialog.show();
    }

    //显示成员详情
    private void showMemberDetails(GroupDetailBean.MembersBean member){
        // Opens the contact detail screen with the member's user id and user name.
        ContactDetailActivity_.intent( this )
                .contactUserID(member.getUserId())
                .userName(member.getUserName())
                .start();
    }
}
