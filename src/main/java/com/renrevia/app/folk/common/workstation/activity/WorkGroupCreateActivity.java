/*
 * Creates a work group from a name, an optional brief, a chosen region and an optional avatar,
 * then chains the follow-up steps from the confirm tap. A tap on confirm validates the form,
 * uploads the avatar if one was picked, and saves the group with the uploaded URL as its icon. It
 * then reloads the group's details, opens the member selector, adds any chosen members and opens
 * the group chat. Fields such as mGroupId, mGroupName, mThirdParty, mIcon and code carry values
 * from one asynchronous step to the next, so each step relies on the earlier ones having filled
 * them.
 */
package com.renrevia.app.folk.common.workstation.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.renrevia.app.folk.common.R;
import com.renrevia.app.folk.common.bean.FileBean;
import com.renrevia.app.folk.common.bean.FileInfo;
import com.renrevia.app.folk.common.bean.FrindListBean;
import com.renrevia.app.folk.common.bean.ImageModel;
import com.renrevia.app.folk.common.bean.contacts.GroupDetailBean;
import com.renrevia.app.folk.common.bean.group.GroupTypeList;
import com.renrevia.app.folk.common.bean.task.UpFile;
import com.renrevia.app.folk.common.chatui.timchat.chat.ChatActivity;
import com.renrevia.app.folk.common.common.DialogService;
import com.renrevia.app.folk.common.net.MyCallback;
import com.renrevia.app.folk.common.net.param.GroupCreateParam;
import com.renrevia.app.folk.common.net.param.SessionAndIdParam;
import com.renrevia.app.folk.common.net.param.group.GroupMemberAddParam;
import com.renrevia.app.folk.common.net.result.GroupDetailResult;
import com.renrevia.app.folk.common.net.result.StatusResult;
import com.renrevia.app.folk.common.net.result.group.GroupCreateStatusResult;
import com.renrevia.app.folk.common.ui.activity.BaseCreateActivity;
import com.renrevia.app.folk.common.ui.activity.GroupMemberSelectorActivity_;
import com.renrevia.app.folk.common.utils.ButtonFastClick;
import com.renrevia.app.folk.common.utils.CompressImageUtil;
import com.renrevia.app.folk.common.utils.EditTextManager;
import com.renrevia.app.folk.common.utils.GlideCircleTransform;
import com.renrevia.app.folk.common.utils.JsonParser;
import com.renrevia.app.folk.common.utils.MyToastUtils;
import com.renrevia.app.folk.common.utils.Utils;
import com.renrevia.app.folk.common.workstation.bean.ZzjgBean;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

import retrofit2.Call;

/**
 * 创建群
 */
@EActivity(resName = "activity_create_work_group")
public class WorkGroupCreateActivity extends BaseCreateActivity {

    private static final String TAG = WorkGroupCreateActivity.class.getSimpleName();

    @ViewById(resName = "et_name")
    EditText mEtName;
    @ViewById(resName = "et_brief")
    EditText mEtBrief;

    @ViewById(resName = "iv_avatar")
    ImageView mIvAvatar;
    @ViewById(resName = "tv_resigon")
    TextView tv_resigon;
    @ViewById(resName = "tv_confirm")
    View tv_confirm;

    /**
     * Not read or written anywhere in this class's shown methods.
     */
    private List<GroupTypeList.GroupTypeBean> mCategories
            = new ArrayList<>();
    /**
     * Upper bound for the brief; checkParams also requires at least 2 characters when a brief is
     * given.
     */
    private static final int MAX_DESC_LEN = 80;
    /**
     * Name bounds apply to the trimmed text, so "  ab " counts as 2 characters and passes.
     */
    private static final int MAX_NAME_LEN = 10;
    private static final int MIN_NAME_LEN = 2;
    private String mThirdParty;
    /**
     * Avatar candidates; only the entry at index 0 is shown, uploaded and used as the icon.
     */
    private List<FileBean> mNeedUploadImageList = new ArrayList<>();
    /**
     * Set to the uploaded avatar URL just before submitGroup runs; stays empty when no picture was
     * chosen.
     */
    private String mIcon = "";// 群头像图标

    /**
     * Request code for the member selector, matched again in onActivityResult.
     */
    private static final int SELECT_MEMBER = 8888;

    /**
     * Passed to both the member selector and the chat screen.
     */
    private int mGroupUserId;
    /**
     * Filled from the save response and later used by addMembers and goChat.
     */
    private long mGroupId;

    private String mGroupName;
    /**
     * Created on the first upload and reused for later ones.
     */
    private HttpUtils httpUtils;
    /**
     * Department code from the region pick; sent as the group's code on save.
     */
    private String code;
    /**
     * Last region picked, handed back to the region chooser when it is opened again.
     */
    private ZzjgBean bean;

    @AfterViews
    void onInit() {
        // Both editors get the same limits that checkParams enforces on confirm.
        EditTextManager editTextManager = new EditTextManager(mEtName, MAX_NAME_LEN);
        editTextManager.init();
        EditTextManager descManager = new EditTextManager(mEtBrief, MAX_DESC_LEN);
        descManager.init();
    }

    @Override
    protected void onDestroy() {
        // Closes any open loading dialog before the activity is torn down.
        closeLoading();
        super.onDestroy();
    }

    //刷新头像
    private void refreshView() {
        // An empty list leaves the current avatar image untouched.
        if (mNeedUploadImageList != null && !mNeedUploadImageList.isEmpty()) {
            FileBean fileBean = mNeedUploadImageList.get(0);
            if (!TextUtils.isEmpty(fileBean.getFilePath())) {
                Glide.with(this)
                        .load(fileBean.getFilePath())
                        .bitmapTransform(new GlideCircleTransform(this))
                        .into(mIvAvatar);
            } else {
                // An entry with an empty path shows the default group avatar, still cropped to a
                // circle.
                Glide.with(this)
                        .load(R.drawable.ic_default_group_avatar)
                        .bitmapTransform(new GlideCircleTransform(this))
                        .into(mIvAvatar);
            }
        }
    }

    @Click(resName = {"iv_back", "tv_confirm", "iv_avatar", "ll_open", "resigon_layout"})
    void onClickView(View v) {
        int id = v.getId();
        if (id == R.id.iv_back) {
            finish();
        } else if (id == R.id.tv_confirm) {
            if (checkParams()) {
                createGroup();
            }
        } else if (id == R.id.resigon_layout) {
            // The region result comes back with result code 1100, which onActivityResult reads
            // regardless of the request code.
            RegionChooseActivity_.intent(this).bean(bean).startForResult(1100);
        } else if (id == R.id.iv_avatar) {
            toggleImageOptions();
        }
    }

    /**
     * 选择成员
     */
    private void selectMember(long groupId, boolean isAddMember) {
        // Selection ends with a SELECT_MEMBER result, handled by updateMember.
        GroupMemberSelectorActivity_.intent(this)
                .groupId(groupId)//sdk群id
                .groupUserId(mGroupUserId)
                .edit(true)
                .needCallback(true)//完成时是否给点回调
                .isAddMember(isAddMember)//是新建群加成员还是新增群成员
                .isRemoveMember(!isAddMember)//是否是编辑删除群成员
                .selectMemberForNewGroup(true)
                .startForResult(SELECT_MEMBER);
    }

    private boolean checkParams() {
        // A second tap in quick succession returns false, so no second save starts.
        if (ButtonFastClick.isFastDoubleClickLong()) return false;
        // 1. 判断标题长度
        if (isEmptyText(mEtName)) {
            MyToastUtils.showToast("请输入群名称");
            return false;
        }
        String s = mEtName.getText().toString().trim();
        // Name length is measured after trimming; a 1-character or 11-character name is rejected.
        if (s.length() < MIN_NAME_LEN || s.length() > MAX_NAME_LEN) {
            MyToastUtils.showToast("请输入群名称（2-10个字）");
            return false;
        }
        // The raw, untrimmed name goes through the shared text check, which returns false when it
        // rejects the text.
        if (!EditTextManager.checkText(this, mEtName.getText().toString())) {
            return false;
        }

        // 选择区域
        if (isEmptyText(tv_resigon)) {
            MyToastUtils.showToast("请选择区域");
            return false;
        }
        // An empty brief is allowed; any non-empty brief must be between 2 and 80 characters.
        if (!isEmptyText(mEtBrief)) {
            s = mEtBrief.getText().toString();
            if (s.length() < 2 || s.length() > MAX_DESC_LEN) {
                MyToastUtils.showToast("请输入0-80个字");
                return false;
            }
            if (!EditTextManager.checkText(this, mEtBrief.getText().toString())) return false;
        }
        return true;
    }

    private void createGroup() {
        // Confirm stays disabled while requests run; the failure paths and the save response turn
        // it back on.
        tv_confirm.setClickable(false);
        showLoading("");
        // With an avatar, saving waits for the upload callback; without one, the group is saved at
        // once.
        if (mNeedUploadImageList.size() > 0) {
            FileBean f = mNeedUploadImageList.get(0);
            upload(getRequestParams(f), mNeedUploadImageList, 0);
        } else {
            submitGroup();
        }
    }

    /**
     * 提交创建群
     */
    private void submitGroup() {
        // Read again here because this can run after the upload finishes.
        String groupName = mEtName.getText().toString();//群名称
        // 创建群
        GroupCreateParam param = new GroupCreateParam(myPrefs.sessionId().get());
        param.setName(groupName);//groupName
        param.setDescription(mEtBrief.getText().toString());//记录
        param.setGroupCategory(0);//0内部群，1外部群
        param.setValidate(1);//加群验证：0不允许，1允许
        param.setIcon(mIcon);//群图标
        param.setHide(1);//0不可见，1可见
        param.setCode(code);//部门编码
        // Shown again because the upload callback may already have closed the dialog.
        showLoading("");
        Call<GroupCreateStatusResult> call = userBiz.groupSave(param);
        call.enqueue(new MyCallback<GroupCreateStatusResult>(this, call) {
            @Override
            public void onSuccessRequest(GroupCreateStatusResult result) {
                closeLoading();
                tv_confirm.setClickable(true);
                // A non-zero status means the group was created; otherwise the server message is
                // shown and the flow stops.
                if (result.getData() != null && result.getData().getStatus() != 0) {
                    MyToastUtils.showToast("成功创建群,正在更新群信息！");
                    long groupId = result.getData().getGroupId();
                    // Stored for goChat and addMembers, which run after the member selector
                    // returns.
                    mGroupId = groupId;
                    mGroupName = groupName;
                    mThirdParty = result.getData().getThirdParty();
                    String thirdParty = result.getData().getThirdParty();
                    updateGroupInfo(groupId, thirdParty);
                } else {
                    MyToastUtils.showToast(result.getMsg());
                }
            }

            @Override
            public void afterRequest() {
                closeLoading();
            }

            @Override
            public void onFailureRequest(Call<GroupCreateStatusResult> call, Throwable t) {
                closeLoading();
                tv_confirm.setClickable(true);
                MyToastUtils.showToast(t.getMessage());
            }
        });
        addTask(call);
    }

    private void updateGroupInfo(long groupId, String thirdParty) {
        // Fetches the new group's details so they can be saved locally before members are added.
        Call<GroupDetailResult> call = userBiz.groupDetail(new SessionAndIdParam(groupId, myPrefs.sessionId().get()));
        call.enqueue(new MyCallback<GroupDetailResult>(this, call) {
            @Override
            public void onSuccessRequest(GroupDetailResult result) {
                closeLoading();
                if (result.getData() != null) {
                    GroupDetailBean.ObjectBean obj = result.getData().getObject();
                    updateToDb(obj);
                }
                // 同步成功后，拉起群选人界面
                selectMember(groupId, true);
            }

            @Override
            public void afterRequest() {
                closeLoading();
            }

            @Override
            public void onFailureRequest(Call<GroupDetailResult> call, Throwable t) {
                closeLoading();
                // A failed detail fetch still moves on to member selection, so group creation is
                // not blocked by it.
                selectMember(groupId, true);
            }
        });
        addTask(call);
    }

    private void upload(RequestParams params, List<FileBean> reqList, int index) {
        if (httpUtils == null) {
            httpUtils = new HttpUtils();
        }

        // Multipart POST to the upload endpoint; the response is parsed as an UpFile.
        httpUtils.send(HttpRequest.HttpMethod.POST, "http://upload.example:8080/backend/util/upload", params, new RequestCallBack<String>() {
            @Override
            public void onFailure(HttpException e, String s) {
                e.printStackTrace();
                hideDialog();
                tv_confirm.setClickable(true);
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                UpFile bean = JsonParser.getJson(responseInfo.result.toString(), UpFile.class);
                // A missing body, a status other than 1, or a reply with no file names ends the
                // flow here, closing the loading dialog and turning the confirm button back on.
                boolean uploaded = false;
                if (bean != null && bean.getStatus() == 1) {
                    List<String> resUrls = null;
                    if (bean.getData() != null) {
                        resUrls = bean.getData().getFileNames();
                    }
                    // Only the first returned file name is used, and it is stored on the entry at
                    // the given index.
                    if (resUrls != null && resUrls.size() > 0 && reqList != null) {
                        String url = resUrls.get(0);
                        FileBean fileBean = reqList.get(index);
                        fileBean.setUrl(url);
                        fileBean.setUpload(true);
                        uploaded = true;
                        // The group is saved only when the list is the activity's own avatar list
                        // and isUploadedAll reports true; the URL also becomes the group icon.
                        if (mNeedUploadImageList == reqList && isUploadedAll(reqList)) {
                            mIcon = url;
                            submitGroup();
                        }
                    }
                }
                if (!uploaded) {
                    hideDialog();
                    tv_confirm.setClickable(true);
                }
            }

            @Override
            public void onStart() {
                super.onStart();
                if (index == 0) {

                }
            }
        });
    }

    private void updateCameraImage(Intent data) {
        // Uses the camera file held by the base class and skips it unless the path is set and the
        // length is above 5.
        if (file.getPath() != null && file.length() > 5) {
            FileBean filebean = new FileBean(file.getPath());
            filebean.setFilePath(file.getPath());
            filebean.category = FileInfo.FileCategory.Picture;

            // The stored path is replaced by the path of the copy returned by
            // CompressImageUtil.scal, and that copy is what gets uploaded.
            filebean.setFilePath(CompressImageUtil.scal(file.getPath()).getPath());
            filebean.getFilePath();
            filebean.setUpload(false);
            syncUploadFileData(mNeedUploadImageList, filebean, 1);
        }
        refreshView();
    }

    private void updateImage(Intent data) {
        // Gallery results arrive as a serializable "images" list; each picture keeps its original
        // path and gets a compressed path.
        List<ImageModel> imageModels = (List<ImageModel>) data.getSerializableExtra("images");
        for (int i = 0; i < imageModels.size(); i++) {
            ImageModel image = imageModels.get(i);
            String originPath = image.getImagePath();
            String compressPath = CompressImageUtil.scal(originPath).getPath();
            FileBean fileBean = new FileBean(originPath);
            fileBean.setCompressPath(compressPath);
            fileBean.category = FileInfo.FileCategory.Picture;
            syncUploadFileData(mNeedUploadImageList, fileBean, 1);
        }
        refreshView();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Camera and member results use RESULT_OK, gallery uses result code 2 and the region
        // chooser uses result code 1100.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 5:
                    // The previous picture is dropped so the new one becomes the only candidate at
                    // index 0.
                    mNeedUploadImageList.clear();
                    updateCameraImage(data);
                    break;
                case SELECT_MEMBER:
                    updateMember(data);
                    break;
            }
        } else if (resultCode == 2) {
            if (requestCode == 2) {
                // Same reset for gallery picks, which replace any earlier choice.
                mNeedUploadImageList.clear();
                updateImage(data);
            }
        } else if (resultCode == 1100) {
            ZzjgBean bean = (ZzjgBean) data.getSerializableExtra("zzjg");
            // A missing "zzjg" extra leaves the region label, code and bean as they were.
            if (bean != null) {
                tv_resigon.setText(bean.name);
                code = bean.code;
                this.bean = bean;
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    private void updateMember(Intent data) {
        ArrayList<FrindListBean.ListBean> members = null;
        if (data.hasExtra("OBJECT")) {
            members = (ArrayList<FrindListBean.ListBean>) data.getSerializableExtra("OBJECT");
        }
        // 添加新的群成员
        if (members != null && members.size() > 0) {
            addMembers(mGroupId, members);
        } else {
            goChat();
        }
    }

    private void goChat() {
        // Opens the group chat with the ids and name saved after the group was created, then
        // closes this screen.
        Intent intent = new Intent(this, ChatActivity.class);
        intent.putExtra("chatType", 2);
        intent.putExtra("group_user_id", mGroupUserId);
        intent.putExtra("group_name", mGroupName);
        intent.putExtra("my_app_group_id", mGroupId);
        intent.putExtra("userId", mThirdParty);
        startActivity(intent);
        finish();
    }

    /**
     * 往群组添里添加成员
     *
     * @param groupId      群组id
     * @param selectedData 要添加的联系人数据
     */
    private void addMembers(long groupId, ArrayList<FrindListBean.ListBean> selectedData) {
        // Sends the ids of every chosen contact in a single add request.
        showLoading("");
        GroupMemberAddParam param = new GroupMemberAddParam(myPrefs.sessionId().get());
        param.setGroupId(groupId);
        List<Long> userIds = new ArrayList<>();
        for (FrindListBean.ListBean bean : selectedData) {
            userIds.add(Long.valueOf(bean.getId()));
        }
        param.setUserIds(userIds);
        Call<StatusResult> call = userBiz.groupAddMember(param);
        call.enqueue(new MyCallback<StatusResult>(this, call) {
            @Override
            public void onSuccessRequest(StatusResult result) {
                // Success opens the chat; afterRequest then closes the loading dialog and this
                // screen.
                MyToastUtils.showToast("修改群成员成功");
                goChat();
            }

            @Override
            public void afterRequest() {
                closeLoading();
                finish();
            }

            @Override
            public void onFailureRequest(Call<StatusResult> call, Throwable t) {
                // On failure the error is shown and the screen closes without opening the chat.
                closeLoading();
                Utils.showErrorToast(t);
                finish();
            }
        });
        addTask(call);
    }

    private void toggleImageOptions() {
        // Hides the keyboard first so it does not stay over the option dialog.
        hideSoftKeyBoard(mEtBrief);
        DialogService dialogService = new DialogService();
        String[] options = getResources().getStringArray(R.array.pick_picture);
        dialogService.showOptionDialog(this, Arrays.asList(options), new DialogService.OptionCallback() {
            @Override
            public void onCallback(int position) {
                // Option 0 opens the camera and option 1 opens the gallery; any other position
                // does nothing.
                if (position == 0) {
                    openCamera();
                } else if (position == 1) {
                    openGallery(null, 1);
                }
            }
        });
    }

}
