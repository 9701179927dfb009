/*
 * Collects text and a set of images for a mediation record tied to the event id passed in as an
 * extra, then uploads the images and posts the record. The image grid is backed by mImageList, and
 * onInit and addDefaultImage keep mDefaultFileBean at its end as the "add image" entry; counts
 * elsewhere subtract mOptionsItem's single entry to get the real image count. Publishing runs
 * checkParams, then chains upload calls one file at a time, and calls postRecord only after the
 * last upload succeeds. A successful post sends a sticky refresh event and finishes with
 * RESULT_OK. The tag list is reloaded on every resume and feeds the option picker.
 */
package com.renrevia.app.folk.common.ui.activity;

import android.content.Intent;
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
import com.renrevia.app.folk.common.bean.eventBus.DataBeanLoadConflictRecords;
import com.renrevia.app.folk.common.bean.moment.AttachmentData;
import com.renrevia.app.folk.common.bean.moment.MomentTag;
import com.renrevia.app.folk.common.bean.moment.MomentTagsData;
import com.renrevia.app.folk.common.bean.task.UpFile;
import com.renrevia.app.folk.common.common.DialogService;
import com.renrevia.app.folk.common.common.InfoItem;
import com.renrevia.app.folk.common.net.MyCallback;
import com.renrevia.app.folk.common.net.param.ConflictRecordAddParam;
import com.renrevia.app.folk.common.net.param.SessionParam;
import com.renrevia.app.folk.common.net.result.EmptyResult;
import com.renrevia.app.folk.common.net.result.moment.MomentSaveResult;
import com.renrevia.app.folk.common.net.result.moment.MomentTagsResult;
import com.renrevia.app.folk.common.utils.ButtonFastClick;
import com.renrevia.app.folk.common.utils.CommonUtil;
import com.renrevia.app.folk.common.utils.CompressImageUtil;
import com.renrevia.app.folk.common.utils.EditTextManager;
import com.renrevia.app.folk.common.utils.JsonParser;
import com.renrevia.app.folk.common.utils.MyToastUtils;
import com.renrevia.app.folk.common.utils.Utils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import retrofit2.Call;

@EActivity(resName = "activity_conflict_record_create")
public class ConflictRecordCreateActivity extends BaseCreateActivity {

    private static final String TAG = ConflictRecordCreateActivity.class.getSimpleName();

    /**
     * Only TYPE_MOMENT_VILLAGE shows the type row, and only TYPE_MOMENT_NORMAL triggers the
     * group-or-friend check in checkParams.
     */
    public static final int TYPE_MOMENT_NORMAL = 0; // 普通动态
    public static final int TYPE_MOMENT_VILLAGE = 1; // 村务动态

    public static final int TYPE_MOMENT_GROUP = 2; // 群动态
    /**
     * Used only by requestAlertWindowPermission when it opens the system overlay settings.
     */
    private static final int REQUEST_CODE_ALTER_SYSTEM = 1001;

    /**
     * One cap drives setMaxEms, the EditTextManager limit and the "len/500" counter text.
     */
    private static final int MAX_CONTENT_LEN = 500;

    private static final int REQUEST_CODE_SELECT_GROUP = 10003;
    private static final int REQUEST_CODE_PERMISSION_OPTION = 10005; // 选择动态权限

    /**
     * The generated intent builder overwrites this only when the extra is present, so an absent
     * extra leaves the normal type.
     */
    @Extra
    int type = TYPE_MOMENT_NORMAL;

    @Extra
    boolean needSelectGroup = false;

    @Extra
    boolean isFromGroup = false;

    /**
     * These images are copied into mImageList ahead of the add entry in onInit.
     */
    @Extra
    ArrayList<FileBean> imageList;   //选择过后的数据列表

    /**
     * Sent as the conflict id in postRecord; the local and parameter names called id in
     * onClickView and onItemClick shadow it.
     */
    @Extra
    long id; // 调解事件id

    @ViewById(resName = "tv_publish")
    TextView tv_publish;
    /**
     * Both this field and tv_publish are bound to the same view, so clickability set through
     * either one changes the same button.
     */
    @ViewById(resName = "tv_publish")
    TextView mTvPublish;
    @ViewById(resName = "et_content")
    EditText mContentEdit;

    @ViewById(resName = "tv_num")
    TextView mTvNum;
    @ViewById(resName = "gv_image")
    GridView mImageGrid;

    @ViewById(resName = "tv_title")
    TextView mTvTitle;


    @ViewById(resName = "ll_permission")
    LinearLayout ll_permission;

    @ViewById(resName = "ll_type")
    LinearLayout ll_type;

    @ViewById(resName = "tv_type")
    TextView mTypeView;

    @ViewById(resName = "ll_select_group")
    View mSelectGroupView;

    @ViewById(resName = "tv_group")
    TextView mTvGroup;

    @ViewById(resName = "tv_permission")
    TextView mTvPermission;


    private ImageAddAdapter mImageAdapter;

    /**
     * Stays 0 until the first layout with a real width and then acts as a one-shot flag for sizing
     * the grid cells.
     */
    private int mImageContainerWidth; // 九宫格控件宽度

    /**
     * Shared with mImageAdapter through the constructor and refresh calls; entries before the add
     * entry are real images.
     */
    private List<FileBean> mImageList = new ArrayList<>(); // 图片列表(包含默认图片)

    /**
     * Comes from getNeedUploadList as a subList view of mImageList, so its entries are the same
     * FileBean objects that the grid shows.
     */
    private List<FileBean> mNeedUploadImageList = new ArrayList<>(); // 需要上传的图片列表

    private List<InfoItem> mOptionsItem = new ArrayList<>(); // 增加选项列表

    private FileBean mDefaultFileBean = new FileBean(); // 增加图片的默认对象

    /**
     * Counts the add entry too, so nine real images fit; photograph and pickImage stop once the
     * size reaches 10, and their toast shows mMaxGridItems - 1, which is 9.
     */
    private int mMaxGridItems = 10;// 九宫格的最大"数量"
    private HttpUtils httpUtils;
    /**
     * The index of the file being uploaded; it starts at 0 for each publish and rises by one after
     * each successful upload.
     */
    private int mCurrentUploadIndex = 0;

    private OptionsPickerView mOptionsPicker;
    /**
     * The same list instance is passed to the picker in initOptionPicker, and loadMomentTags
     * refills it in place with clear and addAll.
     */
    private List<MomentTag> mTagList = new ArrayList<MomentTag>();
    private MomentTag mSelectedTag;

    private ArrayList<GroupListBean.BaseListBean> mGroups = new ArrayList<>();
    private ArrayList<FrindListBean.ListBean> mFriends = new ArrayList<>();
    /**
     * Sent to and returned by MomentPermissionPickerActivity; 0 labels the row "公开", and 1 makes
     * checkParams require at least one group or friend for the normal type.
     */
    private int mAccessLimit;
    private MomentSaveResult resultData = null;


    @AfterViews
    void onInit() {
        // The permission row is hidden here, so choosePermission is not reachable from this layout
        // unless the row is shown again.
        mTvTitle.setText("添加调解记录");
        ll_permission.setVisibility(View.GONE);

        ll_type.setVisibility(type == TYPE_MOMENT_VILLAGE ? View.VISIBLE : View.GONE);

        InfoItem item;

        // mOptionsItem ends up holding exactly this one entry, which is why subtracting
        // mOptionsItem.size() removes the add entry from counts.
        item = new InfoItem();

        // Preloaded images are added before the add entry so it starts out last.
        if (imageList != null) {
            mImageList.addAll(imageList);
        }

        item.iconResId = R.drawable.ic_add_image_round;
        mOptionsItem.add(item);

        mImageList.add(mDefaultFileBean);

        mImageAdapter = new ImageAddAdapter(this, mImageList);
        mImageAdapter.setOptionItems(mOptionsItem);

        mImageAdapter.setOnClickListener(new MyBaseAdapter.OnClickListener() {
            @Override
            public void onClick(final int position) {
                // The position comes from the adapter's own click and is removed by index, and the
                // grid is refreshed with the shortened list.
                if (position < mImageList.size()) {// 防止越界
                    mImageList.remove(position); // 删除图片
                    mImageAdapter.refresh(mImageList);
                }

            }
        });

        mImageGrid.setAdapter(mImageAdapter);
        mImageGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Positions below the real-image count open the browser, and the rest open the add
                // dialog; for example, if the adapter reports 4 items with one option entry,
                // positions 0 to 2 browse and 3 adds.
                int enableRage = mImageAdapter.getCount() - mOptionsItem.size();
                if (position < enableRage) {
                    browseImage(position);
                } else {
                    toggleOptions();
                }
            }
        });
        // The cell size can only be computed once the grid has a measured width, so it is computed
        // inside a layout listener.
        mImageGrid.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        int containerWidth = mImageGrid.getWidth();
                        // A zero width means the grid is not laid out yet, and a nonzero
                        // mImageContainerWidth means the size is already set.
                        if (containerWidth != 0 && mImageContainerWidth == 0) {
                            int horizontalSpacing = mImageGrid.getHorizontalSpacing();
                            int paddingLeft = mImageGrid.getPaddingLeft();
                            int paddingRight = mImageGrid.getPaddingRight();
                            int column = mImageGrid.getNumColumns();

                            // Width 1080, paddings 30 and 30, 3 columns and spacing 15 give (1080
                            // - 60 - 30) / 3 = 330 pixels per square cell.
                            int itemWidth = (containerWidth - paddingLeft - paddingRight - (column - 1) * horizontalSpacing) / column;
                            mImageAdapter.setSize(itemWidth, itemWidth);
                            mImageAdapter.notifyDataSetChanged();

                            mImageContainerWidth = containerWidth;

                            // Removing the listener after the first pass keeps later layouts from
                            // resizing the cells again.
                            mImageGrid.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                        }
                    }
                }
        );

        initOptionPicker();

        mContentEdit.setMaxEms(MAX_CONTENT_LEN);
        final EditTextManager editManager = new EditTextManager(mContentEdit, MAX_CONTENT_LEN);
        editManager.init();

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
                // Each edit recomputes whether publishing is allowed and updates the counter.
                updateStatus(s.toString());
            }
        });

        // Runs once up front so the button state reflects preloaded images before any typing.
        updateStatus(mContentEdit.getText().toString());
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Loads silently on each resume so that the type row can open the picker without a fetch,
        // unless the list is still empty.
        loadMomentTags(false);
    }

    /**
     * Publishing stays enabled unless isEmptyText holds for the text and the list holds nothing
     * past the add entry; for example, empty text with one image gives a size of 2 and enables it,
     * and a disabled button is only dimmed to 0.8 alpha.
     */
    private void updateStatus(String s) {
        boolean enable = !(isEmptyText(s) && mImageList.size() <= 1);
        mTvPublish.setClickable(enable);
        mTvPublish.setAlpha(enable ? 1.0f : 0.8f);

        int len = TextUtils.isEmpty(s) ? 0 : s.length();
        mTvNum.setText(String.format("%d/%d", len, MAX_CONTENT_LEN));
    }

    /**
     * 初始化选择器
     */
    private void initOptionPicker() {
        mOptionsPicker = new OptionsPickerView.Builder(ConflictRecordCreateActivity.this, new OptionsPickerView.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3, View v) {
                // options1 indexes mTagList directly, so the picker's rows must stay in the same
                // order as that list.
                mSelectedTag = mTagList.get(options1);

                if (mSelectedTag != null) {
                    mTypeView.setText(mSelectedTag.getName());
                }
            }
        })
                .setContentTextSize(20)
                .setDividerColor(Color.WHITE)
                .setSelectOptions(0, 1)
                .setTitleBgColor(Color.WHITE)
                .setCancelColor(getResources().getColor(R.color.colorPrimary))
                .setSubmitColor(getResources().getColor(R.color.colorPrimary))
                .setTextColorCenter(0xFF333333)
                .isCenterLabel(false)
                .setLabels("", "", "")
                .setBackgroundId(0x7A333333)
                .build();
        mOptionsPicker.setPicker(mTagList);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Click(resName = {"iv_back", "tv_gallery", "tv_cancel", "tv_publish", "ll_type", "ll_select_group", "ll_permission",})
    void onClickView(View view) {
        // This local id shadows the conflict-id field; postRecord still reads the field.
        int id = view.getId();
        if (id == R.id.iv_back) { // 返回
            finish();
        } else if (id == R.id.tv_publish) {
            hideInputMethod();
            // checkParams can reject the click as a fast double click, and in that case no loading
            // or upload starts.
            if (checkParams()) {
                showLoading("");
                // The button stays unclickable until postRecord's callbacks or an upload failure
                // make it clickable again.
                tv_publish.setClickable(false);
                // A size above the single option entry means at least one real image is in the
                // list.
                if (mImageList.size() > mOptionsItem.size()) {//动态有图片
                    // The chain starts at index 0 here, and each later index is started from
                    // upload's onSuccess.
                    mNeedUploadImageList = getNeedUploadList();
                    mCurrentUploadIndex = 0;
                    FileBean fileBean = mNeedUploadImageList.get(mCurrentUploadIndex);
                    upload(getRequestParams(fileBean), mNeedUploadImageList, mCurrentUploadIndex);
                } else {
                    // An empty list makes postRecord send an attachment with no images.
                    mNeedUploadImageList = new ArrayList<>();
                    postRecord();
                }
            }
        } else if (id == R.id.ll_type) {
            hideInputMethod();
            // With no tags cached, the fetch shows the picker itself once the tags arrive.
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


    private void photograph() {
        // The size includes the add entry, so 10 means nine real images are already present.
        if (mImageList.size() >= mMaxGridItems) {
            MyToastUtils.showToast(getResources().getString(R.string.most_able_choose)
                    + (mMaxGridItems - 1) + getResources().getString(R.string.num_pic));
            return;
        }
        openCamera();
    }

    private void pickImage() {
        if (mImageList.size() >= mMaxGridItems) {
            MyToastUtils.showToast(getResources().getString(R.string.most_able_choose)
                    + (mMaxGridItems - 1) + getResources().getString(R.string.num_pic));
            return;
        }
        // The subList drops the last element, the add entry, so the gallery opens with only the
        // real images preselected.
        openGallery(getSelectedImageModels(mImageList.subList(0, mImageList.size() - 1)));
    }

    private void selectGroup() {
        GroupList1dot4Activity_.intent(this)
                .groupType(GroupList1dot4Activity_.TYPE_GROUP_SELECT)
                .startForResult(REQUEST_CODE_SELECT_GROUP);
    }

    private void choosePermission() {
        // The current choices are passed in so that the picker opens with them preselected.
        MomentPermissionPickerActivity_.intent(this)
                .selectedGroups(mGroups)
                .selectedFriends(mFriends)
                .accessLimit(mAccessLimit)
                .startForResult(REQUEST_CODE_PERMISSION_OPTION);
    }

    private void showTypeView() {
        mOptionsPicker.show();
    }

    /**
     * 校验参数
     */
    private boolean checkParams() {
        // The checks run in this order: debounce, network, text and then permission, and each
        // failure stops at the first one that fails.
        if (ButtonFastClick.isFastDoubleClickLong()) {
            return false;
        }
        if (!CommonUtil.isNetworkAvailable(ConflictRecordCreateActivity.this)) { //无网络
            MyToastUtils.showToast(R.string.network_unavailable);
            return false;
        }
        String text = mContentEdit.getText().toString();
        if (!EditTextManager.checkText(ConflictRecordCreateActivity.this, text)) {
            return false;
        }

        // For normal records, a limited audience (1) must name at least one group or friend.
        if (type == TYPE_MOMENT_NORMAL) {
            if (mAccessLimit == 1) {
                if (mGroups.isEmpty() && mFriends.isEmpty()) {
                    MyToastUtils.showToast("请选择用户或选择群");
                    return false;
                }
            }
        }

        return true;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request 5 with RESULT_OK is a camera result, while the gallery reports resultCode 2 for
        // request 2.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 5:
                    updateCameraImage(data);
                    break;

                case REQUEST_CODE_PERMISSION_OPTION:
                    updatePermissionOption(data);
                    break;

            }
        } else if (resultCode == 2) {
            if (requestCode == 2) { // 添加图片
                updateImage(data);
            }
        }

        if (mContentEdit != null) {
            // Runs after every result so that the button state and counter match the new image
            // list.
            updateStatus(mContentEdit.getText().toString());
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * The lists are cleared before the null check, so a null intent leaves both empty while
     * mAccessLimit and the label keep their old values.
     */
    private void updatePermissionOption(Intent data) {
        mGroups.clear();
        mFriends.clear();

        if (data != null) {
            ArrayList<GroupListBean.ListBean> groups = (ArrayList<GroupListBean.ListBean>) data.getSerializableExtra("k_groups");
            ArrayList<FrindListBean.ListBean> friends = (ArrayList<FrindListBean.ListBean>) data.getSerializableExtra("k_friends");

            // A missing k_access_limit reads as 0, which labels the row as public.
            mAccessLimit = data.getIntExtra("k_access_limit", 0);

            if (groups != null) {
                mGroups.addAll(groups);
            }

            if (friends != null) {
                mFriends.addAll(friends);
            }

            mTvPermission.setText(mAccessLimit == 0 ? "公开" : getLimitText());
        }

    }

    /**
     * Joins group names and then friend names with commas, and puts a comma between the two parts
     * only when both have entries; groups [A, B] with friends [C] give "A,B,C", and friends [C]
     * alone give "C".
     */
    private String getLimitText() {
        StringBuilder sb = new StringBuilder();
        int i = 0;

        for (i = 0; i < mGroups.size(); i++) {
            sb.append(mGroups.get(i).getName());
            if (i < mGroups.size() - 1) {
                sb.append(",");
            }
        }

        if (!mFriends.isEmpty() && !mGroups.isEmpty()) {
            sb.append(",");
        }

        for (i = 0; i < mFriends.size(); i++) {
            sb.append(mFriends.get(i).getName());
            if (i < mFriends.size() - 1) {
                sb.append(",");
            }
        }

        return sb.toString();
    }

    private void updateImage(Intent data) {
        // Expects a non-null intent that carries an "images" list.
        List<ImageModel> imageModels = (List<ImageModel>) data.getSerializableExtra("images");
        for (int i = 0; i < imageModels.size(); i++) {
            ImageModel image = imageModels.get(i);
            String originPath = image.getImagePath();
            // Each picked image keeps its original path in the constructor and gets its compressed
            // path set separately.
            String compressPath = CompressImageUtil.scal(originPath).getPath();
            FileBean f = new FileBean(originPath);
            f.setCompressPath(compressPath);

            f.category = FileInfo.FileCategory.Picture;
            syncUploadFileData(mImageList, f, mMaxGridItems);

        }
        // Whatever order syncUploadFileData leaves the list in, this puts the add entry last again
        // before refresh.
        addDefaultImage();
        mImageAdapter.refresh(mImageList);

        mImageGrid.setVisibility(View.VISIBLE);

        updateStatus(mContentEdit.getText().toString());
    }

    private void updateCameraImage(Intent data) {
        // The image comes from the inherited file field; a length of 5 bytes or less, including 0
        // for a file that does not exist, adds nothing.
        if (file.getPath() != null && file.length() > 5) {
            FileBean filebean = new FileBean(file.getPath());
            filebean.setFilePath(file.getPath());
            filebean.category = FileInfo.FileCategory.Picture;
            // This overwrites the path set two lines earlier, so the stored file path ends up as
            // the compressed one.
            filebean.setFilePath(CompressImageUtil.scal(file.getPath()).getPath());
            filebean.getFilePath();
            // A false upload flag marks the image as pending for the upload chain.
            filebean.setUpload(false);
            syncUploadFileData(mImageList, filebean, mMaxGridItems);
        }
        addDefaultImage();

        // onActivityResult calls updateStatus again right after this with the real text, which
        // replaces this counter value.
        updateStatus("");
        mImageAdapter.refresh(mImageList);

        mImageGrid.setVisibility(View.VISIBLE);
    }

    /**
     * 在图片列表的最末尾加入一个"增加图片"(的图片按钮), 确保它的位置是最后
     */
    private void addDefaultImage() {
        // remove matches by equality and does nothing if the entry is absent, so the add entry
        // ends up exactly once, at the end.
        mImageList.remove(mDefaultFileBean);
        mImageList.add(mDefaultFileBean);
    }

    /**
     * 浏览大图
     */
    private void browseImage(int position) {
        List<Attachment> images = getAttachments(mImageList);
        ArrayList<Attachment> imageSet = new ArrayList<Attachment>();
        // The loop stops before the last attachment, which is the add entry when getAttachments
        // returns one attachment per list item; a list holding only the add entry yields an empty
        // set.
        if (images != null && images.size() > 1) {
            for (int i = 0; i < images.size() - 1; i++) {
                Attachment attachment = new Attachment();
                attachment.setLocalPath(images.get(i).getLocalPath());
                imageSet.add(attachment);
            }
        }
        // The grid position is passed unchanged because real images come before the add entry.
        ImageBrowserActivity_.intent(this).isLocal(true)
                .mCurrentItem(position)
                .mImageList(imageSet).start();
    }

    private void toggleOptions() {
        hideSoftKeyBoard(mContentEdit);

        DialogService ds = new DialogService();
        final String[] optionArray = getResources().getStringArray(R.array.pick_picture);
        DialogService.OptionCallback cb = new DialogService.OptionCallback() {
            @Override
            public void onCallback(int index) {
                // The index follows the order of R.array.pick_picture, where 0 opens the camera
                // and 1 opens the gallery; other indices do nothing.
                if (index == 0) {
                    photograph();
                } else if (1 == index) {
                    pickImage();
                }
            }
        };
        ds.showOptionDialog(this, Arrays.asList(optionArray), cb);
    }

    /**
     * 因为有个"加号"额外存在，所以需要剔除后的列表
     */
    private List<FileBean> getNeedUploadList() {
        // With 4 entries and one option entry this returns a view of the first 3; onClickView
        // calls it only when the count is at least 1.
        int count = mImageList.size() - mOptionsItem.size();
        return count >= 0 ? mImageList.subList(0, count) : null;
    }

    // 发送调解记录
    private void postRecord() {
        ConflictRecordAddParam params = new ConflictRecordAddParam(myPrefs.sessionId().get());
        params.setContent(mContentEdit.getText().toString());
        AttachmentData attachmentData = new AttachmentData();
        attachmentData.setImages(getAttachments(mNeedUploadImageList));
        params.setAttachment(attachmentData);
        // Reads the conflict-id field passed in as an extra.
        params.setConflictId(id);

        Call<EmptyResult> call = userBiz.postRecord(params);
        call.enqueue(new MyCallback<EmptyResult>(this, call) {
            @RequiresApi(api = Build.VERSION_CODES.M)
            @Override
            public void onSuccessRequest(EmptyResult result) {
                tv_publish.setClickable(true);
                if (!isFinishing()) {
                    closeLoading();
                }
                // Only status 1 counts as published; any other status closes loading and
                // re-enables the button but keeps the screen open.
                if (result.getStatus() == 1) {
                    DataBeanLoadConflictRecords event = new DataBeanLoadConflictRecords();
                    event.setRefresh(true);
                    // A sticky post is kept by EventBus, so a subscriber that registers after this
                    // screen finishes still receives the refresh.
                    EventBus.getDefault().postSticky(event);
                    if (!isFinishing()) {
                        closeLoading();
                    }
                    MyToastUtils.showToast("发布成功");
                    setResult(RESULT_OK);
                    finish();
                }
            }

            @Override
            public void onFailureRequest(Call<EmptyResult> call, Throwable t) {
                if (!isFinishing()) {
                    closeLoading();
                }
                tv_publish.setClickable(true);
                Utils.showErrorToast(t);
            }

            @Override
            public void afterRequest() {

            }
        });
    }

    // 上传文件
    private void upload(RequestParams params, final List<FileBean> reqList, final int index) {
        // The client is created on first use and reused by every later upload in the chain.
        if (httpUtils == null) {
            httpUtils = new HttpUtils();
        }
        httpUtils.send(HttpRequest.HttpMethod.POST, "http://backend.example:8080/backend/util/upload", params, new RequestCallBack<String>() {
            @Override
            public void onStart() {
                super.onStart();
                if (index == 0) {

                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                // A transport failure stops the chain without a toast, and the already uploaded
                // entries keep their urls.
                e.printStackTrace();
                tv_publish.setClickable(true);
                closeLoading();
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                UpFile bean = JsonParser.getJson(responseInfo.result.toString(), UpFile.class);
                // Only status 1 with at least one returned file name counts as success; every
                // other response falls through to the failure toast below.
                if (bean.getStatus() == 1) {
                    List<String> resUrls = null;
                    if (bean.getData() != null) {
                        resUrls = bean.getData().getFileNames();
                    }

                    if (resUrls != null && resUrls.size() > 0 && reqList != null) {
                        // Only the first returned name is used, because each request carries one
                        // file.
                        String url = resUrls.get(0);
                        FileBean fileBean = reqList.get(index);
                        fileBean.setUrl(url);
                        fileBean.setUpload(true);
                        // With 3 images, indices 0 and 1 each start the next upload, and the
                        // success at index 2 passes isUploadedAll and posts the record.
                        if (isUploadedAll(reqList)) {
                            mCurrentUploadIndex = 0;
                            postRecord();
                        } else {
                            mCurrentUploadIndex++;
                            FileBean fileBean1 = reqList.get(mCurrentUploadIndex);
                            upload(getRequestParams(fileBean1), reqList, mCurrentUploadIndex);
                        }
                        return;
                    }
                }
                tv_publish.setClickable(true);
                closeLoading();
                MyToastUtils.showToast("图片上传失败");
            }
        });
    }

    private void loadMomentTags(final boolean showPicker) {
        SessionParam params = new SessionParam(myPrefs.sessionId().get());

        Call<MomentTagsResult> tagsCall = userBiz.momentTags(params);
        tagsCall.enqueue(new MyCallback<MomentTagsResult>(this, tagsCall) {
            @Override
            public void onSuccessRequest(MomentTagsResult result) {
                // Clearing before filling means a response with no tags leaves the list empty.
                mTagList.clear();

                MomentTagsData data = result.getData();
                if (data != null && data.getTags() != null) {
                    mTagList.addAll(data.getTags());
                }

                // Only the ll_type click asks for the picker; the fetch on resume just refreshes
                // the cache.
                if (showPicker) {
                    if (mTagList.isEmpty()) {
                        MyToastUtils.showToast("未获取到动态分类");
                        return;
                    }

                    showTypeView();
                }

            }

            @Override
            public void onFailureRequest(Call<MomentTagsResult> call, Throwable t) {
                Utils.showErrorToast(t);
            }

            @Override
            public void afterRequest() {

            }
        });
    }

    private void requestAlertWindowPermission() {
        // Opens the system overlay-permission screen for this app's package, which returns under
        // REQUEST_CODE_ALTER_SYSTEM.
        Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION);
        intent.setData(Uri.parse("package:" + getPackageName()));
        startActivityForResult(intent, REQUEST_CODE_ALTER_SYSTEM);
    }

    // 检查悬浮窗权限
    @RequiresApi(api = Build.VERSION_CODES.M)
    public boolean hasPermission() {
        // Settings.canDrawOverlays exists from API 23, so the method is marked for that level;
        // when the permission is missing it shows a toast and returns false.
        if (!Settings.canDrawOverlays(this)) {
            Toast.makeText(this, "当前无权限，请授权！", Toast.LENGTH_SHORT).show();
            return false;
        } else {
            return true;
        }
    }

    /**
     * EventBus delivers this on the main thread at priority 80 while the activity is registered;
     * the body is empty, so the event changes nothing here.
     */
    @Subscribe(priority = 80, threadMode = ThreadMode.MAIN)
    public void onMessageReceiveEvent(DataBeanCloseTopScreen dataBean) {

    }
}
