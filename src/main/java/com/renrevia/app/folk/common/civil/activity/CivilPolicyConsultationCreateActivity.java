/*
 * Runs the screen for writing a policy consultation: the user types text, picks a consultation
 * type loaded from the server, and attaches photos from the camera or gallery. The grid is backed
 * by mImageList, and addDefaultImage keeps a placeholder entry at its end that the adapter shows
 * as the add button, so most index arithmetic subtracts one for it. Publishing validates the input
 * and then uploads the images one at a time through chained callbacks that share
 * mCurrentUploadIndex. Only after the last upload succeeds is the consultation sent with the
 * returned file URLs. On success it posts a list-refresh event and closes.
 */
package com.renrevia.app.folk.common.civil.activity;

import android.app.Activity;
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
import android.widget.TextView;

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
import com.renrevia.app.folk.common.bean.ImageModel;
import com.renrevia.app.folk.common.bean.task.UpFile;
import com.renrevia.app.folk.common.civil.bean.PolicyConsultationCreateRequestBean;
import com.renrevia.app.folk.common.common.DialogService;
import com.renrevia.app.folk.common.common.InfoItem;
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
import com.renrevia.app.folk.common.utils.EditTextManager;
import com.renrevia.app.folk.common.utils.JsonParser;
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
import org.simple.eventbus.EventBus;

import retrofit2.Call;

@EActivity(resName = "activity_policy_consultation_create")
public class CivilPolicyConsultationCreateActivity extends BaseCreateActivity {

    private static final String TAG = CivilPolicyConsultationCreateActivity.class.getSimpleName();

    /**
     * Serves as the character limit handed to EditTextManager and as the denominator of the
     * counter; it is also passed to setMaxEms, which limits width in ems rather than length.
     */
    private static final int MAX_CONTENT_LEN = 1000;

    /**
     * Optional images passed in by the caller; when present they are placed in the grid before the
     * placeholder.
     */
    @Extra
    ArrayList<FileBean> imageList;

    @ViewById(resName = "et_content")
    EditText mContentEdit;

    @ViewById(resName = "tv_num")
    TextView mTvNum;

    @ViewById(resName = "gv_image")
    GridView mImageGrid;

    @ViewById(resName = "tv_advice_type")
    TextView tv_advice_type;


    @ViewById(resName = "tv_publish")
    TextView tv_publish;

    @ViewById(resName = "tv_title")
    TextView mTvTitle;


    private ImageAddAdapter mImageAdapter;
    /**
     * Selected images followed by the placeholder, so the number of real images is size() minus
     * one.
     */
    private List<FileBean> mImageList = new ArrayList<>();
    /**
     * The images sent with the current publish; it is a subList view of mImageList, so URLs set on
     * its elements land on the same FileBean objects.
     */
    private List<FileBean> mNeedUploadImageList = new ArrayList<>();
    /**
     * Holds a single entry, the add icon; its size is used as the number of trailing grid cells
     * that are not images.
     */
    private List<InfoItem> mOptionsItem = new ArrayList<>();
    /**
     * Placeholder entry kept at the end of mImageList; it is compared by reference in
     * addDefaultImage.
     */
    private FileBean mDefaultFileBean = new FileBean();

    // 最多显示的数量，包括加号
    private int mMaxGridItems = 10;

    /**
     * Created lazily on the first call to upload.
     */
    private HttpUtils httpUtils;

    /**
     * Index into the upload list of the file in flight; it is advanced by the upload callbacks and
     * reset to 0 when a chain finishes or a new publish starts.
     */
    private int mCurrentUploadIndex = 0;

    /**
     * Stays 0 until the grid has been measured once, which lets the layout listener run its sizing
     * a single time.
     */
    private int mImageContainerWidth;

    /**
     * Stays null until loadTypes succeeds; until then the type selector does nothing.
     */
    private MentalityAppointConfigData mentalityAppointConfigData;

    /**
     * 99 means no type has been chosen yet, and checkParams refuses to publish while it holds.
     */
    private int contentType = 99;

    @AfterViews
    void onInit() {
        mTvTitle.setText("在线咨询");
        InfoItem optItem = new InfoItem();
        if (imageList != null) {
            mImageList.addAll(imageList);
        }
        optItem.iconResId = R.drawable.ic_add_image_round;
        mOptionsItem.add(optItem);

        mImageList.add(mDefaultFileBean);
        mImageAdapter = new ImageAddAdapter(this, mImageList);
        mImageAdapter.setOptionItems(mOptionsItem);
        mImageAdapter.setOnClickListener(new MyBaseAdapter.OnClickListener() {
            @Override
            public void onClick(int position) {
                // Removes the tapped entry by adapter position and redraws the grid.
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
                // With three images plus the placeholder and one option item, a count of 4 gives
                // 3, so positions 0 to 2 open the browser and position 3 opens the add dialog.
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
                // The width is 0 before the first layout pass, and the stored width stops the
                // sizing from running again.
                if (containerWidth != 0 && mImageContainerWidth == 0) {
                    int spacing = mImageGrid.getHorizontalSpacing();
                    int paddingLeft = mImageGrid.getPaddingLeft();
                    int paddingRight = mImageGrid.getPaddingRight();
                    int colNum = mImageGrid.getNumColumns();
                    // Splits the free width evenly among the columns: a 1000 px grid with 20 px
                    // padding on each side, 4 columns and 10 px spacing gives (1000 - 40 - 30) / 4
                    // = 232 px square cells.
                    int width = (containerWidth - paddingLeft - paddingRight
                                        - (colNum - 1) * spacing) / colNum;
                    mImageAdapter.setSize(width, width);
                    mImageAdapter.notifyDataSetChanged();
                    mImageContainerWidth = containerWidth;
                    // Removing the listener stops later layout passes from resizing the cells.
                    mImageGrid.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                }
            }
        });

        mContentEdit.setMaxEms(MAX_CONTENT_LEN);
        // EditTextManager enforces the actual character limit on the field.
        EditTextManager manager = new EditTextManager(mContentEdit, MAX_CONTENT_LEN);
        manager.init();

        mContentEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                Log.e(TAG, "onTextChanged#s==>" + s + ", start==>" + start
                                   + ", before==>" + before + ", count==>" + count);
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Recomputes the publish button state and the counter after every edit.
                updateStatus(s.toString());
            }
        });
        // Sets the initial button state and counter before the user types anything.
        updateStatus(mContentEdit.getText().toString());
        // Fetches the consultation types asynchronously; the selector stays inert until they
        // arrive.
        loadTypes();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    private void updateStatus(String s) {
        boolean enable = true;
        // The button is disabled only when the text is empty and the list holds nothing but the
        // placeholder; a single image is enough to enable it with empty text.
        if (isEmptyText(s) && mImageList.size() <= 1) {
            enable = false;
        }

        tv_publish.setClickable(enable);
        // A disabled button keeps 80% opacity instead of being hidden.
        tv_publish.setAlpha(enable ? 1f : 0.8f);

        // The counter shows characters typed against the limit, for example 12/1000.
        int i = TextUtils.isEmpty(s) ? 0 : s.length();
        mTvNum.setText(String.format("%d/%d", i, MAX_CONTENT_LEN));
    }


    private void toggleAdviceTypeOptions(final List<MentalityAppointConfigData.AppointmentType> optionList) {
        hideSoftKeyboard();
        DialogService dialogService = new DialogService();
        List<String> list = new ArrayList<>();
        // The dialog shows names in the same order as optionList, so the chosen position indexes
        // straight back into it.
        for (MentalityAppointConfigData.AppointmentType optionItem : optionList) {
            list.add(optionItem.name);
        }

        dialogService.showOptionDialog(this, list, new DialogService.OptionCallback() {
            @Override
            public void onCallback(int position) {
                // Stores the server id of the chosen type, which replaces the 99 sentinel and lets
                // checkParams pass.
                contentType = optionList.get(position).id;
                tv_advice_type.setText(optionList.get(position).name);
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Click(resName = {"iv_back", "tv_gallery", "tv_cancel", "tv_publish",
            "ll_type", "ll_advice_time", "ll_advice_type"})
    void onClickView(View v) {
        // Of the bound views, only back, publish and the type selector have a branch here.
        int id = v.getId();
        if (id == R.id.iv_back) {
            finish();
        } else if (id == R.id.tv_publish) {
            hideInputMethod();
            // showLoading is called only after validation passes; every path that ends the request
            // calls closeLoading.
            if (checkParams()) {
                showLoading("");
                // A list of at most one entry holds only the placeholder, so the consultation is
                // sent with no attachments.
                if (!(mImageList.size() > mOptionsItem.size())) {
                    mNeedUploadImageList = new ArrayList<>();
                    publishAppointment();
                } else {
                    // Starts the upload chain at the first image; each success callback starts the
                    // next file until all are uploaded.
                    mNeedUploadImageList = getNeedUploadList();
                    mCurrentUploadIndex = 0;
                    FileBean fileBean = mNeedUploadImageList.get(mCurrentUploadIndex);
                    uploadByOkhttp(getOkhttpRequestDescription(fileBean.getCompressPath()),
                            getOkhttpRequestBodyParams(fileBean),
                            fileBean.getCompressPath(),
                            mNeedUploadImageList,
                            mCurrentUploadIndex
                    );
                }
            }
        } else if (id == R.id.ll_advice_type) {
            hideInputMethod();
            if (mentalityAppointConfigData != null) {
                toggleAdviceTypeOptions(mentalityAppointConfigData.contentTypes);
            }
        }
    }

    private void photograph() {
        // Ten entries means nine images plus the placeholder, which matches the 9 in the message.
        if (mImageList.size() >= mMaxGridItems) {
            MyToastUtils.showToast(getResources().getString(R.string.most_able_choose) + "9" + getResources().getString(R.string.num_pic));
        } else {
            openCamera();
        }
    }

    private void pickImage() {
        if (mImageList.size() >= mMaxGridItems) {
            MyToastUtils.showToast(getResources().getString(R.string.most_able_choose) + "9" + getResources().getString(R.string.num_pic));
        } else {
            // Passes the current images without the trailing placeholder to the gallery picker.
            openGallery(getSelectedImageModels(mImageList.subList(0, mImageList.size() - 1)));
        }
    }

    private boolean checkParams() {
        // The double-click guard runs first, so a second rapid tap is dropped before any toast
        // appears.
        if (ButtonFastClick.isFastDoubleClickLong()) {
            return false;
        }

        if (!CommonUtil.isNetworkAvailable(this)) {
            MyToastUtils.showToast(R.string.network_unavailable);
            return false;
        }

        // EditTextManager.checkText runs before the type and emptiness checks and shows its own
        // feedback when it rejects the text.
        if (!EditTextManager.checkText(this, mContentEdit.getText().toString())) {
            return false;
        }

        if (contentType == 99) {
            MyToastUtils.showToast("请选择咨询类型");
            return false;
        }

        // Whitespace-only text counts as empty here, even though updateStatus would enable the
        // button for it.
        if (TextUtils.isEmpty(mContentEdit.getText().toString().trim())) {
            MyToastUtils.showToast("内容不能为空");
            return false;
        }
        return true;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 5 with RESULT_OK is handled as a camera capture, and request code 2 with
        // result code 2 as a gallery selection; any other combination only refreshes the status.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 5:
                    updateCameraImage(data);

                    break;
            }

        } else if (resultCode == 2) {
            switch (requestCode) {
                case 2:
                    updateImage(data);
                    break;
            }
        }

        // Runs after either branch so the button state reflects the new image count together with
        // the real text.
        if (mContentEdit != null) {
            updateStatus(mContentEdit.getText().toString());
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 更新选择的图片
     */
    private void updateImage(Intent data) {
        // The picker returns its selection as a serializable list under the "images" key.
        List<ImageModel> imageModels = (List<ImageModel>) data.getSerializableExtra("images");
        ImageModel image;
        for (int i = 0; i < imageModels.size(); i++) {
            image = imageModels.get(i);

            // 图片真实路径
            String originPath = image.getImagePath();
            // Each picked image is compressed, and the compressed path is the one uploaded later.
            String compressPath = CompressImageUtil.scal(originPath).getPath();
            FileBean f = new FileBean(originPath);
            f.setCompressPath(compressPath);
            f.category = FileInfo.FileCategory.Picture;

            // syncUploadFileData adds the entry to mImageList, with mMaxGridItems passed as the
            // limit.
            syncUploadFileData(mImageList, f, mMaxGridItems);
        }
        // New images are appended after the placeholder, so it is moved back to the end before
        // redrawing.
        addDefaultImage();
        mImageAdapter.refresh(mImageList);
        mImageGrid.setVisibility(View.VISIBLE);
        updateStatus(mContentEdit.getText().toString());
    }

    /**
     * 显示拍照后的图片
     */
    private void updateCameraImage(Intent data) {
        // Uses the capture file held by the base class and skips files of 5 bytes or less.
        if (file.getPath() != null && file.length() > 5) {
            FileBean filebean = new FileBean(file.getPath());
            filebean.setFilePath(file.getPath());
            filebean.category = FileInfo.FileCategory.Picture;
            // The file path is replaced by the compressed copy, so both paths point to the same
            // compressed file.
            filebean.setFilePath(CompressImageUtil.scal(file.getPath()).getPath());
            filebean.setCompressPath(filebean.getFilePath());
            filebean.setUpload(false);
            // When the photo's stored rotation is positive, the compressed copy is decoded,
            // rotated, written back over itself, then compressed again and both paths updated to
            // the result.
            int degree = readPictureDegree(file.getPath());
            if (degree > 0) {
                Bitmap bmp = BitmapFactory.decodeFile(filebean.getFilePath());
                Bitmap newBmp = rotateImage(bmp, degree);
                saveBitmapAsFile(filebean.getFilePath(), newBmp);
                filebean.setFilePath(CompressImageUtil.scal(filebean.getFilePath()).getPath());
                filebean.setCompressPath(filebean.getFilePath());
            }
            syncUploadFileData(mImageList, filebean, mMaxGridItems);
        }
        addDefaultImage();

        // Called with empty text, so only the image count decides here; onActivityResult then
        // recomputes with the real text.
        updateStatus("");
        mImageAdapter.refresh(mImageList);
        mImageGrid.setVisibility(View.VISIBLE);
    }

    /**
     * 添加默认添加图片的按钮
     */
    private void addDefaultImage() {
        // Removing and re-adding the same placeholder object moves it behind any newly added
        // images, leaving one placeholder at the end.
        mImageList.remove(mDefaultFileBean);
        mImageList.add(mDefaultFileBean);
    }


    private void browseImage(int index) {
        List<Attachment> images = getAttachments(mImageList);
        ArrayList<Attachment> imageSet = new ArrayList<>();
        // The last attachment is skipped as the placeholder; with only the placeholder present the
        // browser receives an empty list.
        if (images != null && images.size() > 1) {
            for (int i = 0; i < images.size() - 1; i++) {
                Attachment attachment = new Attachment();
                attachment.setLocalPath(images.get(i).getLocalPath());
                imageSet.add(attachment);
            }
        }

        // The tapped grid position becomes the starting page, which lines up because images come
        // before the placeholder.
        ImageBrowserActivity_.intent(this)
                .isLocal(true)
                .mCurrentItem(index)
                .mImageList(imageSet)
                .start();
    }

    private void toggleOptions() {
        hideSoftKeyBoard(mContentEdit);

        DialogService dialogService = new DialogService();
        final String[] options = getResources().getStringArray(R.array.pick_picture);
        dialogService.showOptionDialog(this, Arrays.asList(options), new DialogService.OptionCallback() {
            @Override
            public void onCallback(int position) {
                // Position 0 of the pick_picture array opens the camera and position 1 the
                // gallery.
                if (position == 0) {
                    photograph();
                } else if (position == 1) {
                    pickImage();
                }
            }
        });
    }

    private List<FileBean> getNeedUploadList() {
        // With 3 images plus the placeholder this gives 3, so the list covers indices 0 to 2.
        int needCount = mImageList.size() - mOptionsItem.size();
        // subList returns a view of mImageList, so the upload chain works on the same FileBean
        // objects the grid shows.
        return (needCount >= 0)? mImageList.subList(0, needCount) : null;
    }

    private void publishAppointment() {
        // Disabled while the request is in flight; only the failure path turns it back on.
        tv_publish.setClickable(false);
        PolicyConsultationCreateRequestBean params =
                new PolicyConsultationCreateRequestBean(myPrefs.sessionId().get());
        params.content = mContentEdit.getText().toString();
        params.contentType = contentType;
        Attachments attachments = new Attachments();
        // Attachments are built from the uploaded list, so they carry the URLs set by the upload
        // callbacks; with no images the list is empty.
        attachments.images = getAttachments(mNeedUploadImageList);
        params.attachment = attachments;
        Call<EmptyResult> call = userBiz.civil_policy_create(params);

        call.enqueue(new MyCallback<EmptyResult>(this, call) {
            @Override
            public void onSuccessRequest(EmptyResult result) {
                // closeLoading is skipped once the activity is finishing.
                if (!isFinishing()) {
                    closeLoading();
                }

                // Only a response with data posts the refresh event to subscribers of
                // "policy_consultation_list_refresh" and closes the screen; otherwise the same
                // toast shows but the screen stays open.
                if (result != null && result.getData() != null) {
                    MyToastUtils.showToast("提交成功");
                    EventBus.getDefault().post("", "policy_consultation_list_refresh");
                    finish();
                } else {
                    MyToastUtils.showToast("提交成功");
                }
            }

            @Override
            public void afterRequest() { }

            @Override
            public void onFailureRequest(Call<EmptyResult> call, Throwable t) {
                if (!isFinishing()) {
                    closeLoading();
                }
                // Turns the button back on so the user can retry after a failed submit.
                tv_publish.setClickable(true);
                Utils.showErrorToast(t);
            }
        });
    }

    /**
     * Uploads reqList[index] as a multipart POST through xUtils and chains to the next file the
     * same way uploadByOkhttp does.
     */
    private void upload(RequestParams params, final List<FileBean> reqList, final int index) {
        if (httpUtils == null) {
            httpUtils = new HttpUtils();
        }
        httpUtils.send(HttpRequest.HttpMethod.POST, "http://backend.example:8080/backend/util/upload",
                params, new RequestCallBack<String>() {
                    @Override
                    public void onFailure(HttpException e, String msg) {
                        e.printStackTrace();
                        // On failure the chain stops and the dialog is hidden, with no retry.
                        hideDialog();
                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        UpFile bean = JsonParser.getJson(responseInfo.result.toString(), UpFile.class);
                        // Status 1 marks success; the first returned file name is taken as the URL
                        // of the file at index.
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
                                // 查看是否全部是上传完毕
                                if (isUploadedAll(reqList)) {
                                    mCurrentUploadIndex = 0;
                                    publishAppointment();
                                } else {
                                    mCurrentUploadIndex++;
                                    upload(getRequestParams(reqList.get(mCurrentUploadIndex)),
                                            reqList, mCurrentUploadIndex
                                    );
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

    private void uploadByOkhttp(RequestBody desc, MultipartBody.Part requesBody,
                                String fileUrl, final List<FileBean> reqList, final int index) {
        // Sends one file through the retrofit upload service; desc and requesBody are built by the
        // base-class helpers from the compressed path.
        Call<BaseResult<UpFile.DataBean>> call = userBizUpload.uploadFile(desc, requesBody);
        call.enqueue(new MyCallback<BaseResult<UpFile.DataBean>>(this, call) {
            @Override
            public void onSuccessRequest(BaseResult<UpFile.DataBean> result) {
                String s = result.toString();
                LogUtils.e("VillageMomentCreateActivity", "上传的结果为：" + s);

                BaseResult<UpFile.DataBean> bean = result;
                // Only status 1 with at least one returned file name counts as success; every
                // other outcome closes the loading dialog and shows a failure toast.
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
                        // 查看是否全部是上传完毕
                        if (isUploadedAll(reqList)) {
                            mCurrentUploadIndex = 0;
                            publishAppointment();
                        } else {
                            // Advances the shared index and starts the next file from inside this
                            // callback, so uploads run strictly one after another.
                            mCurrentUploadIndex++;
                            FileBean f = reqList.get(mCurrentUploadIndex);
                            // The next call passes mNeedUploadImageList, which is the same list as
                            // reqList when the chain was started from the publish button.
                            uploadByOkhttp(
                                    getOkhttpRequestDescription(f.getCompressPath()),
                                    getOkhttpRequestBodyParams(f),
                                    f.getCompressPath(),
                                    mNeedUploadImageList,
                                    mCurrentUploadIndex
                            );
                        }
                    } else {
                        closeLoading();
                        MyToastUtils.showToast("上传失败");
                    }
                } else {
                    closeLoading();
                    MyToastUtils.showToast("上传失败");
                }

            }

            @Override
            public void afterRequest() {

            }

            @Override
            public void onFailureRequest(Call<BaseResult<UpFile.DataBean>> call, Throwable t) {
                // A failed upload stops the chain, and the next publish press starts uploading
                // again from the first file.
                closeLoading();
                LogUtils.e("VillageMomentCreateActivity", "上传的结果为：" + t.toString());
                MyToastUtils.showToast("上传失败");
                Utils.showErrorToast(t);
            }

        });

    }


    private void loadTypes() {
        Call<MentalityAppointmentConfigResult> tagsCall =
                userBiz.civil_policy_config(new SessionParam(myPrefs.sessionId().get()));
        tagsCall.enqueue(new MyCallback<MentalityAppointmentConfigResult>(this, tagsCall) {
            @Override
            public void onSuccessRequest(MentalityAppointmentConfigResult result) {
                // Keeps any previously loaded config when the response has no data.
                if (result.getData() != null) {
                    mentalityAppointConfigData = result.getData();
                }
            }

            @Override
            public void afterRequest() {

            }

            @Override
            public void onFailureRequest(Call<MentalityAppointmentConfigResult> call,
                                            Throwable t) {
                // A failed load leaves the type selector inert, so publishing stays blocked by the
                // unset type.
                Utils.showErrorToast(t);
            }
        });
    }

}
