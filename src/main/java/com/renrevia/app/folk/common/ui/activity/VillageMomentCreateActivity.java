/*
 * Lets the user compose and publish a post made of text, a grid of local images, an optional
 * category tag and visibility settings. Camera and gallery images are compressed and kept in
 * mImageList, which always ends with a placeholder entry that acts as the add button. On publish,
 * checkParams gates the request, and any real images are uploaded one at a time through a callback
 * chain that stores each returned URL on its FileBean. Once every image is marked uploaded,
 * publishMoment sends the save request with those attachments. The type extra decides which rows
 * show and how access is sent, and results from the pickers, camera and gallery arrive through
 * onActivityResult.
 */
package com.renrevia.app.folk.common.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.support.annotation.RequiresApi;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bigkoo.pickerview.OptionsPickerView;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.renrevia.app.folk.common.R;
import com.renrevia.app.folk.common.adapter.ImageAddAdapter;
import com.renrevia.app.folk.common.adapter.MyBaseAdapter;
import com.renrevia.app.folk.common.bean.Attachment;
import com.renrevia.app.folk.common.bean.FileBean;
import com.renrevia.app.folk.common.bean.FileInfo;
import com.renrevia.app.folk.common.bean.FrindListBean;
import com.renrevia.app.folk.common.bean.ImageModel;
import com.renrevia.app.folk.common.bean.contacts.GroupListBean;
import com.renrevia.app.folk.common.bean.eventBus.DataBeanCloseTopScreen;
import com.renrevia.app.folk.common.bean.moment.MomentTag;
import com.renrevia.app.folk.common.bean.moment.MomentTagsData;
import com.renrevia.app.folk.common.bean.task.UpFile;
import com.renrevia.app.folk.common.common.DialogService;
import com.renrevia.app.folk.common.common.InfoItem;
import com.renrevia.app.folk.common.net.MyCallback;
import com.renrevia.app.folk.common.net.param.MomentSaveParams;
import com.renrevia.app.folk.common.net.param.SessionParam;
import com.renrevia.app.folk.common.net.result.BaseResult;
import com.renrevia.app.folk.common.net.result.moment.MomentSaveResult;
import com.renrevia.app.folk.common.net.result.moment.MomentTagsResult;
import com.renrevia.app.folk.common.utils.ActivityCollector;
import com.renrevia.app.folk.common.utils.ButtonFastClick;
import com.renrevia.app.folk.common.utils.CommonUtil;
import com.renrevia.app.folk.common.utils.CompressImageUtil;
import com.renrevia.app.folk.common.utils.EditTextManager;
import com.renrevia.app.folk.common.utils.JsonParser;
import com.renrevia.app.folk.common.utils.LogUtils;
import com.renrevia.app.folk.common.utils.MyToastUtils;
import com.renrevia.app.folk.common.utils.Utils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import retrofit2.Call;

// 发动态
@EActivity(resName = "activity_village_moment_create")
public class VillageMomentCreateActivity extends BaseCreateActivity {

    /**
     * Tag used by the text watcher's logging.
     */
    private final static String TAG = VillageMomentCreateActivity.class.getSimpleName();

    /**
     * Values of the type extra: 0 shows the permission row and sends the chosen access settings, 1
     * shows the tag row and is sent as type 1, and 2 restricts access to the single groupId.
     */
    public static final int TYPE_MOMENT_NORMAL = 0;
    public static final int TYPE_MOMENT_VILLAGE = 1;
    public static final int TYPE_MOMENT_GROUP = 2;
    /**
     * Content cap, passed to setMaxEms and EditTextManager and shown as the counter's denominator,
     * e.g. "12/1000".
     */
    private static final int MAX_CONTENT_LEN = 1000;

    @Extra
    int type = TYPE_MOMENT_NORMAL;
    @Extra
    boolean needSelectGroup = false;
    @Extra
    boolean isFromGroup = false; // 是否是从群中跳转过来
    /**
     * Sent as the only access group when type is TYPE_MOMENT_GROUP; updateGroup replaces it after
     * the group picker returns.
     */
    @Extra
    long groupId; // 选中的群
    /**
     * Images passed in at launch; onInit copies them into mImageList ahead of the placeholder.
     */
    @Extra
    ArrayList<FileBean> imageList;

    @ViewById(resName = "tv_title")
    TextView mTvTitle;
    @ViewById(resName = "tv_publish")
    TextView mTvPublish;
    @ViewById(resName = "ll_permission")
    LinearLayout ll_permission;
    @ViewById(resName = "ll_type")
    LinearLayout ll_type;
    /**
     * Binds the same view as mTvPublish; updateStatus uses mTvPublish, while publishMoment and its
     * failure callback use this field.
     */
    @ViewById(resName = "tv_publish")
    TextView tv_publish;
    @ViewById(resName = "et_content")
    EditText mContentEdit;
    @ViewById(resName = "gv_image")
    GridView mImageGrid;
    @ViewById(resName = "tv_num")
    TextView mTvNum;

    @ViewById(resName = "ll_select_group")
    View mSelectGroupView;
    @ViewById(resName = "tv_group")
    TextView mTvGroup;
    @ViewById(resName = "tv_permission")
    TextView mTvPermission;
    @ViewById(resName = "tv_type")
    TextView mTypeView;

    /**
     * Stays 0 until the grid first lays out with a non-zero width, so it doubles as the "cells
     * already sized" flag.
     */
    private int mImageContainerWidth;
    private ImageAddAdapter mImageAdapter;
    /**
     * Holds the selected images followed by mDefaultFileBean as the last element, so a size of 1
     * means no real image is selected.
     */
    private List<FileBean> mImageList = new ArrayList<>();
    /**
     * Prefix of mImageList without the placeholder; upload callbacks set URLs on its FileBeans,
     * and publishMoment sends them as attachments.
     */
    private List<FileBean> mNeedUploadImageList = new ArrayList<>();
    /**
     * Holds a single add-image cell; its size is the number of trailing non-image entries, used to
     * split grid positions and to count real images.
     */
    private List<InfoItem> mOptionsItem = new ArrayList<>();

    /**
     * Placeholder instance; addDefaultImage removes it and re-appends it, relying on this same
     * object.
     */
    private FileBean mDefaultFileBean = new FileBean();

    /**
     * Compared against mImageList size including the placeholder: with 10, a list of 9 images plus
     * the placeholder refuses further adds, which matches the 9 in the toast.
     */
    private int mMaxGridItems = 10;
    /**
     * Index into the upload list of the file currently in flight; it is reset to 0 before the
     * chain starts and after all files are uploaded.
     */
    private int mCurrentUploadIndex = 0;
    private OptionsPickerView mOptionsPicker;
    /**
     * Null until a picker choice is made; publishMoment then sends tag id 0.
     */
    private MomentTag mSelectedTag;
    /**
     * Filled by loadMomentTags; initOptionPicker hands this list to the picker, and
     * onOptionsSelect indexes it by the first wheel position.
     */
    private List<MomentTag> mTagList = new ArrayList<>();

    private static final int REQUEST_CODE_SELECT_GROUP = 10003;
    private static final int REQUEST_CODE_PERMISSION_OPTION = 10005;
    /**
     * 0 means public and 1 means only the chosen groups or friends may see the post; it is set
     * from the permission picker's result.
     */
    private int mAccessLimit;
    /**
     * Current visibility selections, cleared and refilled on each permission result and passed
     * back into the picker when it reopens.
     */
    private ArrayList<GroupListBean.BaseListBean> mGroups = new ArrayList<>();
    private ArrayList<FrindListBean.ListBean> mFriends = new ArrayList<>();

    private static final int REQUEST_CODE_ALTER_SYSTEM = 1001;

    /**
     * Runs once the views are injected: it sets row visibility, registers for events, seeds the
     * image grid and wires the text counter.
     */
    @AfterViews
    void onInit() {
        mTvTitle.setText("发布动态");
        ll_permission.setVisibility(type == TYPE_MOMENT_NORMAL ? View.VISIBLE : View.GONE);

        ll_type.setVisibility(type == TYPE_MOMENT_VILLAGE ? View.VISIBLE : View.GONE);
        // Registration lets onMessageReceiveEvent receive close events.
        EventBus.getDefault().register(this);
        InfoItem info = new InfoItem();
        if (imageList != null) {
            mImageList.addAll(imageList);
        }

        info.iconResId = R.drawable.ic_add_image_round;
        mOptionsItem.add(info);

        // Appended after any launch images so the adapter's last cell is the add button.
        mImageList.add(mDefaultFileBean);
        mImageAdapter = new ImageAddAdapter(this, mImageList);
        mImageAdapter.setOptionItems(mOptionsItem);
        // Delete callback: it removes the entry at the tapped position, and the bounds check
        // ignores positions beyond the list.
        mImageAdapter.setOnClickListener(new MyBaseAdapter.OnClickListener() {
            @Override
            public void onClick(int position) {
                if (position < mImageList.size()) {
                    mImageList.remove(position);
                    mImageAdapter.refresh(mImageList);
                }
            }
        });

        mImageGrid.setAdapter(mImageAdapter);
        mImageGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Positions below the adapter count minus the option cells open the image browser,
                // and the rest open the add dialog; e.g. with 4 cells and one option item,
                // positions 0 to 2 browse and 3 adds.
                int enableRage = mImageAdapter.getCount() - mOptionsItem.size();
                if (position < enableRage) {
                    browseImage(position);
                } else {
                    toggleOptions();
                }
            }
        });
        mImageGrid.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

            @Override
            public void onGlobalLayout() {
                int containerWidth = mImageGrid.getWidth();
                // A width of 0 means the grid has not been measured yet, so the method waits for a
                // later layout pass.
                if (containerWidth == 0) {
                    // 布局还未绘制完成, 直接返回
                    return;
                }

                if (mImageContainerWidth == 0) {
                    // 表示是第一次绘制, 需要设置ImageAdapter的高度和宽度
                    int spacing = mImageGrid.getHorizontalSpacing();
                    int paddingLeft = mImageGrid.getPaddingLeft();
                    int paddingRight = mImageGrid.getPaddingRight();
                    int numColumns = mImageGrid.getNumColumns();

                    // Square cell side from the usable width; e.g. width 1000, padding 20 and 20,
                    // 4 columns, spacing 10 gives (1000-40-30)/4 = 232 by integer division.
                    int itemSize = (containerWidth - paddingLeft - paddingRight - (numColumns - 1) * spacing) / numColumns;
                    mImageAdapter.setSize(itemSize, itemSize);
                    mImageAdapter.notifyDataSetChanged();

                    // 修改标志位，以防其余的点执行该方法
                    mImageContainerWidth = containerWidth;

                    // Removing the listener stops later layout passes from resizing the cells
                    // again.
                    mImageGrid.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                }
            }
        });

        initOptionPicker();
        mContentEdit.setMaxEms(MAX_CONTENT_LEN);
        EditTextManager manager = new EditTextManager(mContentEdit, MAX_CONTENT_LEN);
        manager.init();

        mContentEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                Log.e(TAG, "onTextChanged#s==>" + s + ", start==>" + start + ", before==>" + before + ", count==>" + count);

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Recomputes the publish button state and counter after every edit.
                updateStatus(s.toString());
            }
        });
        // Initial pass so the button state and counter reflect any launch images before the user
        // types.
        updateStatus(mContentEdit.getText().toString());
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refreshes tags quietly each time the screen returns to the foreground, including after
        // the pickers close.
        loadMomentTags(false);

    }

    private void updateStatus(String s) {
        // Publishing is allowed unless the text is empty per isEmptyText and only the placeholder
        // is present; e.g. empty text with [placeholder] is disabled at 0.8 alpha, while empty
        // text with one image is enabled.
        boolean enable = !(isEmptyText(s) && mImageList.size() <= 1);
        mTvPublish.setClickable(enable);
        mTvPublish.setAlpha(enable ? 1 : 0.8f);
        // Counts raw characters; null or empty text shows "0/1000".
        int length = TextUtils.isEmpty(s) ? 0 : s.length();
        mTvNum.setText(String.format("%d/%d", length, MAX_CONTENT_LEN));
    }

    /**
     * Builds the tag picker once; only the first wheel index is used, to pick from mTagList.
     */
    private void initOptionPicker() {
        mOptionsPicker = new OptionsPickerView.Builder(VillageMomentCreateActivity.this, new OptionsPickerView.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int options2, int options3, View v) {
                // The picker shows mTagList, so options1 is an index into it.
                mSelectedTag = mTagList.get(options1);
                if (mSelectedTag != null) {
                    mTypeView.setText(mSelectedTag.getName());
                }
            }
        }).setContentTextSize(20)
                .setDividerColor(Color.WHITE)
                .setSelectOptions(0, 1)
                .setTitleBgColor(Color.WHITE)
                .setCancelColor(getResources().getColor(R.color.colorPrimary))
                .setSubmitColor(getResources().getColor(R.color.colorPrimary))
                .setTextColorCenter(0xff333333)
                .isCenterLabel(false)
                .setLabels("", "", "")
                .setBackgroundId(0x7a333333)
                .build();
        mOptionsPicker.setPicker(mTagList);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * One handler for all listed views, dispatched by resource id.
     */
    @Click(resName = {"iv_back", "tv_gallery", "tv_cancel", "tv_publish", "ll_type", "ll_select_group", "ll_permission"})
    void onClickView(View v) {
        int id = v.getId();
        if (id == R.id.iv_back) { // 返回
            finish();
        } else if (id == R.id.tv_publish) { // 发布
            hideInputMethod();
            // checkParams may reject a rapid second tap, so nothing async starts unless it passes;
            // the loading dialog is shown before the upload or save call.
            if (checkParams()) {
                showLoading("");
                // More entries than option cells means at least one real image; e.g. [img, img,
                // placeholder] has size 3 > 1 and takes the upload path.
                if (mImageList.size() > mOptionsItem.size()) { // 如果还有图片未上传, 则需要先上传
                    // Only the first upload is started here; each later one is launched from the
                    // previous upload's success callback.
                    mNeedUploadImageList = getNeedUploadList();
                    mCurrentUploadIndex = 0;
                    FileBean f = mNeedUploadImageList.get(mCurrentUploadIndex);
                    uploadByOkhttp(getOkhttpRequestDescription(f.getCompressPath()), getOkhttpRequestBodyParams(f), f.getCompressPath(), mNeedUploadImageList, mCurrentUploadIndex);
                } else {
                    // With no images, an empty list makes publishMoment send no attachments.
                    mNeedUploadImageList = new ArrayList<>();
                    publishMoment();
                }
            }
        } else if (id == R.id.ll_type) {
            hideInputMethod();
            // If tags have not loaded yet, they are fetched and the picker opens on success.
            if (mTagList.isEmpty()) {
                loadMomentTags(true);
            } else {
                showTypeView();
            }
        } else if (id == R.id.ll_select_group) {
            hideInputMethod();
            selectGroup();
        } else if (id == R.id.ll_permission) {
            choosePermission();
        }
    }

    // 拍照
    private void photograph() {
        // The count includes the placeholder, so 10 entries means 9 photos.
        if (mImageList.size() >= mMaxGridItems) { // 显示的照片数达到9,则不支持继续操作
            MyToastUtils.showToast(getResources().getString(R.string.most_able_choose) + "9" + getResources().getString(R.string.num_pic));
        } else {
            openCamera();
        }
    }

    // 从相册获取
    private void pickImage() {
        if (mImageList.size() >= mMaxGridItems) { // 显示的照片数达到9,则不支持继续操作
            MyToastUtils.showToast(getResources().getString(R.string.most_able_choose) + "9" + getResources().getString(R.string.num_pic));
        } else {
            // 从果图片中去掉末尾添加按钮,就是选中了的照片,获取后改为模型再传入.
            openGallery(getSelectedImageModels(mImageList.subList(0, mImageList.size() - 1)));
        }
    }

    private void selectGroup() {
        // The chosen group comes back through onActivityResult to updateGroup.
        GroupList1dot4Activity_.intent(this)
                .groupType(GroupList1dot4Activity_.TYPE_GROUP_SELECT)
                .startForResult(REQUEST_CODE_SELECT_GROUP);
    }

    private void choosePermission() {
        // Current selections are passed in so the picker opens with them; the result goes to
        // updatePermissionOption.
        MomentPermissionPickerActivity_.intent(this)
                .selectedGroups(mGroups)
                .selectedFriends(mFriends)
                .accessLimit(mAccessLimit)
                .startForResult(REQUEST_CODE_PERMISSION_OPTION);
    }

    // 弹出源类型标签选择器
    private void showTypeView() {
        mOptionsPicker.show();
    }

    private boolean checkParams() {
        // The double-tap guard runs first so a repeated tap returns at once, before the network
        // and text checks.
        if (ButtonFastClick.isFastDoubleClickLong()) {
            return false; // 防重复点击
        }

        if (!CommonUtil.isNetworkAvailable(this)) {
            MyToastUtils.showToast(R.string.network_unavailable);
            return false;
        }

        // EditTextManager.checkText decides whether the content is acceptable; returning false
        // here aborts publishing.
        if (!EditTextManager.checkText(this, mContentEdit.getText().toString())) {
            return false;
        }

        // 仅部分可见时必须选择用户或群
        if (type == TYPE_MOMENT_NORMAL && mAccessLimit == 1) {
            // Partial visibility needs at least one group or friend.
            if (mGroups.isEmpty() && mFriends.isEmpty()) {
                MyToastUtils.showToast("请选择用户或选择群");
                return false;
            }
        }
        return true;
    }

    /**
     * Dispatches picker, camera and gallery results, then always refreshes the publish state,
     * whatever the outcome.
     */
    @Override
    protected void onActivityResult(final int requestCode, int resultCode, Intent data) {
        // Camera, group and permission results arrive with RESULT_OK, and each is routed by its
        // request code.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 5: // 拍照返回
                    updateCameraImage(data);
                    break;
                case REQUEST_CODE_SELECT_GROUP:
                    updateGroup(data);
                    break;
                case REQUEST_CODE_PERMISSION_OPTION:
                    updatePermissionOption(data);
                    break;
                default:
                    break;
            }
        } else if (resultCode == 2 && requestCode == 2) { // 相册选图返回
            updateImage(data);
        }

        // Recomputes with the real text, since updateCameraImage evaluates the state with an empty
        // string.
        if (mContentEdit != null) {
            updateStatus(mContentEdit.getText().toString());
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    private void updatePermissionOption(Intent data) {
        // Both lists are cleared first; when data is null they stay empty, while mAccessLimit and
        // the label keep their previous values.
        mGroups.clear();
        mFriends.clear();
        if (data != null) {
            ArrayList<GroupListBean.ListBean> groups = (ArrayList<GroupListBean.ListBean>) data.getSerializableExtra("k_groups");
            ArrayList<FrindListBean.ListBean> friends = (ArrayList<FrindListBean.ListBean>) data.getSerializableExtra("k_friends");
            mAccessLimit = data.getIntExtra("k_access_limit", 0);
            if (groups != null) {
                mGroups.addAll(groups);
            }

            if (friends != null) {
                mFriends.addAll(friends);
            }

            // Shows "公开" for access limit 0, otherwise the comma-joined names from getLimitText.
            mTvPermission.setText(mAccessLimit == 0 ? "公开" : getLimitText());

        }
    }

    private String getLimitText() {
        // Joins group names and then friend names, adding the separating comma only when both
        // lists are non-empty; e.g. groups [A, B] and friends [C] give "A,B,C", and no groups with
        // friends [C] give "C".
        StringBuilder sb = new StringBuilder();
        for(int i = 0; i < mGroups.size(); i++) {
            sb.append(mGroups.get(i).getName());
            if (i < mGroups.size() - 1) {
                sb.append(",");
            }
        }

        if (!mFriends.isEmpty() && !mGroups.isEmpty()) {
            sb.append(",");
        }

        for(int i = 0; i < mFriends.size(); i++) {
            sb.append(mFriends.get(i).getName());
            if (i < mFriends.size() - 1) {
                sb.append(",");
            }
        }
        return sb.toString();
    }

    private void updateGroup(Intent data) {
        // The selection is applied only when the extra exists and has the expected type, so
        // otherwise the previous groupId and label stay.
        if (data != null && data.hasExtra("k_group")) {
            Serializable obj = data.getSerializableExtra("k_group");
            if (obj instanceof GroupListBean.ListBean) {
                GroupListBean.ListBean bean = (GroupListBean.ListBean) obj;
                groupId = bean.getId();
                mTvGroup.setText(bean.getName());
            }
        }
    }

    private void updateImage(Intent data) {
        // Expects the "images" extra to be present.
        List<ImageModel> imageModels = (List<ImageModel>) data.getSerializableExtra("images");
        for (int i = 0; i < imageModels.size(); i++) {
            ImageModel image = imageModels.get(i);
            String originPath = image.getImagePath();
            // Each image is compressed, keeping the original path alongside the compressed one
            // that is later uploaded.
            String compressPath = CompressImageUtil.scal(originPath).getPath();
            FileBean f = new FileBean(originPath);
            f.setCompressPath(compressPath);
            f.category = FileInfo.FileCategory.Picture;
            // syncUploadFileData adds the file to mImageList, taking mMaxGridItems as its limit.
            syncUploadFileData(mImageList, f, mMaxGridItems);
        }

        // Moves the placeholder back to the end after the new images were added.
        addDefaultImage();
        mImageAdapter.refresh(mImageList);
        mImageGrid.setVisibility(View.VISIBLE);
        updateStatus(mContentEdit.getText().toString());
    }

    private void updateCameraImage(Intent data) {
        // Reads the inherited file the camera wrote to; a file of 5 bytes or less is treated as no
        // photo.
        if (file.getPath() != null && (file.length() > 5)) {
            FileBean filebean = new FileBean(file.getPath());
            filebean.setFilePath(file.getPath());
            filebean.category = FileInfo.FileCategory.Picture;
            // The compressed copy becomes both the file path and the upload path.
            filebean.setFilePath(CompressImageUtil.scal(file.getPath()).getPath());
            filebean.setCompressPath(filebean.getFilePath());
            filebean.setUpload(false);
            int degree = readPictureDegree(file.getPath());
            // For a rotated capture, the compressed bitmap is rotated, written back over the same
            // path, and compressed again.
            if (degree > 0) { //已旋转过
                Bitmap bmp = BitmapFactory.decodeFile(filebean.getFilePath());
                Bitmap newBmp = rotateImage(bmp, degree);
                saveBitmapAsFile(filebean.getFilePath(), newBmp);
                filebean.setFilePath(CompressImageUtil.scal(filebean.getFilePath()).getPath());
                filebean.setCompressPath(filebean.getFilePath());
            }

            syncUploadFileData(mImageList, filebean, mMaxGridItems);
        }
        addDefaultImage();
        // Evaluated with empty text, so only the images count here; onActivityResult then
        // recomputes with the real text.
        updateStatus("");
        mImageAdapter.refresh(mImageList);
        mImageGrid.setVisibility(View.VISIBLE);
    }

    private void addDefaultImage() {
        // Removing and re-appending keeps one placeholder, positioned last.
        mImageList.remove(mDefaultFileBean);
        mImageList.add(mDefaultFileBean);
    }

    //浏览大图
    private void browseImage(int index) {
        // Builds local-path attachments for every entry except the last (the placeholder) and
        // opens the browser at the tapped index; e.g. one image plus placeholder yields one
        // attachment.
        List<Attachment> images = getAttachments(mImageList);
        ArrayList<Attachment> imageSet = new ArrayList<>();
        if (images != null && images.size() > 1) {
            for (int i = 0; i < images.size() - 1; i++) {
                Attachment attachment = new Attachment();
                attachment.setLocalPath(images.get(i).getLocalPath());
                imageSet.add(attachment);
            }
        }
        ImageBrowserActivity_.intent(this)
                .isLocal(true)
                .mCurrentItem(index)
                .mImageList(imageSet)
                .start();
    }

    //点击+
    private void toggleOptions() {
        // Option 0 of R.array.pick_picture opens the camera and option 1 the gallery; other
        // positions do nothing.
        hideSoftKeyBoard(mContentEdit);
        DialogService dialogService = new DialogService();
        String[] options = getResources().getStringArray(R.array.pick_picture);
        dialogService.showOptionDialog(this, Arrays.asList(options), new DialogService.OptionCallback() {
            @Override
            public void onCallback(int position) {
                if (position == 0) { //拍照
                    photograph();
                } else if (position == 1) { //选择本地图片
                    pickImage();
                }
            }
        });
    }

    private List<FileBean> getNeedUploadList() {
        // Subtracts the trailing option cells; the caller only reaches here when the count is
        // positive, and the returned subList is a view sharing mImageList's FileBeans.
        int needCount = mImageList.size() - mOptionsItem.size();
        return needCount >= 0 ? mImageList.subList(0, needCount) : null;
    }

    private MomentSaveResult resultData = null;

    private void publishMoment() {
        // Disabling the button blocks a second save while this one is in flight; it is re-enabled
        // only on request failure.
        tv_publish.setClickable(false);
        MomentSaveParams params = new MomentSaveParams(myPrefs.sessionId().get());
        params.setContent(mContentEdit.getText().toString());
        // Tag id 0 is sent when no tag was chosen.
        int tagId = mSelectedTag != null ? mSelectedTag.getId() : 0;
        params.setTagId(mSelectedTag == null ? 0 : tagId);
        params.setType(type == TYPE_MOMENT_VILLAGE ? 1 : 0);
        // Group posts are always limited to the one groupId with no individual users; other types
        // send the permission picker's settings.
        if (type == TYPE_MOMENT_GROUP) {
            params.setAccessLimited(1);
            params.setAccessGroupIds(getGroupIds(groupId));
            params.setAccessUserIds(new ArrayList<Long>());
        } else {
            params.setAccessLimited(mAccessLimit);
            params.setAccessGroupIds(getGroupIds(mGroups));
            params.setAccessUserIds(getUserIds(mFriends));
        }
        // By this point each FileBean in the list carries the URL returned by its upload.
        params.setAttachments(getAttachments(mNeedUploadImageList));
        Call<MomentSaveResult> call = userBiz.momentSave(params);
        call.enqueue(new MyCallback<MomentSaveResult>(this, call) {
            @RequiresApi(api = Build.VERSION_CODES.M)
            @Override
            public void onSuccessRequest(MomentSaveResult result) {
                resultData = result;
                // The loading dialog is closed only while the activity is still alive.
                if (!isFinishing()) {
                    closeLoading();
                }
                if (result != null && result.getData() != null) {
                    // A non-zero points change opens the points dialog instead of the success
                    // toast, and the screen is not finished here.
                    if (result.getData().getBonusExchange() != null && result.getData().getBonusExchange().getChange() != 0) {
                        Utils.showPointsChangeDialogByDataResult(VillageMomentCreateActivity.this, result.getData(), true);
                    } else {
                        MyToastUtils.showToast("发布成功");
                        VillageMomentCreateActivity.this.setResult(RESULT_OK);
                        VillageMomentCreateActivity.this.finish();
                    }
                } else {
                    MyToastUtils.showToast("发布失败");
                }
            }

            @Override
            public void afterRequest() {

            }

            @Override
            public void onFailureRequest(Call<MomentSaveResult> call, Throwable t) {
                if (!isFinishing()) {
                    closeLoading();
                }
                // Lets the user retry after a failed request.
                tv_publish.setClickable(true);
                Utils.showErrorToast(t);
            }
        });
    }


    /**
     * Wraps the single target group for group-type posts.
     */
    private List<Long> getGroupIds(long groupId) {
        List<Long> list = new ArrayList<>();
        list.add(groupId);
        return list;
    }

    /**
     * Returns an empty list for null or empty input, so the request always carries a list.
     */
    private List<Long> getGroupIds(ArrayList<GroupListBean.BaseListBean> groups) {
        List<Long> list = new ArrayList<>();
        if (groups != null && !groups.isEmpty()) {
            for (GroupListBean.BaseListBean bean : groups) {
                list.add(bean.getId());
            }
        }
        return list;
    }

    private List<Long> getUserIds(ArrayList<FrindListBean.ListBean> friends) {
        List<Long> list = new ArrayList<>();
        if (friends != null && !friends.isEmpty()) {
            for (FrindListBean.ListBean bean : friends) {
                list.add(bean.getId());
            }
        }
        return list;
    }

    private HttpUtils httpUtils;

    /**
     * 上传图片
     */
    private void upload(final RequestParams params, final List<FileBean> reqList, final int index) {
        if (httpUtils == null) {
            httpUtils = new HttpUtils();
        }
        httpUtils.send(HttpRequest.HttpMethod.POST, "http://upload.example:8080/backend/util/upload", params, new RequestCallBack<String>() {
            @Override
            public void onFailure(HttpException e, String msg) {
                e.printStackTrace();
                hideDialog();
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                UpFile bean = JsonParser.getJson(responseInfo.result.toString(), UpFile.class);
                // Status 1 means success, and only the first returned file name is used as the
                // URL.
                if (bean.getStatus() == 1) {
                    List<String> resUrls = null;
                    if (bean.getData() != null) {
                        resUrls = bean.getData().getFileNames();
                    }
                    if (resUrls != null && resUrls.size() > 0 && reqList != null) {
                        String url = resUrls.get(0);
                        FileBean b = reqList.get(index);
                        b.setUrl(url);
                        b.setUpload(true);
                        if (isUploadedAll(reqList)) {
                            mCurrentUploadIndex = 0;
                            publishMoment();
                        } else {
                            ++mCurrentUploadIndex;
                            upload(getRequestParams(reqList.get(mCurrentUploadIndex)), reqList, mCurrentUploadIndex);
                        }
                    }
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

    private void uploadByOkhttp(RequestBody desc, MultipartBody.Part requesBody, String fileUrl, final List<FileBean> reqList, final int index) {
        // Uploads one image; on success, the first returned file name becomes that FileBean's URL,
        // and either all are done or the next index is uploaded. E.g. with 3 images: 0, then 1,
        // then 2, then isUploadedAll is true and publishMoment runs.
        Call<BaseResult<UpFile.DataBean>> call = userBizUpload.uploadFile(desc, requesBody);
        call.enqueue(new MyCallback<BaseResult<UpFile.DataBean>>(this, call) {
            @Override
            public void onSuccessRequest(BaseResult<UpFile.DataBean> result) {
                String s = result.toString();
                LogUtils.e("VillageMomentCreateActivity", "上传的结果为：" + s);
                BaseResult<UpFile.DataBean> bean = result;
                // Status 1 plus at least one file name is the only path that continues the chain.
                if (bean.getStatus() == 1) {
                    List<String> resUrls = null;
                    if (bean.getData() != null) {
                        UpFile.DataBean dataBean = bean.getData();
                        resUrls = dataBean.getFileNames();
                    }
                    if (resUrls != null && resUrls.size() > 0 && reqList != null) {
                        String url = resUrls.get(0);
                        FileBean b = reqList.get(index);
                        b.setUrl(url);
                        b.setUpload(true);
                        if (isUploadedAll(reqList)) {
                            mCurrentUploadIndex = 0;
                            publishMoment();
                        } else {
                            ++mCurrentUploadIndex;
                            FileBean f = reqList.get(mCurrentUploadIndex);
                            // The next file is taken from reqList but mNeedUploadImageList is
                            // passed on, which is the same list in the publish-click entry point.
                            uploadByOkhttp(getOkhttpRequestDescription(f.getCompressPath()), getOkhttpRequestBodyParams(f), f.getCompressPath(), mNeedUploadImageList, mCurrentUploadIndex);
                        }
                        // Returning here skips the failure handling below.
                        return;
                    }
                }
                // Any other response stops the chain, hiding the loading dialog and showing the
                // failure toast.
                closeLoading();
                MyToastUtils.showToast("上传失败");
            }

            @Override
            public void afterRequest() {

            }

            @Override
            public void onFailureRequest(Call<BaseResult<UpFile.DataBean>> call, Throwable t) {
                // A failed request also ends the chain with the same failure toast plus the
                // error's own message.
                closeLoading();
                LogUtils.e("VillageMomentCreateActivity", "上传的结果为：" + t.toString());
                MyToastUtils.showToast("上传失败");
                Utils.showErrorToast(t);
            }
        });
    }

    private void loadMomentTags(final boolean showPicker) {
        // Replaces mTagList with the server's tags; showPicker opens the picker on success, or
        // toasts when no tags came back.
        Call<MomentTagsResult> tagsCall = userBiz.momentTags(new SessionParam(myPrefs.sessionId().get()));
        tagsCall.enqueue(new MyCallback<MomentTagsResult>(this, tagsCall) {
            @Override
            public void onSuccessRequest(MomentTagsResult result) {
                mTagList.clear();
                MomentTagsData data = result.getData();
                if (data != null && data.getTags() != null) {
                    mTagList.addAll(data.getTags());
                }
                if (showPicker) {
                    if (mTagList.isEmpty()) {
                        MyToastUtils.showToast("未获取到动态分类");
                    } else {
                        showTypeView();
                    }
                }
            }

            @Override
            public void afterRequest() {

            }

            @Override
            public void onFailureRequest(Call<MomentTagsResult> call, Throwable t) {
                // On failure mTagList keeps its previous contents.
                Utils.showErrorToast(t);
            }
        });
    }

    private void requestAlertWindowPermission() {
        // Opens the system overlay-permission screen for this package; the result returns under
        // REQUEST_CODE_ALTER_SYSTEM.
        Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION);
        intent.setData(Uri.parse("package:" + getPackageName()));
        startActivityForResult(intent, REQUEST_CODE_ALTER_SYSTEM);
    }

    /**
     * 检查悬浮窗权限
     */
    @RequiresApi(api = Build.VERSION_CODES.M)
    public boolean hasPermission() {
        // Returns whether Settings.canDrawOverlays allows overlays (API 23 and up), showing a
        // toast when it does not.
        boolean granted = false;
        if (!Settings.canDrawOverlays(this)) {
            Toast.makeText(this, "当前无权限，请授权！", Toast.LENGTH_SHORT).show();
        } else {
            granted = true;
        }
        return granted;
    }

    /*
     * 当前页面位于最上层时，收到事件后关闭页面
     * */
    @Subscribe(priority = 80, threadMode = ThreadMode.MAIN)
    public void onMessageReceiveEvent(DataBeanCloseTopScreen dataBean) {
        // Finishes with RESULT_OK only when ActivityCollector reports this screen as the last
        // activity, so instances underneath ignore the event.
        Activity activity = ActivityCollector.getLast();
        if (activity == VillageMomentCreateActivity.this) {
            setResult(RESULT_OK);
            finish();
        }

    }
}
