/*
 * Lets the user compose and publish a question post made of text, a contact phone number, a
 * content category chosen from a server-loaded list, up to nine images and a visibility setting.
 * Images live in mImageList with a placeholder entry kept last, which the grid renders as the add
 * button. Publishing runs checkParams first. It then uploads the images one at a time through
 * uploadByOkhttp, each success starting the next upload. Only after all are uploaded does
 * publishMoment send the create request with the returned URLs. Without images, publishMoment is
 * called directly.
 */
package com.renrevia.app.folk.common.baishi.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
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
import com.renrevia.app.folk.common.R;
import com.renrevia.app.folk.common.adapter.ImageAddAdapter;
import com.renrevia.app.folk.common.adapter.MyBaseAdapter;
import com.renrevia.app.folk.common.baishi.bean.QaContentType;
import com.renrevia.app.folk.common.baishi.bean.QaContentTypeData;
import com.renrevia.app.folk.common.baishi.bean.QaContentTypeResult;
import com.renrevia.app.folk.common.baishi.bean.QaCreateRequestBean;
import com.renrevia.app.folk.common.baishi.bean.QaListRequestBean;
import com.renrevia.app.folk.common.bean.Attachment;
import com.renrevia.app.folk.common.bean.FileBean;
import com.renrevia.app.folk.common.bean.FileInfo;
import com.renrevia.app.folk.common.bean.FrindListBean;
import com.renrevia.app.folk.common.bean.ImageModel;
import com.renrevia.app.folk.common.bean.contacts.GroupListBean;
import com.renrevia.app.folk.common.bean.eventBus.DataBeanCloseTopScreen;
import com.renrevia.app.folk.common.bean.moment.MomentTag;
import com.renrevia.app.folk.common.bean.task.UpFile;
import com.renrevia.app.folk.common.common.DialogService;
import com.renrevia.app.folk.common.common.InfoItem;
import com.renrevia.app.folk.common.net.MyCallback;
import com.renrevia.app.folk.common.net.result.BaseResult;
import com.renrevia.app.folk.common.net.result.EmptyResult;
import com.renrevia.app.folk.common.ui.activity.BaseCreateActivity;
import com.renrevia.app.folk.common.ui.activity.ImageBrowserActivity_;
import com.renrevia.app.folk.common.ui.activity.MomentPermissionPickerActivity_;
import com.renrevia.app.folk.common.utils.ActivityCollector;
import com.renrevia.app.folk.common.utils.ButtonFastClick;
import com.renrevia.app.folk.common.utils.CommonUtil;
import com.renrevia.app.folk.common.utils.CompressImageUtil;
import com.renrevia.app.folk.common.utils.EditTextManager;
import com.renrevia.app.folk.common.utils.LogUtils;
import com.renrevia.app.folk.common.utils.MyToastUtils;
import com.renrevia.app.folk.common.utils.Utils;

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

/**
 * Screen built by AndroidAnnotations: the generated subclass injects the views and extras and
 * calls onInit after the layout is bound; camera, gallery, compression and upload helpers come
 * from BaseCreateActivity.
 */
@SuppressWarnings("ResultOfMethodCallIgnored")
@EActivity(resName = "activity_baishi_create")
public class BaishiCreateActivity extends BaseCreateActivity {

    /**
     * A type of 0 means no category has been picked, and checkParams refuses to publish while type
     * still equals it.
     */
    public static final int TYPE_MOMENT_NORMAL = 0;
    private static final String TAG = BaishiCreateActivity.class.getSimpleName();
    // 内容最长1000字符
    private static final int MAX_CONTENT_LEN = 1000;
    @ViewById(resName = "tv_title")
    TextView mTvTitle;

    @ViewById(resName = "et_content")
    EditText mContentEdit;

    private HttpUtils httpUtils;

    private ImageAddAdapter mImageAdapter;

    // 图片区
    @ViewById(resName = "gv_image")
    GridView mImageGrid;

    // 字数
    @ViewById(resName = "tv_num")
    TextView mTvNum;

    // 设置权限
    @ViewById(resName = "tv_permission")
    TextView mTvPermission;

    //选择分类
    @ViewById(resName = "tv_type")
    TextView tv_type;

    /**
     * Stays 0 until the first layout pass that reports a nonzero grid width, so it also works as a
     * run-once flag for sizing the cells.
     */
    private int mImageContainerWidth;

    private OptionsPickerView mOptionsPicker;

    @ViewById(resName = "tv_publish")
    TextView tv_publish;

    @ViewById(resName = "ll_type")
    LinearLayout ll_type;

    /**
     * Selected images followed by mDefaultFileBean as the last entry; addDefaultImage restores
     * that order after every insertion.
     */
    private List<FileBean> mImageList = new ArrayList<>();

    /**
     * The images sent in one publish attempt: a view of mImageList without its trailing
     * placeholder, or an empty list when there are no images.
     */
    private List<FileBean> mNeedUploadImageList = new ArrayList<>();

    @ViewById(resName = "tv_phone")
    EditText tv_phone;

    /**
     * Holds a single add-image item; its size is used throughout as the number of trailing
     * non-image cells in the grid.
     */
    private List<InfoItem> mOptionsItem = new ArrayList<>();

    private static final int REQUEST_CODE_SELECT_GROUP = 10003;

    /**
     * Placeholder entry that stands for the add button; it is removed and re-added by identity.
     */
    private FileBean mDefaultFileBean = new FileBean();

    @Extra
    ArrayList<FileBean> imageList;

    @Extra
    long id;

    /**
     * Category id, either passed in as an extra or overwritten by the category dialog; it is sent
     * as contentType.
     */
    @Extra
    int type;
    /**
     * Ten slots include the placeholder, so at most nine real images fit, matching the "9" shown
     * in the limit toasts.
     */
    private int mMaxGridItems = 10;
    /**
     * Index of the image currently uploading; it is reset to 0 on completion or on any failure so
     * the next attempt starts from the first image.
     */
    private int mCurrentUploadIndex = 0;
    private int mAccessLimit;
    private List<MomentTag> mTagList = new ArrayList<>();
    private MomentTag mSelectedTag;
    private ArrayList<GroupListBean.BaseListBean> mGroups = new ArrayList<>();
    private ArrayList<FrindListBean.ListBean> mFriends = new ArrayList<>();
    /**
     * Null until loadTypes succeeds, and while it is null a tap on the category row does nothing.
     */
    private QaContentTypeData mentalityAppointConfigData;
    private static final int REQUEST_CODE_PERMISSION_OPTION = 10005;

    public BaishiCreateActivity() {
    }

    @AfterViews
    void onInit() {
        // Runs the base class setup before any view here is touched.
        afterViews();

        mTvTitle.setText("发布");
        // Prefills the phone field from stored preferences; checkParams still requires it to be
        // non-empty.
        tv_phone.setText(myPrefs.cellPhone().get());
        // Registration with greenrobot EventBus is paired with unregister in onDestroy and
        // delivers DataBeanCloseTopScreen events.
        EventBus.getDefault().register(this);

        InfoItem infoItem = new InfoItem();
        // Images passed in as an extra are copied before the placeholder is appended, keeping it
        // last.
        if (imageList != null) {
            mImageList.addAll(imageList);
        }

        infoItem.iconResId = R.drawable.ic_add_image_round;
        mOptionsItem.add(infoItem);

        mImageList.add(mDefaultFileBean);

        // 图片
        mImageAdapter = new ImageAddAdapter(this, mImageList);
        mImageAdapter.setOptionItems(mOptionsItem);
        mImageAdapter.setOnClickListener(new MyBaseAdapter.OnClickListener() {
            @Override
            public void onClick(int pos) {
                // The adapter reports the tapped cell's position; the bound check avoids removing
                // past the end of the list.
                if (pos < mImageList.size()) {
                    mImageList.remove(pos);
                    mImageAdapter.refresh(mImageList);
                }
            }
        });
        mImageGrid.setAdapter(mImageAdapter);

        mImageGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Cells before the trailing option cells are real images and open the browser; the
                // remaining cells open the camera or gallery choice.
                int enableRage = mImageAdapter.getCount() - mOptionsItem.size();
                if (i < enableRage) {
                    browseImage(i);
                } else {
                    toggleOptions();
                }
            }
        });

        mImageGrid.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                int width = mImageGrid.getWidth();
                // Layout can run before the grid is measured, when the width is 0, so sizing waits
                // for a real width and runs only once.
                if (width != 0 && mImageContainerWidth == 0) {
                    int hgap = mImageGrid.getHorizontalSpacing();
                    int leftPadding = mImageGrid.getPaddingLeft();
                    int rightPadding = mImageGrid.getPaddingRight();
                    int columnCount = mImageGrid.getNumColumns();
                    // Splits the usable width evenly across the columns. For example, width 1000,
                    // padding 20 on each side, spacing 10 and 4 columns gives (1000-40-30)/4 = 232
                    // px per square cell.
                    int itemWidth = (width - leftPadding - rightPadding - hgap * (columnCount - 1)) / columnCount;
                    mImageAdapter.setSize(itemWidth, itemWidth);
                    mImageAdapter.notifyDataSetChanged();
                    mImageContainerWidth = width;

                    // Removes itself so that later layout passes do not resize the cells again.
                    mImageGrid.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                }
            }
        });

        mContentEdit.setMaxEms(MAX_CONTENT_LEN);
        EditTextManager manager = new EditTextManager(mContentEdit, MAX_CONTENT_LEN);
        manager.init();

        mContentEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                Log.e(TAG, "onTextChanged#s==>" + charSequence + ", start==>" +
                        start + ", before==>" + before + ", count==>" + count);
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Re-evaluates the publish button and the character counter on every edit.
                updateStatus(editable.toString());
            }
        });

        // Sets the initial button state and counter before the user types anything.
        updateStatus(mContentEdit.getText().toString());

        loadTypes();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    private void updateStatus(String s) {
        boolean state;
        // Publishing is enabled unless the text is empty and the list holds nothing but the
        // placeholder; either text or one real image is enough.
        state = !(isEmptyText(s) && mImageList.size() <= 1);
        tv_publish.setClickable(state);
        tv_publish.setAlpha(state ? 1.0f : 0.8f);

        // Counter such as "12/1000"; null or empty text counts as 0.
        int length = TextUtils.isEmpty(s) ? 0 : s.length();
        mTvNum.setText(String.format("%d/%d", length, MAX_CONTENT_LEN));
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Click(resName = {"iv_back", "tv_gallery", "tv_cancel", "tv_publish", "ll_type", "ll_permission"})
    void onClickView(View view) {
        // This local id shadows the extra field id inside the method.
        int id = view.getId();
        if (id == R.id.iv_back) {
            finish();

        } else if (id == R.id.tv_publish) {
            hideInputMethod();
            // checkParams can return false without any message, for example on a fast double tap
            // or when content, phone or category is missing.
            if (checkParams()) {
                showLoading("");
                // With a single option item, this is true exactly when at least one real image
                // precedes the placeholder.
                if (mImageList.size() > mOptionsItem.size()) {
                    mNeedUploadImageList = getNeedUploadList();
                    // Starts the chain at mCurrentUploadIndex, which is 0 because every earlier
                    // chain reset it; each later upload is started from the success callback.
                    FileBean f = mNeedUploadImageList.get(mCurrentUploadIndex);
                    uploadByOkhttp(getOkhttpRequestDescription(f.getCompressPath()), getOkhttpRequestBodyParams(f), f.getCompressPath(), mNeedUploadImageList, mCurrentUploadIndex);

                } else {
                    // Clears any list left from an earlier attempt so that no stale attachments
                    // are sent.
                    mNeedUploadImageList = new ArrayList<>();
                    publishMoment();
                }
            }
        } else if (id == R.id.ll_type) {
            hideInputMethod();
            // The category options come from loadTypes, so the dialog can only be shown after that
            // request has succeeded.
            if (mentalityAppointConfigData != null)
                toggleServiceTypeOptions(mentalityAppointConfigData.contentTypes);
        } else if (id == R.id.ll_permission) {
            choosePermission();
        }
    }

    private void photograph() {
        // The size includes the placeholder, so this blocks at nine real images.
        if (mImageList.size() >= mMaxGridItems) {
            MyToastUtils.showToast(getResources().getString(R.string.most_able_choose) +
                    "9" + getResources().getString(R.string.num_pic));
        } else {
            openCamera();
        }
    }

    private void pickImage() {
        if (mImageList.size() >= mMaxGridItems) {
            MyToastUtils.showToast(getResources().getString(R.string.most_able_choose) +
                    "9" + getResources().getString(R.string.num_pic));
        } else {
            // Passes the current images without the placeholder so the gallery can show them as
            // already selected.
            openGallery(getSelectedImageModels(mImageList.subList(0, mImageList.size() - 1)));
        }
    }

    private void choosePermission() {
        // Hands the current groups, friends and access limit to the picker; its result returns
        // through onActivityResult under REQUEST_CODE_PERMISSION_OPTION.
        MomentPermissionPickerActivity_.intent(this)
                .selectedGroups(mGroups)
                .selectedFriends(mFriends)
                .accessLimit(mAccessLimit)
                .startForResult(REQUEST_CODE_PERMISSION_OPTION);
    }

    private void showTypeView() {
        mOptionsPicker.show();
    }

    private boolean checkParams() {
        boolean allow = false;
        // A tap that comes too soon after the previous one is dropped silently, which prevents
        // duplicate publishes.
        if (ButtonFastClick.isFastDoubleClickLong()) {
            return allow;
        }

        if (!CommonUtil.isNetworkAvailable(this)) {
            MyToastUtils.showToast(R.string.network_unavailable);

        } else if (!EditTextManager.checkText(this, mContentEdit.getText().toString())
                || TextUtils.isEmpty(tv_phone.getText()) || type == TYPE_MOMENT_NORMAL) {
            // 内容、电话或分类无效时不允许发布
        } else {
            // Reached only when the network is available, the content passes
            // EditTextManager.checkText, a phone number is entered and a category other than 0 is
            // selected.
            allow = true;
        }

        return allow;
    }

    @SuppressWarnings("unchecked")
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // Dispatches on the result code first: RESULT_OK carries camera and permission results,
        // while the gallery reports with the custom result code 2.
        switch (resultCode) {
            case Activity.RESULT_OK:
                switch (requestCode) {
                    // Request code 5 is the camera; the captured image is read from the base class
                    // file field rather than from the intent.
                    case 5:
                        updateCameraImage(intent);
                        break;

                    case REQUEST_CODE_PERMISSION_OPTION:
                        updatePermissionOption(intent);
                        break;
                    default:
                        break;
                }
                break;
            // Gallery results arrive with result code 2 for request 2; the case then falls into
            // default, which only breaks.
            case 2:
                if (requestCode == 2) {
                    updateImage(intent);
                }
            default:
                break;
        }

        // Recomputes the publish state after any result, since images may have been added; the
        // null check covers a result that arrives before views are injected.
        if (mContentEdit != null) {
            // 更新发送按钮状态
            updateStatus(mContentEdit.getText().toString());
        }

        super.onActivityResult(requestCode, resultCode, intent);
    }

    private void updatePermissionOption(Intent data) {
        // Clears the previous selection first, so a result without data leaves no groups or
        // friends selected.
        mGroups.clear();
        mFriends.clear();
        if (data != null) {
            // Adding these ListBean items to the BaseListBean list through addAll compiles only
            // because ListBean is a subtype of BaseListBean.
            ArrayList<GroupListBean.ListBean> groups = (ArrayList<GroupListBean.ListBean>) data.getSerializableExtra("k_groups");
            ArrayList<FrindListBean.ListBean> friends = (ArrayList<FrindListBean.ListBean>) data.getSerializableExtra("k_friends");
            mAccessLimit = data.getIntExtra("k_access_limit", 0);

            if (groups != null) {
                mGroups.addAll(groups);
            }
            if (friends != null) {
                mFriends.addAll(friends);
            }

            // An access limit of 0 is shown as public (公开); any other value lists the chosen group
            // and friend names.
            mTvPermission.setText(mAccessLimit == 0 ? "公开" : getLimitText());
        }
    }

    /**
     * Joins group names and then friend names with commas; for example, groups [A, B] and friend
     * [C] give "A,B,C", and a single comma links the two parts only when both are non-empty.
     */
    private String getLimitText() {
        StringBuilder builder = new StringBuilder();
        int i;
        for (i = 0; i < mGroups.size(); i++) {
            builder.append(mGroups.get(i).getName());
            if (i < mGroups.size() - 1) {
                builder.append(",");
            }
        }
        if (!mFriends.isEmpty() && !mGroups.isEmpty()) {
            builder.append(",");
        }
        for (i = 0; i < mFriends.size(); i++) {
            builder.append(mFriends.get(i).getName());
            if (i < mFriends.size() - 1) {
                builder.append(",");
            }
        }
        return builder.toString();
    }

    private void updateImage(Intent intent) {
        List<ImageModel> imageModels = (List<ImageModel>) intent.getSerializableExtra("images");
        // Every picked image is compressed first; the FileBean keeps the original path and the
        // compressed path, and the compressed one is what gets uploaded.
        for (int i = 0; i < imageModels.size(); i++) {
            ImageModel image = imageModels.get(i);
            String originPath = image.getImagePath();
            // 压缩图片处理
            String compressPath = CompressImageUtil.scal(originPath).getPath();

            FileBean f = new FileBean(originPath);
            f.setCompressPath(compressPath);
            f.category = FileInfo.FileCategory.Picture;

            // Each image goes through syncUploadFileData with the slot limit, so the nine-image
            // cap is applied during insertion.
            syncUploadFileData(mImageList, f, mMaxGridItems);
        }

        // New images may have been added after the placeholder, so it is moved back to the end
        // before the grid refreshes.
        addDefaultImage();
        mImageAdapter.refresh(mImageList);
        mImageGrid.setVisibility(View.VISIBLE);

        updateStatus(mContentEdit.getText().toString());
    }

    private void updateCameraImage(Intent intent) {
        // Skips capture files of 5 bytes or less, treating them as failed shots; the grid is still
        // refreshed.
        if (file.getPath() != null && file.length() > 5) {
            FileBean filebean = new FileBean(file.getPath());
            filebean.setFilePath(file.getPath());
            filebean.category = FileInfo.FileCategory.Picture;
            // First Compress
            filebean.setFilePath(CompressImageUtil.scal(file.getPath()).getPath());
            filebean.setCompressPath(filebean.getFilePath());
            filebean.setUpload(false);
            // 判断旋转角度
            int degree = readPictureDegree(file.getPath());
            if (degree > 0) {
                // Decodes the compressed copy, rotates it, writes it back over the same path and
                // compresses it again, so both paths point to the upright image.
                Bitmap bmp = BitmapFactory.decodeFile(filebean.getFilePath());
                Bitmap newBmp = rotateImage(bmp, degree);
                saveBitmapAsFile(filebean.getFilePath(), newBmp);
                // Second Compress
                filebean.setFilePath(CompressImageUtil.scal(filebean.getFilePath()).getPath());
                filebean.setCompressPath(filebean.getFilePath());
            }

            syncUploadFileData(mImageList, filebean, mMaxGridItems);
        }

        addDefaultImage();
        // Passes empty text, so the button state here depends only on images; onActivityResult
        // then calls updateStatus again with the real text.
        updateStatus("");

        mImageAdapter.refresh(mImageList);
        mImageGrid.setVisibility(View.VISIBLE);
    }

    private void addDefaultImage() {
        // Removing before adding leaves exactly one placeholder, always at the end.
        mImageList.remove(mDefaultFileBean);
        mImageList.add(mDefaultFileBean);
    }

    private void browseImage(int pos) {
        List<Attachment> images = getAttachments(mImageList);
        ArrayList<Attachment> imageSet = new ArrayList<Attachment>();
        // The attachment list mirrors mImageList, placeholder included, so the loop stops one
        // short, and a list of one yields no images.
        if (images != null && images.size() > 1) {
            Attachment attachment;
            for (int i = 0; i < images.size() - 1; i++) {
                attachment = new Attachment();
                attachment.setLocalPath(images.get(i).getLocalPath());
                imageSet.add(attachment);
            }
        }

        // pos indexes into imageSet, which holds only real images in grid order, so the tapped
        // image opens first.
        ImageBrowserActivity_.intent(this)
                .isLocal(true)
                .mCurrentItem(pos)
                .mImageList(imageSet)
                .start();
    }

    private void toggleOptions() {
        hideSoftKeyBoard(mContentEdit);
        DialogService dialogService = new DialogService();
        String[] options = this.getResources().getStringArray(R.array.pick_picture);
        dialogService.showOptionDialog(this, Arrays.asList(options), new DialogService.OptionCallback() {
            @Override
            public void onCallback(int which) {
                // Index 0 of the pick_picture array means camera and index 1 means gallery; any
                // other choice does nothing.
                if (which == 0) {
                    photograph();
                } else if (which == 1) {
                    pickImage();
                }
            }
        });
    }

    private List<FileBean> getNeedUploadList() {
        // Drops the trailing option cells. subList returns a view backed by mImageList, so the
        // URLs set during upload land on the same FileBean objects.
        int needCount = mImageList.size() - mOptionsItem.size();
        return needCount >= 0 ? mImageList.subList(0, needCount) : null;
    }

    private void publishMoment() {
        // Disabled to block repeat submissions; the failure callback enables it again.
        tv_publish.setClickable(false);

        QaCreateRequestBean params = new QaCreateRequestBean(myPrefs.sessionId().get());

        params.content = mContentEdit.getText().toString();
        params.contentType = type;
        params.phone = tv_phone.getText().toString();
        // Holds the upload URLs set by the upload chain, or nothing when no images were chosen.
        params.attachment.images = getAttachments(mNeedUploadImageList);

        Call<EmptyResult> call = userBiz.qa_create(params);
        call.enqueue(new MyCallback<EmptyResult>(BaishiCreateActivity.this, call) {
            @Override
            @RequiresApi(api = Build.VERSION_CODES.M)
            public void onSuccessRequest(EmptyResult result) {

                // Loading UI is closed only while the activity is alive, since the response can
                // arrive after finish.
                if (!isFinishing()) {
                    closeLoading();
                }
                // 错误处理
                if (result.getStatus() == 1) {
                    MyToastUtils.showToast("发布成功");
                    // Posts the "update_baishi" tag through the org.simple EventBus, which is
                    // separate from the greenrobot bus registered in onInit.
                    org.simple.eventbus.EventBus.getDefault().post("", "update_baishi");
                    finish();
                } else {
                    MyToastUtils.showToast("发布失败");
                }
            }

            @Override
            public void afterRequest() {
            }

            @Override
            public void onFailureRequest(Call<EmptyResult> call, Throwable t) {
                if (!isFinishing()) {
                    closeLoading();
                }
                // A network failure re-enables publishing so the user can retry.
                tv_publish.setClickable(true);
                Utils.showErrorToast(t);
            }
        });
    }

    private void uploadByOkhttp(RequestBody desc, MultipartBody.Part requesBody, String fileUrl, final List<FileBean> reqList, final int index) {
        // One request per image; the result of this call decides whether the chain continues,
        // publishes or stops.
        Call<BaseResult<UpFile.DataBean>> call = userBizUpload.uploadFile(desc, requesBody);
        call.enqueue(new MyCallback<BaseResult<UpFile.DataBean>>(this, call) {
            @Override
            public void onSuccessRequest(BaseResult<UpFile.DataBean> result) {
                String s = result.toString();
                LogUtils.e("VillageMomentCreateActivity", "上传的结果为：" + s);
                // 错误处理
                BaseResult<UpFile.DataBean> bean = result;
                if (bean.getStatus() == 1) {
                    List<String> resUrls = null;
                    if (bean.getData() != null) {
                        UpFile.DataBean dataBean =
                                bean.getData();
                        resUrls = dataBean.getFileNames();
                    }
                    // Only the first returned file name is used as the image URL; a missing or
                    // empty list counts as a failed upload.
                    if (resUrls != null && resUrls.size() > 0 && reqList != null) {
                        String url = resUrls.get(0);
                        FileBean b = reqList.get(index);
                        b.setUrl(url);
                        b.setUpload(true);
                        // When every FileBean is marked uploaded, the index is reset and the post
                        // is sent; otherwise the next image is uploaded.
                        if (isUploadedAll(reqList)) {
                            mCurrentUploadIndex = 0;
                            publishMoment();
                        } else {
                            // The next upload reads from mNeedUploadImageList, which is the same
                            // list passed in as reqList.
                            mCurrentUploadIndex++;
                            FileBean f = reqList.get(mCurrentUploadIndex);
                            uploadByOkhttp(getOkhttpRequestDescription(f.getCompressPath()), getOkhttpRequestBodyParams(f), f.getCompressPath(), mNeedUploadImageList, mCurrentUploadIndex);
                        }
                        return;
                    }
                }
                // Any non-success status ends the chain here, so publishing stops at the first
                // failed image.
                mCurrentUploadIndex = 0;
                closeLoading();
                MyToastUtils.showToast("上传失败");
            }

            @Override
            public void afterRequest() {
            }

            @Override
            public void onFailureRequest(Call<BaseResult<UpFile.DataBean>> call, Throwable t) {
                mCurrentUploadIndex = 0;
                closeLoading();
                LogUtils.e("VillageMomentCreateActivity", "上传的结果为：" + t.toString());
                MyToastUtils.showToast("上传失败");
                Utils.showErrorToast(t);
            }
        });
    }

    private static final int REQUEST_CODE_ALTER_SYSTEM = 1001;

    /**
     * Opens the system overlay permission screen for this package; the result comes back under
     * REQUEST_CODE_ALTER_SYSTEM.
     */
    private void requestAlertWindowPermission() {
        Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION);
        intent.setData(Uri.parse("package:" + getPackageName()));
        startActivityForResult(intent, REQUEST_CODE_ALTER_SYSTEM);
    }

    @RequiresApi(api = Build.VERSION_CODES.M)
    public boolean hasPermission() {
        boolean result = false;
        // Settings.canDrawOverlays exists only from API 23, hence the RequiresApi; without
        // permission it shows a toast and returns false.
        if (!Settings.canDrawOverlays(this)) {
            Toast.makeText(this, "当前无权限，请授权！", Toast.LENGTH_SHORT).show();
        } else {
            result = true;
        }
        return result;
    }

    /**
     * 收到事件且本界面在栈顶时关闭此界面
     */
    @Subscribe(priority = 80, threadMode = ThreadMode.MAIN)
    public void onMessageReceiveEvent(DataBeanCloseTopScreen dataBean) {
        // Several screens may receive this event; only the one that ActivityCollector reports as
        // last closes, and it returns RESULT_OK.
        Activity activity = ActivityCollector.getLast();
        if (activity == this) {
            setResult(RESULT_OK);
            finish();
        }
    }

    //展示内容类型弹窗
    private void toggleServiceTypeOptions(final List<QaContentType> optionList) {
        hideSoftKeyboard();
        DialogService dialogService = new DialogService();
        List<String> list = new ArrayList<String>();
        // Names are added in the same order as optionList, so the tapped index maps straight back
        // to the matching QaContentType.
        for (QaContentType option : optionList) {
            list.add(option.name);
        }

        dialogService.showOptionDialog(this, list, new DialogService.OptionCallback() {
            @Override
            public void onCallback(int which) {
                // Updates both the id sent on publish and the visible label.
                type = optionList.get(which).id;
                tv_type.setText(optionList.get(which).name);
            }
        });

    }

    private void loadTypes() {
        // Requests the content types for category 7, and tapping the category row has no effect
        // until this succeeds.
        QaListRequestBean requestBean = new QaListRequestBean(myPrefs.sessionId().get(), 0);
        requestBean.category = 7;
        Call<QaContentTypeResult> tagsCall = userBiz.qa_contentTypes(requestBean);
        tagsCall.enqueue(new MyCallback<QaContentTypeResult>(this, tagsCall) {
            @Override
            public void onSuccessRequest(QaContentTypeResult result) {
                // Null data leaves the config null, so the category dialog stays unavailable; a
                // network failure only shows a toast.
                if (result.getData() != null) {
                    mentalityAppointConfigData = result.getData();
                    initContentType();
                }
            }

            @Override
            public void afterRequest() {

            }

            @Override
            public void onFailureRequest(Call<QaContentTypeResult> call, Throwable t) {
                Utils.showErrorToast(t);
            }
        });
    }

    private void initContentType() {
        // Shows the label for a type passed in as an extra; if nothing matches, the label is left
        // unchanged, and if several match, the last one wins.
        for (QaContentType contentType : mentalityAppointConfigData.contentTypes) {
            if (contentType.id == type) {
                tv_type.setText(contentType.name);
            }
        }
    }
}
