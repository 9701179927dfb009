/*
 * Runs the screen for creating a group and then adding its first members. The screen loads group
 * categories, limits name and brief lengths, and lets the user pick one avatar from camera or
 * gallery. On confirm, checkParams validates the form, then createGroup uploads any avatar by HTTP
 * POST and passes its URL to submitGroup as the icon. Group creation then chains a detail fetch
 * and the member selector. The selector's result either adds members or opens group chat directly.
 * The fields mGroupId, mThirdParty and mGroupName are set on creation and read later by
 * updateMember and goChat.
 */
package com.renrevia.app.folk.common.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.renrevia.app.folk.common.R;
import com.renrevia.app.folk.common.adapter.CategoriesAdapter;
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
import com.renrevia.app.folk.common.net.param.SessionParam;
import com.renrevia.app.folk.common.net.param.group.GroupMemberAddParam;
import com.renrevia.app.folk.common.net.result.GroupDetailResult;
import com.renrevia.app.folk.common.net.result.StatusResult;
import com.renrevia.app.folk.common.net.result.group.GroupCreateStatusResult;
import com.renrevia.app.folk.common.net.result.group.GroupTypeResult;
import com.renrevia.app.folk.common.utils.ButtonFastClick;
import com.renrevia.app.folk.common.utils.CompressImageUtil;
import com.renrevia.app.folk.common.utils.EditTextManager;
import com.renrevia.app.folk.common.utils.GlideCircleTransform;
import com.renrevia.app.folk.common.utils.JsonParser;
import com.renrevia.app.folk.common.utils.MyToastUtils;
import com.renrevia.app.folk.common.utils.Utils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

import retrofit2.Call;

@EActivity(resName = "activity_group_create_group")
public class GroupCreateGroupActivity extends BaseCreateActivity {
    private static final String TAG = GroupCreateGroupActivity.class.getSimpleName();
    /**
     * Request code for the member selector; onActivityResult routes results with this code to
     * updateMember.
     */
    private static final int SELECT_MEMBER = 8888;

    /**
     * Bounds on trimmed group name length, checked in checkParams; MAX_NAME_LEN also caps typing
     * through EditTextManager.
     */
    private static final int MAX_NAME_LEN = 10;
    private static final int MAX_DESC_LEN = 80;
    private static final int MIN_NAME_LEN = 2;

    @ViewById(resName = "iv_avatar")
    ImageView mIvAvatar;

    @ViewById(resName = "et_name")
    EditText mEtName;

    @ViewById(resName = "tv_type")
    TextView mTvCategory;

    @ViewById(resName = "et_brief")
    EditText mEtBrief;

    @ViewById(resName = "lv_category")
    ListView mLvCategory;

    @ViewById(resName = "ll_open")
    View mLlOpen;

    @ViewById(resName = "tv_confirm")
    View tv_confirm;

    /**
     * Shared by the category list view and the option dialog; getCategories replaces its contents
     * in place, so adapters and listeners holding this same list see updates.
     */
    private List<GroupTypeList.GroupTypeBean> mCategories = new ArrayList<>();

    private CategoriesAdapter mAdapter;
    /**
     * Avatar picks waiting for upload; onActivityResult clears it before each new pick, and
     * refreshView and createGroup read only its first item.
     */
    private List<FileBean> mNeedUploadImageList = new ArrayList<FileBean>();
    private Call<GroupTypeResult> mCategoryCall;
    private String mGroupCategory;  //群分类名称
    private int mGroupCategoryId;  ///群分类id
    private long mGroupId;
    private int mGroupUserId;
    private String mThirdParty;
    private String mGroupName;
    /**
     * Starts empty, so a group created without an avatar is submitted with an empty icon; set to
     * the uploaded URL before submitGroup runs.
     */
    private String mIcon = "";

    /**
     * Created lazily on the first upload and reused for later ones.
     */
    private HttpUtils httpUtils;

    @AfterViews
    void onInit() {
        // Loads categories quietly (show=false) so a later tap on the category row can open the
        // dialog without waiting.
        getCategories(false);
        EditTextManager editTextManager = new EditTextManager(mEtName, MAX_NAME_LEN);
        editTextManager.init();

        EditTextManager descManager = new EditTextManager(mEtBrief, MAX_DESC_LEN);
        descManager.init();

        // Starts in the selected state, which submitGroup turns into hide=0.
        mLlOpen.setSelected(true);
    }

    @Override
    protected void onDestroy() {
        // Dismisses any loading dialog before the activity is torn down, so none outlives it.
        closeLoading();
        super.onDestroy();
    }

    private void refreshView() {
        // Does nothing when no avatar was picked, leaving the layout's default image in place.
        if (mNeedUploadImageList != null && !mNeedUploadImageList.isEmpty()) {
            FileBean fileBean = mNeedUploadImageList.get(0);
            if (!TextUtils.isEmpty(fileBean.getFilePath())) {
                Glide.with(this)
                        .load(fileBean.getFilePath())
                        .bitmapTransform(new GlideCircleTransform(this))
                        .into(mIvAvatar);
            } else {
                Glide.with(this)
                        .load(R.drawable.ic_default_group_avatar)
                        .bitmapTransform(new GlideCircleTransform(this))
                        .into(mIvAvatar);
            }
        }
    }

    @Click(resName = {"iv_back", "tv_confirm", "category_layout", "iv_avatar", "ll_open"})
    void onClickView(View v) {
        // Compares against generated ids, so every id listed in the Click annotation needs a
        // branch here to have any effect.
        int i = v.getId();
        if (i == R.id.iv_back) {
            finish();
        } else if (i == R.id.tv_confirm) {
            if (checkParams()) {
                createGroup();
            }
        } else if (i == R.id.category_layout) {
            // Categories already loaded open the dialog at once; otherwise they are fetched with
            // show=true, and the dialog opens when the response arrives.
            if (mCategories.size() > 0) {
                toggleCategoryOptions();
            } else {
                getCategories(true);
            }
        } else if (i == R.id.iv_avatar) {
            toggleImageOptions();
        } else if (i == R.id.ll_open) {
            mLlOpen.setSelected(!mLlOpen.isSelected());
        }
    }

    private boolean checkParams() {
        boolean canCreate = false;
        // A fast repeated tap returns false without any toast, so a double tap cannot start two
        // creations.
        if (!ButtonFastClick.isFastDoubleClickLong()) {
            if (isEmptyText(mEtName)) {
                MyToastUtils.showToast("请输入群名称");
            } else if (mEtName.getText().toString().trim().length() < MIN_NAME_LEN || mEtName.getText().toString().trim().length() > MAX_NAME_LEN) {
                MyToastUtils.showToast("请输入群名称（2-10个字）");
            } else if (!EditTextManager.checkText(GroupCreateGroupActivity.this, mEtName.getText().toString())) {

            } else if (isEmptyText(mTvCategory)) {
                MyToastUtils.showToast("请选择群类型");
            } else if (!isEmptyText(mEtBrief)) {
                // Unlike the name, the brief length is counted without trimming.
                if (mEtBrief.getText().toString().length() < 2 || mEtBrief.getText().toString().length() > 80) {
                    MyToastUtils.showToast("请输入2-100个字");
                } else if (!EditTextManager.checkText(GroupCreateGroupActivity.this, mEtBrief.getText().toString())) {

                } else {
                    canCreate = true;
                }
            } else {
                canCreate = true;
            }
        }
        return canCreate;
    }

    private void createGroup() {
        // Stops further confirm taps until a success or failure callback makes the button
        // clickable again.
        tv_confirm.setClickable(false);
        showLoading("");
        // With an avatar, submitGroup runs only from the upload's success callback, so the icon
        // URL is known first.
        if (mNeedUploadImageList.size() > 0) {
            FileBean f = mNeedUploadImageList.get(0);
            RequestParams params = getRequestParams(f);
            upload(params, mNeedUploadImageList, 0);
        } else {
            submitGroup();
        }
    }

    private void submitGroup() {
        final String groupName = mEtName.getText().toString();
        GroupCreateParam param = new GroupCreateParam(myPrefs.sessionId().get());
        param.setName(groupName);
        param.setDescription(mEtBrief.getText().toString());
        param.setGroupCategory(mGroupCategoryId);
        param.setValidate(1);
        param.setIcon(mIcon);
        // The open toggle maps to hide: selected sends 0, unselected sends 1.
        int hide = 1;
        if (mLlOpen.isSelected()) {
            hide = 0;
        }
        param.setHide(hide);
        showLoading("");
        Call<GroupCreateStatusResult> call = userBiz.groupSave(param);
        call.enqueue(new MyCallback<GroupCreateStatusResult>(GroupCreateGroupActivity.this, call) {
            @Override
            public void onSuccessRequest(GroupCreateStatusResult result) {
                closeLoading();
                tv_confirm.setClickable(true);
                // Any non-zero status counts as created; otherwise the server message is shown and
                // the user can retry.
                if (result.getData() != null && result.getData().getStatus() != 0) {
                    //成功创建群
                    MyToastUtils.showToast("成功创建群,正在更新群信息！");
                    final long groupId = result.getData().getGroupId();
                    // Stored for updateMember and goChat, which run after the member selector
                    // returns.
                    mGroupId = groupId;
                    mThirdParty = result.getData().getThirdParty();
                    mGroupName = groupName;
                    // Creation continues by fetching details and then opening the member selector.
                    updateGroupInfo(groupId, result.getData().getThirdParty());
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

    private void updateGroupInfo(final long groupId, final String thirdParty) {
        Call<GroupDetailResult> call = userBiz.groupDetail(new SessionAndIdParam(groupId, myPrefs.sessionId().get()));
        call.enqueue(new MyCallback<GroupDetailResult>(GroupCreateGroupActivity.this, call) {
            @Override
            public void onSuccessRequest(GroupDetailResult result) {
                closeLoading();
                if (result.getData() != null) {
                    GroupDetailBean.ObjectBean obj = result.getData().getObject();
                    // Stores the fetched group details locally through the base class.
                    updateToDb(obj);
                }
                // The selector opens whether or not the detail data was present.
                selectMember(groupId, true);
            }

            @Override
            public void afterRequest() {
                closeLoading();
            }

            @Override
            public void onFailureRequest(Call<GroupDetailResult> call, Throwable t) {
                closeLoading();
                // A failed detail fetch still moves on to member selection, since the group
                // already exists.
                selectMember(groupId, true);
            }
        });
        addTask(call);
    }

    private void getCategories(final boolean show) {
        Call<GroupTypeResult> call = userBiz.groupType(new SessionParam(myPrefs.sessionId().get()));
        call.enqueue(new MyCallback<GroupTypeResult>(GroupCreateGroupActivity.this, call) {
            @Override
            public void onSuccessRequest(GroupTypeResult result) {
                if (result.getData() != null) {
                    List<GroupTypeList.GroupTypeBean> list = result.getData().getList();
                    // An empty or missing list leaves any earlier categories unchanged.
                    if (list != null && list.size() > 0) {
                        mCategories.clear();
                        mCategories.addAll(list);
                    }
                }

                refreshCategoriesView(mCategories);

                if (show) {
                    // With show=true the dialog opens after the refresh, even when the list is
                    // still empty.
                    toggleCategoryOptions();
                }
            }

            @Override
            public void afterRequest() {

            }

            // A failed fetch is silent; a later tap on the category row tries again.
            @Override
            public void onFailureRequest(Call<GroupTypeResult> call, Throwable t) {

            }
        });
    }

    private void refreshCategoriesView(final List<GroupTypeList.GroupTypeBean> list) {
        // Reuses the adapter already on the list view so repeated fetches refresh it instead of
        // creating a new one.
        mAdapter = (CategoriesAdapter) mLvCategory.getAdapter();
        if (mAdapter == null) {
            mAdapter = new CategoriesAdapter(GroupCreateGroupActivity.this, list);
            mLvCategory.setAdapter(mAdapter);
        } else {
            mAdapter.refresh(list);
        }
        // The listener reads the passed list on each click, e.g. tapping position 2 copies that
        // entry's name to the label and stores its name and id.
        mLvCategory.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if ("联防".equals(list.get(position).getName())) {

                }
                mTvCategory.setText(list.get(position).getName());
                mGroupCategory = list.get(position).getName();
                mGroupCategoryId = list.get(position).getId();
            }
        });
    }

    private void upload(final RequestParams params, final List<FileBean> reqList, final int index) {
        if (httpUtils == null) {
            httpUtils = new HttpUtils();
        }
        // Sends the multipart params built by getRequestParams; the callbacks below run when the
        // request completes.
        httpUtils.send(HttpRequest.HttpMethod.POST, "http://backend.upload.example:8080/backend/util/upload", params, new RequestCallBack<String>() {
            @Override
            public void onFailure(HttpException e, String s) {
                e.printStackTrace();
                hideDialog();
                tv_confirm.setClickable(true);
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                UpFile bean = JsonParser.getJson(responseInfo.result.toString(), UpFile.class);
                // Only status 1 with at least one returned file name counts as an upload; the
                // first name becomes this file's URL.
                if (bean.getStatus() == 1) {
                    final List<String> resUrls;
                    if (bean.getData() != null) {
                        resUrls = bean.getData().getFileNames();
                    } else {
                        resUrls = null;
                    }
                    if (resUrls != null && resUrls.size() > 0) {
                        if (reqList != null) {
                            final String url = resUrls.get(0);
                            FileBean b = reqList.get(index);
                            b.setUrl(url);
                            b.setUpload(true);
                            // Submits only when the list uploaded is still the current avatar list
                            // and every entry in it is marked uploaded.
                            if (mNeedUploadImageList == reqList && isUploadedAll(reqList)) {
                                mIcon = url;
                                submitGroup();
                                // Returns here so the loading dialog stays up and confirm stays
                                // disabled while submitGroup runs.
                                return;
                            }
                        }
                    }
                }
                // Any other outcome (bad status, no file names) ends the flow and re-enables
                // confirm.
                closeLoading();
                tv_confirm.setClickable(true);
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
        // Uses the camera output file held by the base class and skips files of 5 bytes or less.
        if (file.getPath() != null && file.length() > 5) {
            FileBean filebean = new FileBean(file.getPath());
            filebean.setFilePath(file.getPath());
            filebean.category = FileInfo.FileCategory.Picture;
            // The compressed copy's path replaces the original path, so refreshView shows and
            // upload sends the compressed image.
            filebean.setFilePath(CompressImageUtil.scal(file.getPath()).getPath());
            filebean.getFilePath();
            filebean.setUpload(false);
            syncUploadFileData(mNeedUploadImageList, filebean, 1);
        }
        refreshView();
    }

    private void updateImage(Intent data) {
        // Assumes the gallery result always carries an "images" list.
        List<ImageModel> imageModels = (List<ImageModel>) data.getSerializableExtra("images");
        for (int i = 0; i < imageModels.size(); i++) {
            ImageModel image = imageModels.get(i);
            String originPath = image.getImagePath();
            // Keeps both paths: the original as the FileBean path and the compressed one as its
            // compress path.
            String compressPath = CompressImageUtil.scal(originPath).getPath();

            FileBean f = new FileBean(originPath);
            f.setCompressPath(compressPath);
            f.category = FileInfo.FileCategory.Picture;
            syncUploadFileData(mNeedUploadImageList, f, 1);
        }
        refreshView();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                // Camera result: the list is cleared first so the new photo replaces any earlier
                // avatar.
                case 5:
                    mNeedUploadImageList.clear();

                    updateCameraImage(data);
                    break;
                case SELECT_MEMBER:
                    updateMember(data);
                    break;
                default:

                    break;
            }
        } else if (resultCode == 2 && requestCode == 2) {
            mNeedUploadImageList.clear();

            updateImage(data);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    private void goChat() {
        Intent intent = new Intent(GroupCreateGroupActivity.this, ChatActivity.class);
        // Opens the new group's chat with the ids saved when the group was created.
        intent.putExtra("chatType", 2);

        intent.putExtra("group_user_id", mGroupUserId);
        intent.putExtra("group_name", mGroupName);
        intent.putExtra("my_app_group_id", mGroupId);
        intent.putExtra("userId", mThirdParty);

        startActivity(intent);

        // Finishes so that going back from chat does not return to the creation form.
        finish();
    }

    private void selectMember(long groupId, boolean isAddMember) {
        // Opens the selector in add mode for a new group; its result comes back to
        // onActivityResult as SELECT_MEMBER.
        GroupMemberSelectorActivity_.intent(this).groupId(groupId)
                .groupUserId(mGroupUserId)
                .edit(true)
                .needCallback(true)
                .isAddMember(isAddMember)
                .isRemoveMember(!isAddMember)
                .selectMemberForNewGroup(true)
                .startForResult(SELECT_MEMBER);
    }

    private void toggleCategoryOptions() {
        // Hides the keyboard so it does not cover the option dialog.
        hideSoftKeyBoard(mEtBrief);
        final DialogService dialogService = new DialogService();
        dialogService.showFixedOptionDialog(this, mCategories, new DialogService.OptionCallback() {
            @Override
            public void onCallback(int position) {
                if (mCategories != null) {
                    // Sets the same name, id and label as a list-view click, so either picker
                    // feeds the id that submitGroup sends.
                    GroupTypeList.GroupTypeBean category = mCategories.get(position);
                    mGroupCategory = category.getName();
                    mGroupCategoryId = category.getId();
                    mTvCategory.setText(mGroupCategory);
                    if ("联防".equals(category.getName())) {

                    }
                }
            }
        });
    }

    private void toggleImageOptions() {
        hideSoftKeyBoard(mEtBrief);
        final DialogService dialogService = new DialogService();
        // Option order comes from the pick_picture array: position 0 opens the camera and position
        // 1 the gallery.
        String[] options = getResources().getStringArray(R.array.pick_picture);
        dialogService.showOptionDialog(this, Arrays.asList(options), new DialogService.OptionCallback() {
            @Override
            public void onCallback(int position) {
                if (position == 0) {
                    openCamera();
                } else if (position == 1) {
                    openGallery(null, 1);
                }
            }
        });
    }

    private void updateMember(Intent data) {
        ArrayList<FrindListBean.ListBean> members = null;
        // Members come back under the "OBJECT" extra; a missing extra counts as no selection.
        if (data.hasExtra("OBJECT")) {
            members = (ArrayList<FrindListBean.ListBean>) data
                    .getSerializableExtra("OBJECT");
        }
        if (members != null && members.size() > 0) {
            addMembers(mGroupId, members);
        } else {
            // With no members chosen, the group is still usable, so chat opens directly.
            goChat();
        }
    }

    private void addMembers(long groupId, ArrayList<FrindListBean.ListBean> selectedData) {
        showLoading("");
        GroupMemberAddParam param = new GroupMemberAddParam(myPrefs.sessionId().get());
        param.setGroupId(groupId);
        List<Long> userIds = new ArrayList<>();
        for (FrindListBean.ListBean bean : selectedData) {
            // Converts each selected friend's id to a Long user id for the add request.
            userIds.add(Long.valueOf(bean.getId()));
        }
        param.setUserIds(userIds);

        Call<StatusResult> call = userBiz.groupAddMember(param);
        call.enqueue(new MyCallback<StatusResult>(GroupCreateGroupActivity.this, call) {
            @Override
            public void onSuccessRequest(StatusResult result) {
                MyToastUtils.showToast("修改群成员成功");
                // Success opens the chat, which itself finishes this activity.
                goChat();
            }

            @Override
            public void afterRequest() {
                closeLoading();
                // Finishes here as well, so the activity closes however the request ends.
                finish();
            }

            @Override
            public void onFailureRequest(Call<StatusResult> call, Throwable t) {
                closeLoading();
                // On failure no chat is opened; the error is shown and the screen closes.
                Utils.showErrorToast(t);
                finish();
            }
        });
        addTask(call);
    }
}
