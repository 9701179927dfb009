/*
 * Collects an appointment request for a consultant: the user types a title and content, picks a
 * service type, a content type and a day, and may attach up to nine pictures from the camera or
 * gallery. Picture state lives in mImageList, whose trailing placeholder entry stands for the add
 * tile, so the real images are always the entries before it. Pressing publish runs checkParams,
 * then uploads each pending picture in turn through uploadByOkhttp, each success starting the
 * next. Once every file is flagged as uploaded, publishAppointment sends the form with the
 * returned URLs. The type choices come from loadTypes, fetched once when the views are ready.
 */
package com.renrevia.app.folk.common.mentality.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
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

import com.bigkoo.pickerview.TimePickerView;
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
import com.renrevia.app.folk.common.bean.task.UpFile;
import com.renrevia.app.folk.common.common.DialogService;
import com.renrevia.app.folk.common.common.InfoItem;
import com.renrevia.app.folk.common.mentality.bean.AppointCreateRequestBean;
import com.renrevia.app.folk.common.mentality.bean.Attachments;
import com.renrevia.app.folk.common.mentality.bean.MentalityAppointConfigData;
import com.renrevia.app.folk.common.mentality.bean.MentalityAppointmentConfigResult;
import com.renrevia.app.folk.common.net.MyCallback;
import com.renrevia.app.folk.common.net.param.SessionParam;
import com.renrevia.app.folk.common.net.result.BaseResult;
import com.renrevia.app.folk.common.net.result.EmptyResult;
import com.renrevia.app.folk.common.ui.activity.BaseCreateActivity;
import com.renrevia.app.folk.common.ui.activity.ImageBrowserActivity_;
import com.renrevia.app.folk.common.utils.ButtonFastClick;
import com.renrevia.app.folk.common.utils.CommonUtil;
import com.renrevia.app.folk.common.utils.CompressImageUtil;
import com.renrevia.app.folk.common.utils.DateUtils;
import com.renrevia.app.folk.common.utils.EditTextManager;
import com.renrevia.app.folk.common.utils.JsonParser;
import com.renrevia.app.folk.common.utils.LogUtils;
import com.renrevia.app.folk.common.utils.MyToastUtils;
import com.renrevia.app.folk.common.utils.Utils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;

import retrofit2.Call;

@EActivity(resName = "activity_mentality_advice_create")
public class MentalityAppointmentCreateActivity extends BaseCreateActivity {
    /**
     * Character limit for the content box, shown as the right side of the counter text, e.g.
     * "12/1000".
     */
    private static final int MAX_CONTENT_LEN = 1000;
    private static final String TAG = MentalityAppointmentCreateActivity.class.getSimpleName();
    @Extra
    ArrayList<FileBean> imageList;
    @ViewById(resName = "gv_image")
    GridView mImageGrid;
    @ViewById(resName = "et_content")
    EditText mContentEdit;
    @ViewById(resName = "tv_num")
    TextView mTvNum;
    @ViewById(resName = "tv_title")
    TextView mTvTitle;
    @ViewById(resName = "tv_advice_type")
    TextView tv_advice_type;
    @ViewById(resName = "tv_type")
    TextView tv_type;
    @ViewById(resName = "tv_advice_time")
    TextView tv_advice_time;
    @ViewById(resName = "ll_advice_type")
    LinearLayout ll_advice_type;
    @ViewById(resName = "ll_type")
    LinearLayout ll_type;
    @ViewById(resName = "ll_advice_time")
    LinearLayout ll_advice_time;
    @ViewById(resName = "et_title")
    EditText et_title;
    @ViewById(resName = "tv_publish")
    TextView tv_publish;
    /**
     * Holds the chosen pictures followed by mDefaultFileBean as the last entry; the adapter and
     * the upload code both rely on that placeholder staying last.
     */
    private List<FileBean> mImageList = new ArrayList<>();
    private int mImageContainerWidth;
    /**
     * Set on publish to the real images only. It is a view into mImageList, so URL and upload
     * flags written to its entries land on the same FileBean objects.
     */
    private List<FileBean> mNeedUploadImageList = new ArrayList<>();
    /**
     * Holds a single add-image option, so its size (1) is the number of trailing non-image entries
     * in mImageList and in the grid.
     */
    private List<InfoItem> mOptionsItem = new ArrayList<>();
    /**
     * Placeholder added to mImageList for the add tile; addDefaultImage moves it back to the end
     * after new pictures are appended.
     */
    private FileBean mDefaultFileBean = new FileBean();
    private ImageAddAdapter mImageAdapter;
    /**
     * Counts the placeholder, so the list can hold at most nine real pictures: with nine images
     * plus the placeholder the size is 10 and further picking is refused.
     */
    private int mMaxGridItems = 10;
    private HttpUtils httpUtils;
    /**
     * Position in mNeedUploadImageList of the file currently being uploaded; advanced after each
     * successful upload and reset to 0 when all are done.
     */
    private int mCurrentUploadIndex = 0;
    private ArrayList<GroupListBean.BaseListBean> mGroups = new ArrayList<>();
    private ArrayList<FrindListBean.ListBean> mFriends = new ArrayList<>();
    private int mAccessLimit;
    /**
     * Filled by loadTypes; stays null until the config request returns data, and the type pickers
     * do nothing while it is null.
     */
    private MentalityAppointConfigData mentalityAppointConfigData;
    /**
     * 预约类型
     */
    private int service_type = 99;
    /**
     * 咨询内容类型
     */
    private int content_type = 99;
    /**
     * Sent as consultantId in the create request.
     */
    @Extra
    int userId;//咨询师id

    /**
     * 时间选择器
     */
    private TimePickerView mTimePicker;
    /**
     * Stays null until the user confirms a date in the picker; checkParams refuses to publish
     * while it is null.
     */
    private Date mEndTime = null;//预约时间

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Runs once the views are bound: seeds the picture list from the imageList extra, appends the
     * placeholder, wires the grid, the time picker and the content watcher, then starts loading
     * the type options.
     */
    @AfterViews
    void onInit() {
        mTvTitle.setText("在线预约");
        InfoItem infoItem = new InfoItem();
        if (imageList != null) {
            mImageList.addAll(imageList);
        }
        infoItem.iconResId = R.drawable.ic_add_image_round;

        mOptionsItem.add(infoItem);
        // Placeholder goes last, after any images passed in as an extra, so the add tile is drawn
        // at the end of the grid.
        mImageList.add(mDefaultFileBean);
        //<editor-fold desc="图片数据适配">
        mImageAdapter = new ImageAddAdapter(this, mImageList);
        mImageAdapter.setOptionItems(mOptionsItem);
        // Delete-button callback from the adapter; the bounds check ignores positions past the end
        // of the list.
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
                // Positions below the count minus the option entries are real pictures and open
                // the browser; the remaining last tile opens the camera/gallery chooser.
                int enableRage = mImageAdapter.getCount() - mOptionsItem.size();
                if (position < enableRage) {
                    browseImage(position);
                } else {
                    toggleOptions();
                }
            }
        });
        // Grid width is only known after layout, so item size is computed in a layout callback
        // rather than in onInit.
        mImageGrid.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                int containerWidth = mImageGrid.getWidth();
                if (containerWidth != 0) {
                    // Only the first non-zero width is used; afterwards the listener removes
                    // itself so the size is not recomputed on every layout pass.
                    if (mImageContainerWidth == 0) {
                        int spacing = mImageGrid.getHorizontalSpacing();
                        int paddingLeft = mImageGrid.getPaddingLeft();
                        int paddingRight = mImageGrid.getPaddingRight();
                        int numColumns = mImageGrid.getNumColumns();
                        // Square tiles: the space left after padding and gaps is split by column
                        // count. Example: width 1000, padding 20 each side, 4 columns, spacing 10
                        // gives (1000 - 40 - 30) / 4 = 232 with integer division.
                        int itemWidth = (containerWidth - paddingLeft - paddingRight - (numColumns - 1) * spacing) / numColumns;
                        mImageAdapter.setSize(itemWidth, itemWidth);
                        mImageAdapter.notifyDataSetChanged();
                        mImageContainerWidth = containerWidth;
                        mImageGrid.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    }
                }
            }
        });
        //</editor-fold>
        initTimePicker();

        //<editor-fold desc="文本数据改变监听">
        mContentEdit.setMaxEms(MAX_CONTENT_LEN);
        // EditTextManager is given the same limit as MAX_CONTENT_LEN, so the counter and the
        // enforced length agree.
        EditTextManager editTextManager = new EditTextManager(mContentEdit, MAX_CONTENT_LEN);
        editTextManager.init();
        mContentEdit.addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
                Log.e(TAG, "onTextChanged#s==>" + s + ", start==>" + start + ", before==>" + before + ", count==>" + count);
            }

            // Each edit refreshes the publish button state and the character counter.
            public void afterTextChanged(Editable s) {
                updateStatus(s.toString());
            }
        });
        //</editor-fold>
        updateStatus(mContentEdit.getText().toString());
        // Fires the config request; the type pickers stay inert until it succeeds.
        loadTypes();

    }

    /**
     * Drives the publish button and the counter from the content text and the picture count.
     */
    private void updateStatus(String s) {
        // Enabled when there is text or at least one real picture, since size 1 means only the
        // placeholder. Example: empty text with one photo gives size 2, so publish is enabled.
        boolean enable = !isEmptyText(s) || mImageList.size() > 1;

        tv_publish.setClickable(enable);
        tv_publish.setAlpha(enable ? 1.0f : 0.8f);
        // Counter shows 0 for null or empty text, otherwise the raw length, giving text such as
        // "0/1000".
        int i = TextUtils.isEmpty(s) ? 0 : s.length();
        mTvNum.setText(String.format("%d/%d", i, MAX_CONTENT_LEN));
    }

    //预约类型/
    private void toggleServiceTypeOptions(final List<MentalityAppointConfigData.AppointmentType> optionList) {
        hideSoftKeyboard();
        // The dialog shows the option names in list order, so the callback position indexes
        // straight back into optionList to get the id.
        DialogService dialogService = new DialogService();
        List<String> list = new ArrayList<>();
        for (MentalityAppointConfigData.AppointmentType option : optionList) {
            list.add(option.name);
        }
        dialogService.showOptionDialog(this, list, new DialogService.OptionCallback() {
            @Override
            public void onCallback(int position) {
                // Replaces the 99 sentinel with the chosen id, which lets checkParams pass the
                // service-type check.
                service_type = optionList.get(position).id;
                tv_type.setText(optionList.get(position).name);
            }
        });
    }

    //咨询内容/
    private void toggleContentTypeOptions(final List<MentalityAppointConfigData.AppointmentType> optionList) {
        hideSoftKeyboard();
        DialogService dialogService = new DialogService();
        List<String> list = new ArrayList<>();
        for (MentalityAppointConfigData.AppointmentType option : optionList) {
            list.add(option.name);
        }
        dialogService.showOptionDialog(this, list, new DialogService.OptionCallback() {
            @Override
            public void onCallback(int position) {
                // Replaces the 99 sentinel for the content type and shows the chosen name.
                content_type = optionList.get(position).id;
                tv_advice_type.setText(optionList.get(position).name);
            }
        });


    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Click(resName = {
            "iv_back", "tv_gallery", "tv_cancel","tv_publish","ll_type","ll_advice_time","ll_advice_type"
    })
    void onClickView(View v) {
        // One handler serves every clickable view listed in the annotation; the branch is chosen
        // by the view id.
        final int i = v.getId();
        if (i == R.id.iv_back) {
            finish();
        } else if (i == R.id.tv_publish) {
            hideInputMethod();
            // checkParams also rejects rapid repeat taps, so a double tap does not start two
            // uploads.
            if (checkParams()) {
                showLoading("");
                // True only when there is at least one real picture besides the placeholder; in
                // that case the upload chain runs first and publishAppointment is reached from the
                // last upload callback.
                if (mImageList.size() > mOptionsItem.size()) {

                    // 获得当前所有需要上传的图片数据
                    mNeedUploadImageList = getNeedUploadList();
                    // Uploads start from the first pending picture; each success advances the
                    // index and triggers the next upload.
                    mCurrentUploadIndex = 0;
                    FileBean f = mNeedUploadImageList.get(mCurrentUploadIndex);
                    uploadByOkhttp(getOkhttpRequestDescription(f.getCompressPath()), getOkhttpRequestBodyParams(f), f.getCompressPath(), mNeedUploadImageList, mCurrentUploadIndex);
                } else {
                    // With no pictures the list is reset to empty so the request carries no image
                    // attachments.
                    mNeedUploadImageList = new ArrayList<>();
                    publishAppointment();
                }
            }
        }else if (i == R.id.ll_type) {
            hideInputMethod();
            // Ignored until loadTypes has stored the config, so a tap before the response arrives
            // opens nothing.
            if (mentalityAppointConfigData != null) {
                toggleServiceTypeOptions(mentalityAppointConfigData.serviceTypes);
            }
        }else if (i == R.id.ll_advice_type) {
            hideInputMethod();
            if (mentalityAppointConfigData != null) {
                toggleContentTypeOptions(mentalityAppointConfigData.contentTypes);
            }
        }else if (i == R.id.ll_advice_time) {
            // Opens the date picker built in initTimePicker; its selection sets mEndTime.
            showTimePicker();

        }
    }

    //拍照/
    private void photograph() {
        // The size includes the placeholder, so 10 entries means nine pictures already chosen,
        // matching the "9" in the message.
        if (mImageList.size() >= mMaxGridItems) {
            MyToastUtils.showToast(getResources().getString(R.string.most_able_choose) + "9" + getResources().getString(R.string.num_pic));
        } else {
            openCamera();
        }

    }

    //从相册选择图片/
    private void pickImage() {
        if (mImageList.size() >= mMaxGridItems) {
            MyToastUtils.showToast(getResources().getString(R.string.most_able_choose) + "9" + getResources().getString(R.string.num_pic));
        } else {
            // Passes only the real pictures, leaving out the trailing placeholder, so the gallery
            // can be told which images are already selected.
            openGallery(getSelectedImageModels(mImageList.subList(0, mImageList.size() - 1)));
        }

    }


    /**
     * Checks run in a fixed order and stop at the first failure, each showing its own toast:
     * double tap, network, content check, service type, content type, date, then non-blank title
     * and content.
     */
    private boolean checkParams() {
        if (ButtonFastClick.isFastDoubleClickLong()) {
            return false;
        }
        if (!CommonUtil.isNetworkAvailable(this)) {
            MyToastUtils.showToast(R.string.network_unavailable);
            return false;
        }
        if (!EditTextManager.checkText(this, mContentEdit.getText().toString())) {
            return false;
        }
        // 99 is the initial value, meaning no service type was picked from the dialog.
        if (service_type == 99) {
            MyToastUtils.showToast("请选择预约类型");
            return false;
        }
        if (content_type == 99) {
            MyToastUtils.showToast("请选择咨询类型");
            return false;
        }
        if (mEndTime == null){
            MyToastUtils.showToast("请选择预约时间");
            return false;
        }
        // Both fields are trimmed first, so input that is only spaces counts as empty.
        if (TextUtils.isEmpty(et_title.getText().toString().trim()) || TextUtils.isEmpty(mContentEdit.getText().toString().trim())){
            MyToastUtils.showToast("标题和内容不能为空");
            return false;
        }
        return true;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 5 with RESULT_OK is handled as a camera capture.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 5:
                    updateCameraImage(data);
                    break;
            }
        } else if (resultCode == 2) {
            // The gallery result is recognised by result code 2 together with request code 2
            // rather than by RESULT_OK.
            if (requestCode == 2) {
                updateImage(data);
            }
        }
        // Refreshes the publish button after any result, since the picture count may have changed;
        // the null check covers a result arriving before views are bound.
        if (mContentEdit != null) {
            updateStatus(mContentEdit.getText().toString());
        }

        // The superclass is called last, after this activity has updated its own list.
        super.onActivityResult(requestCode, resultCode, data);
    }

    private void updateImage(Intent data) {
        @SuppressWarnings("unchecked")
        List<ImageModel> imageModels = (List<ImageModel>) data.getSerializableExtra("images");
        // Each picked image is compressed and wrapped in a FileBean that keeps both the original
        // and the compressed path.
        for (int i = 0; i < imageModels.size(); i++) {
            ImageModel image = imageModels.get(i);
            String originPath = image.getImagePath();
            String compressPath = CompressImageUtil.scal(originPath).getPath();
            FileBean f = new FileBean(originPath);
            f.setCompressPath(compressPath);
            f.category = FileInfo.FileCategory.Picture;

            // Adds the new picture to mImageList while respecting mMaxGridItems.
            syncUploadFileData(mImageList, f, mMaxGridItems);

        }
        // New pictures may now sit after the placeholder, so it is moved back to the end before
        // the grid refreshes.
        addDefaultImage();
        mImageAdapter.refresh(mImageList);
        mImageGrid.setVisibility(View.VISIBLE);
        updateStatus(mContentEdit.getText().toString());


    }

    private void updateCameraImage(Intent data) {
        // Handles the captured file only when it has a path and is longer than 5 bytes; otherwise
        // the grid is still refreshed with no new picture.
        if (file.getPath() != null && file.length() > 5) {
            FileBean filebean = new FileBean(file.getPath());
            filebean.setFilePath(file.getPath());
            filebean.category = FileInfo.FileCategory.Picture;//新增的类型
            //对图片进行压缩处理
            filebean.setFilePath(CompressImageUtil.scal(file.getPath()).getPath());
            filebean.setCompressPath(filebean.getFilePath());
            filebean.setUpload(false);
            //<editor-fold desc="图片旋转处理">
            int degree = readPictureDegree(file.getPath());

            // When rotation is needed the compressed file is decoded, rotated, written back to the
            // same path and compressed again, and both paths are updated to the result.
            if (degree > 0) {
                Bitmap bmp = BitmapFactory.decodeFile(filebean.getFilePath());
                Bitmap newBmp = rotateImage(bmp, degree);
                saveBitmapAsFile(filebean.getFilePath(), newBmp);
                filebean.setFilePath(CompressImageUtil.scal(filebean.getFilePath()).getPath());
                filebean.setCompressPath(filebean.getFilePath());

            }
            //</editor-fold>

            syncUploadFileData(mImageList, filebean, mMaxGridItems);
        }
        // Keeps the placeholder last after the capture is appended, then refreshes the grid.
        addDefaultImage();
        updateStatus("");
        mImageAdapter.refresh(mImageList);
        mImageGrid.setVisibility(View.VISIBLE);
    }

    /**
     * Removing then adding moves the single placeholder to the end, whatever its current position,
     * without creating a duplicate.
     */
    private void addDefaultImage() {
        mImageList.remove(mDefaultFileBean);
        mImageList.add(mDefaultFileBean);
    }

    /**
     * 浏览图片
     *
     * @param index
     */
    private void browseImage(final int index) {

        // The attachment list mirrors mImageList, so its last entry is the placeholder and is
        // skipped by stopping at size - 1.
        List<Attachment> images = getAttachments(mImageList);
        ArrayList<Attachment> imageSet = new ArrayList<>();
        if (images != null) {
            // With only the placeholder present, size is 1 and the browser receives an empty list.
            if (images.size() > 1) {
                for (int i = 0; i < images.size() - 1; i++) {
                    Attachment attachment = new Attachment();
                    attachment.setLocalPath(images.get(i).getLocalPath());
                    imageSet.add(attachment);
                }
            }
        }
        // Opens the browser in local mode at the tapped position; only local paths are copied into
        // the new attachments.
        ImageBrowserActivity_.intent(this).isLocal(true).mCurrentItem(index).mImageList(imageSet)
                .start();
    }


    private void toggleOptions() {
        hideSoftKeyBoard(mContentEdit);
        DialogService dialogService = new DialogService();
        // Option 0 of the pick_picture array opens the camera and option 1 the gallery; other
        // positions do nothing.
        String[] options = getResources().getStringArray(R.array.pick_picture);
        dialogService.showOptionDialog(this, Arrays.asList(options), new DialogService.OptionCallback() {
            @Override
            public void onCallback(final int position) {
                if (position == 0) {
                    photograph();
                } else if (position == 1) {
                    pickImage();
                }
            }

        });

    }

    /**
     * 获得需要上传的图片数据
     *
     * @return
     */
    private List<FileBean> getNeedUploadList() {
        // Subtracting the option count leaves only the real pictures. Example: three photos plus
        // the placeholder gives size 4 and needCount 3, so entries 0 to 2 are returned.
        int needCount = mImageList.size() - mOptionsItem.size();
        List<FileBean> needUploadList = null;
        // The subList is a live view of mImageList, not a copy.
        if (needCount >= 0) {
            needUploadList = mImageList.subList(0, needCount);
        }
        return needUploadList;
    }

    /**
     * 发起请求
     */
    private void publishAppointment() {
        // Blocks a second submission while the request is in flight; only the failure path turns
        // the button back on.
        tv_publish.setClickable(false);
        AppointCreateRequestBean params = new AppointCreateRequestBean(myPrefs.sessionId().get());
        params.consultantId = userId;
        params.content = mContentEdit.getText().toString();
        params.contentType = content_type;
        params.serviceType = service_type;
        params.title = et_title.getText().toString();
        // The picker keeps only year, month and day, so the request time is built from that chosen
        // day.
        params.appointedAt = DateUtils.getTimeStr(mEndTime);
        Attachments attachments = new Attachments();
        // Uses the uploaded entries, which by now carry their server URLs, or the empty list when
        // there were no pictures.
        attachments.images = getAttachments(mNeedUploadImageList);
        params.attachment = attachments;

        // Goes through userBiz with the session id from preferences; the callback closes the
        // loading dialog unless the activity is finishing.
        Call<EmptyResult> call = userBiz.appointment_create(params);
        call.enqueue(new MyCallback<EmptyResult>(this,call) {
            @Override
            public void onSuccessRequest(EmptyResult result) {
                if (!isFinishing()) {
                    closeLoading();
                }
                // Success is judged by non-null data in the result; then the activity returns
                // RESULT_OK and closes.
                if (result!= null&&result.getData()!=null){
                    MyToastUtils.showToast("预约成功");
                    setResult(RESULT_OK);
                    finish();
                }else {
                    MyToastUtils.showToast("预约失败");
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
                // Re-enables publish so the user can retry after a network or server error.
                tv_publish.setClickable(true);
                Utils.showErrorToast(t);
            }
        });
    }

    private void upload(RequestParams params, final List<FileBean> reqList, final int index) {
        if (httpUtils == null) {
            httpUtils = new HttpUtils();
        }
        // Posts one file through xUtils and follows the same chain as uploadByOkhttp: on success
        // the file is marked, then either the form is sent or the next index is uploaded.
        httpUtils.send(HttpRequest.HttpMethod.POST, "http://upload.example:8080/backend/util/upload",
                params, new RequestCallBack<String>() {

                    @Override
                    public void onFailure(HttpException e, String s) {
                        e.printStackTrace();
                        // A failed upload only closes the dialog; no further files are sent.
                        hideDialog();
                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {

                        // Parses the raw response string into UpFile before checking its status.
                        UpFile bean = JsonParser.getJson(responseInfo.result.toString(), UpFile.class);
                        // The first returned file name is taken as the URL for the file at this
                        // index.
                        if (bean.getStatus() == 1) {
                            List<String> resUrls = null;
                            if (bean.getData() != null) {
                                resUrls = bean.getData().getFileNames();
                            }
                            if (resUrls != null && resUrls.size() > 0) {
                                if (reqList != null) {
                                    String url = resUrls.get(0);
                                    FileBean b = reqList.get(index);
                                    b.setUrl(url);
                                    b.setUpload(true);
                                    // When every entry is flagged as uploaded, the chain ends by
                                    // sending the form; otherwise it moves to the next index.
                                    if (isUploadedAll(reqList)) {
                                        mCurrentUploadIndex = 0;
                                        publishAppointment();
                                    } else {
                                        mCurrentUploadIndex++;
                                        upload(getRequestParams(reqList.get(mCurrentUploadIndex)), reqList, mCurrentUploadIndex);
                                    }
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


    /**
     * okhttp框架上传图片文件
     *
     * @param desc
     * @param requesBody
     * @param path
     * @param reqList
     * @param index
     */
    private void uploadByOkhttp(RequestBody desc, MultipartBody.Part requesBody, String path, final List<FileBean> reqList, final int index) {
        // Sends one file as a multipart request; on success it records the returned URL, then
        // either uploads the next file or publishes the appointment.
        Call<BaseResult<UpFile.DataBean>> call= userBizUpload.uploadFile(desc,requesBody);
        call.enqueue(new MyCallback<BaseResult<UpFile.DataBean>>(this,call) {
            @Override
            public void onSuccessRequest(BaseResult<UpFile.DataBean> result) {
                String s = result.toString();
                LogUtils.e("VillageMomentCreateActivity", "上传的结果为：" + s);
                BaseResult<UpFile.DataBean> bean = result;
                // Any non-1 status or missing file names ends the chain with a failure toast and
                // the loading dialog closed, so no appointment is sent.
                if (bean.getStatus() != 1 || bean.getData() == null || bean.getData().getFileNames() == null || bean.getData().getFileNames().isEmpty()) {
                    closeLoading();
                    MyToastUtils.showToast("上传失败");
                    return;
                }
                if (bean.getStatus() == 1) {
                    List<String> resUrls = null;
                    if (bean.getData() != null) {
                        UpFile.DataBean dataBean = bean.getData();
                        resUrls = dataBean.getFileNames();
                    }
                    if (resUrls != null && resUrls.size() > 0) {
                        if (reqList != null) {
                            String url = resUrls.get(0);
                            FileBean b = reqList.get(index);
                            b.setUrl(url);
                            b.setUpload(true);
                            // isUploadedAll checks the upload flag of every entry in the list, so
                            // publishing happens only after the last file has succeeded.
                            if (isUploadedAll(reqList)) {
                                mCurrentUploadIndex = 0;
                                // 提交预约数据
                                publishAppointment();
                            } else {
                                // Advances to the next file and recurses with
                                // mNeedUploadImageList, which is the same list that was passed in
                                // from the publish branch.
                                mCurrentUploadIndex++;
                                FileBean f = reqList.get(mCurrentUploadIndex);
                                uploadByOkhttp(getOkhttpRequestDescription(f.getCompressPath()), getOkhttpRequestBodyParams(f), f.getCompressPath(), mNeedUploadImageList, mCurrentUploadIndex);
                            }
                        }
                    }

                }
            }

            @Override
            public void afterRequest() {

            }

            @Override
            public void onFailureRequest(Call<BaseResult<UpFile.DataBean>> call, Throwable t) {
                // A transport failure stops the chain; files already uploaded keep their URL and
                // upload flag.
                closeLoading();
                LogUtils.e("VillageMomentCreateActivity", "上传的结果为：" + t.toString());
                MyToastUtils.showToast("上传失败");
                Utils.showErrorToast(t);
            }
        });
    }

    private void loadTypes() {
        // Requests the service-type and content-type options for this session.
        Call<MentalityAppointmentConfigResult> tagsCall = userBiz.appointment_config(new SessionParam(myPrefs.sessionId().get()));
        tagsCall.enqueue(new MyCallback<MentalityAppointmentConfigResult>(this, tagsCall) {
            @Override
            public void onSuccessRequest(MentalityAppointmentConfigResult result) {
                // The config is kept only when data is present; otherwise the type rows stay
                // inert.
                if (result.getData() != null) {
                    mentalityAppointConfigData = result.getData();
                }
            }

            @Override
            public void afterRequest() {

            }

            @Override
            public void onFailureRequest(Call<MentalityAppointmentConfigResult> call, Throwable t) {
                Utils.showErrorToast(t);
            }
        });
    }


    /**
     * 初始化时间选择器
     */
    private void initTimePicker() {
        // The picker opens on today and allows dates from today up to ten years ahead.
        Calendar selectedDate = Calendar.getInstance();
        Calendar startDate = Calendar.getInstance();
        Calendar endDate = Calendar.getInstance();
        endDate.set(Calendar.YEAR, endDate.get(Calendar.YEAR) + 10);

        String labelYear = getResources().getString(R.string.year);
        String labelMonth = getResources().getString(R.string.month);
        String labelDay = getResources().getString(R.string.day);
        String labelHour = getResources().getString(R.string.hour);
        String labelMinutes = getResources().getString(R.string.minute);
        // Only the year, month and day columns are shown, with empty labels for the hidden time
        // columns.
        mTimePicker = new TimePickerView.Builder(this, new TimePickerView.OnTimeSelectListener() {

            @Override
            public void onTimeSelect(Date date, View v) {
                // The confirmed date becomes mEndTime and is shown in the time row.
                mEndTime = date;
                updateDate(tv_advice_time, date);
            }
        }).setType(new boolean[]{true, true, true, false, false, false})// 只显示年月日
                .setLabel(labelYear, labelMonth, labelDay, "", "", "")
                .isCenterLabel(false)
                .setDividerColor(0xFFFFFFFF)
                .setContentSize(19)
                .setDate(selectedDate)
                .setRangDate(startDate, endDate)
                .setBackgroundId(0x7a333333)
                .setDecorView(null)
                .setSubmitColor(getResources().getColor(R.color.colorPrimary))
                .setCancelColor(getResources().getColor(R.color.colorPrimary))
                .setTitleBgColor(0xFFFFFFFF)
                .build();
    }

    /**
     * 更新时间
     *
     * @param timeView
     * @param date
     */
    private void updateDate(TextView timeView, Date date) {
        timeView.setText(DateUtils.getDateStr(date));
    }


    /**
     * 显示时间选择器
     */
    private void showTimePicker() {
        // The isShowing check keeps a repeat tap from opening the picker twice; the keyboard is
        // hidden so it does not cover the picker.
        if (!mTimePicker.isShowing()) {
            mTimePicker.show();
            hideInputMethod();
        }

    }
}
