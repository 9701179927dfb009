/*
 * Lets the user write a text submission of up to 1000 characters, attach up to nine photos from
 * the camera or gallery, and post it, optionally marked anonymous. The picked photos live in
 * mImageList, which always ends with one placeholder entry that the grid shows as the add-image
 * tile. Publishing first uploads each photo in turn through uploadByOkhttp, writing the returned
 * server name into its FileBean, and only after the last upload calls publishAppointment to send
 * the content and attachments. mCurrentUploadIndex is the shared cursor of that chain and is reset
 * to 0 whenever the chain ends, whether it succeeds or fails.
 */
package com.renrevia.app.folk.common.civil.activity;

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
import android.widget.ImageView;
import android.widget.RelativeLayout;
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
import com.renrevia.app.folk.common.baishi.bean.QaCreateRequestBean;
import com.renrevia.app.folk.common.baishi.bean.TypesDesc;
import com.renrevia.app.folk.common.bean.Attachment;
import com.renrevia.app.folk.common.bean.FileBean;
import com.renrevia.app.folk.common.bean.FileInfo;
import com.renrevia.app.folk.common.bean.ImageModel;
import com.renrevia.app.folk.common.bean.task.UpFile;
import com.renrevia.app.folk.common.common.DialogService;
import com.renrevia.app.folk.common.common.InfoItem;
import com.renrevia.app.folk.common.mentality.bean.Attachments;
import com.renrevia.app.folk.common.mentality.bean.MentalityAppointConfigData;
import com.renrevia.app.folk.common.net.MyCallback;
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

@EActivity(resName = "activity_liushou_create")
public class CivilPolicyLiushouCreateActivity extends BaseCreateActivity {
    private static final String TAG = CivilPolicyLiushouCreateActivity.class.getSimpleName();
    private HttpUtils httpUtils;

    @ViewById(resName = "gv_image")
    GridView mImageGrid;

    @ViewById(resName = "et_content")
    EditText mContentEdit;
    @ViewById(resName = "iv_anonymous_toggle")
    ImageView mIvAnonymousToggle;

    @ViewById(resName = "rl_anonymous_toggle")
    RelativeLayout mRlAnonymousToggle;

    @ViewById(resName = "tv_num")
    TextView mTvNum;

    @ViewById(resName = "tv_title")
    TextView mTvTitle;

    @ViewById(resName = "tv_advice_type")
    TextView tv_advice_type;

    @ViewById(resName = "tv_publish")
    TextView tv_publish;

    /**
     * Picked images followed by mDefaultFileBean as the last element; code across the class
     * subtracts one entry, or mOptionsItem.size(), to leave out that placeholder.
     */
    private List<FileBean> mImageList = new ArrayList<>();
    /**
     * Images sent by the current publish; set from getNeedUploadList, which returns a subList view
     * backed by mImageList, or to an empty list when there are no photos.
     */
    private List<FileBean> mNeedUploadImageList = new ArrayList<>();
    private ImageAddAdapter mImageAdapter;
    /**
     * Holds the single add-image option, so its size (1) is the number of trailing non-image grid
     * entries.
     */
    private List<InfoItem> mOptionsItem = new ArrayList<>();
    /**
     * Shared placeholder instance; addDefaultImage removes and re-adds this exact object to keep
     * it last.
     */
    private FileBean mDefaultFileBean = new FileBean();
    private static final int MAX_CONTENT_LEN = 1000;

    /**
     * Stays 0 until the grid is first measured with a nonzero width; the layout listener uses this
     * to size tiles once.
     */
    private int mImageContainerWidth;

    /**
     * Counts the placeholder, so 10 entries means 9 real photos, matching the "9" in the limit
     * toast.
     */
    private int mMaxGridItems = 10;

    /**
     * Index into mNeedUploadImageList of the upload in flight; read and advanced by the upload
     * callbacks.
     */
    private int mCurrentUploadIndex = 0;
    private MentalityAppointConfigData mentalityAppointConfigData;

    /**
     * Images handed in by the launching screen; they are shown ahead of the placeholder.
     */
    @Extra
    ArrayList<FileBean> imageList;

    @AfterViews
    void onInit() {
        mTvTitle.setText("提交线索");
        InfoItem infoItem = new InfoItem();
        // The placeholder is added after the passed-in images so it always ends up last.
        if (imageList != null) {
            mImageList.addAll(imageList);
        }
        infoItem.iconResId = R.drawable.ic_add_image_round;
        mOptionsItem.add(infoItem);
        mImageList.add(mDefaultFileBean);

        //start 图片列表部分初始操作
        mImageAdapter = new ImageAddAdapter(this, mImageList);
        mImageAdapter.setOptionItems(mOptionsItem);
        // Delete callback from the adapter; the bounds check avoids an IndexOutOfBoundsException
        // if the position is stale.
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
                // Positions below the count minus the option entries are photos; with 3 photos
                // plus the tile the count is 4, so positions 0 to 2 open the browser and position
                // 3 opens the picker dialog.
                int enableRage = mImageAdapter.getCount() - mOptionsItem.size();
                if (position < enableRage) {
                    browseImage(position);
                } else {
                    toggleOptions();
                }
            }
        });
        // Tile size can only be computed after layout gives the grid a width, so this waits for
        // the first nonzero width and then unregisters itself.
        mImageGrid.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                int containerWidth = mImageGrid.getWidth();
                if (containerWidth != 0 && mImageContainerWidth == 0) {
                    int spacing = mImageGrid.getHorizontalSpacing();
                    int paddingLeft = mImageGrid.getPaddingLeft();
                    int paddingRight = mImageGrid.getPaddingRight();
                    int numColumns = mImageGrid.getNumColumns();
                    // Splits the inner width evenly over the columns; for width 1000, padding 20
                    // and 20, 4 columns and spacing 10, each tile is (1000-40-30)/4 = 232 pixels
                    // square.
                    int itemWidth = (containerWidth - paddingLeft - paddingRight - (numColumns - 1) * spacing) / numColumns;
                    mImageAdapter.setSize(itemWidth, itemWidth);
                    mImageAdapter.notifyDataSetChanged();
                    mImageContainerWidth = containerWidth;
                    mImageGrid.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                }
            }
        });
        //end 图片列表部分初始操作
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
                updateStatus(s.toString());
            }
        });
        // Sets the counter and publish button for the starting text, since the watcher only fires
        // on later edits.
        updateStatus(mContentEdit.getText().toString());
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Publish stays enabled when there is text or more than one list entry, that is, at least one
     * photo besides the placeholder; disabled means unclickable and drawn at 80% alpha.
     */
    private void updateStatus(String s) {
        boolean enable;
        if (isEmptyText(s) && mImageList.size() <= 1) {
            enable = false;
        } else {
            enable = true;
        }
        tv_publish.setClickable(enable);
        tv_publish.setAlpha(enable ? 1.0f : 0.8f);
        // Counter shows characters used against the limit, for example "12/1000".
        int i = TextUtils.isEmpty(s) ? 0 : s.length();
        mTvNum.setText(String.format("%d/%d", i, MAX_CONTENT_LEN));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Click(resName = {"iv_back", "tv_gallery", "tv_cancel", "tv_publish", "ll_type", "ll_advice_time", "ll_advice_type", "rl_anonymous_toggle"})
    void onClickView(View v) {
        int id = v.getId();
        if (id == R.id.iv_back) {
            finish();
        } else if (id == R.id.tv_publish) {
            hideInputMethod();
            if (checkParams()) {
                showLoading("");
                // More entries than options means at least one real photo, so uploads run first
                // and publishing waits until the last one succeeds.
                if (mImageList.size() > mOptionsItem.size()) {
                    mNeedUploadImageList = getNeedUploadList();
                    // Starts the chain at mCurrentUploadIndex, which every earlier chain reset to
                    // 0 on finishing.
                    FileBean f = mNeedUploadImageList.get(mCurrentUploadIndex);
                    uploadByOkhttp(getOkhttpRequestDescription(f.getCompressPath()), getOkhttpRequestBodyParams(f), f.getCompressPath(), mNeedUploadImageList, mCurrentUploadIndex);
                } else {
                    mNeedUploadImageList = new ArrayList<>();
                    publishAppointment();
                }
            }
        } else if (id == R.id.ll_advice_type) {
        } else if (id == R.id.rl_anonymous_toggle) {
            // The selected state of the toggle icon is the anonymous flag read by
            // publishAppointment.
            mIvAnonymousToggle.setSelected(!mIvAnonymousToggle.isSelected());
        }
    }

    private void photograph() {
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
            // Passes every entry except the trailing placeholder so the gallery can mark them as
            // already chosen.
            openGallery(getSelectedImageModels(mImageList.subList(0, mImageList.size() - 1)));
        }
    }

    /**
     * Returns true only when the click is not a rapid repeat, the network is up, EditTextManager
     * accepts the text and the trimmed text is non-empty, so text is required even though
     * updateStatus enables the button for photos alone.
     */
    private boolean checkParams() {

        boolean flag = false;

        if (ButtonFastClick.isFastDoubleClickLong()) {
            return flag;
        }

        if (!CommonUtil.isNetworkAvailable(this)) {
            MyToastUtils.showToast(R.string.network_unavailable);
            return flag;
        } else {
            if (!EditTextManager.checkText(this, mContentEdit.getText().toString())) {
                return flag;
            } else {
                if (TextUtils.isEmpty(mContentEdit.getText().toString().trim())) {
                    MyToastUtils.showToast("内容不能为空");
                    return flag;
                } else {
                    flag = true;
                }
            }
        }
        return flag;

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 5 is the camera result; the gallery result arrives with both result and
        // request code equal to 2 rather than RESULT_OK.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 5:
                    updateCameraImage(data);
                    break;
                default:
                    break;
            }
        } else if (resultCode == 2 && requestCode == 2) {
            updateImage(data);
        }

        // Runs after the handlers so the counter and button reflect the real text;
        // updateCameraImage calls updateStatus with an empty string, and this call corrects it.
        if (mContentEdit != null) {
            updateStatus(mContentEdit.getText().toString());
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Each chosen image keeps its original path and gets a scaled copy as the compress path, which
     * is the file later uploaded; syncUploadFileData receives mMaxGridItems as the limit.
     */
    private void updateImage(Intent data) {
        List<ImageModel> imageModels = (List<ImageModel>) data.getSerializableExtra("images");
        for (int i=0;i<imageModels.size();i++) {
            ImageModel image = imageModels.get(i);
            String originPath = image.getImagePath();
            String compressPath = CompressImageUtil.scal(originPath).getPath();
            FileBean f = new FileBean(originPath);
            f.setCompressPath(compressPath);
            f.category = FileInfo.FileCategory.Picture;
            syncUploadFileData(mImageList, f, mMaxGridItems);
        }
        // Appended images may now sit after the placeholder, so it is moved back to the end before
        // the grid refreshes.
        addDefaultImage();
        mImageAdapter.refresh(mImageList);
        mImageGrid.setVisibility(View.VISIBLE);
        updateStatus(mContentEdit.getText().toString());
    }

    private void updateCameraImage(Intent data) {
        // Skips the entry unless the captured file has a path and holds more than 5 bytes, which
        // passes over a cancelled or empty capture.
        if (file.getPath() != null && file.length() > 5) {
            FileBean filebean = new FileBean(file.getPath());
            filebean.setFilePath(file.getPath());
            filebean.category = FileInfo.FileCategory.Picture;
            filebean.setFilePath( CompressImageUtil.scal(file.getPath()).getPath());
            filebean.setCompressPath(filebean.getFilePath());
            filebean.setUpload(false);
            int degree = readPictureDegree(file.getPath());
            // When the photo carries a rotation, the scaled copy is decoded, rotated, written back
            // over itself and scaled again, so the upload path is already upright.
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
        updateStatus("");
        mImageAdapter.refresh(mImageList);
        mImageGrid.setVisibility(View.VISIBLE);
    }

    /**
     * Removing before adding keeps exactly one placeholder, always at the end.
     */
    private void addDefaultImage() {
        mImageList.remove(mDefaultFileBean);
        mImageList.add(mDefaultFileBean);
    }

    private void browseImage(int index) {
        List<Attachment> images = getAttachments(mImageList);
        ArrayList<Attachment> imageSet = new ArrayList<>();
        // Copies the local paths of every attachment but the last, which comes from the
        // placeholder; with only the placeholder the browser gets an empty list.
        if (images != null && images.size() > 1) {
            for (int i = 0; i < images.size() - 1; i++) {
                Attachment attachment = new Attachment();
                attachment.setLocalPath(images.get(i).getLocalPath());
                imageSet.add(attachment);
            }
        }
        ImageBrowserActivity_.intent(this).isLocal(true).mCurrentItem(index).mImageList(imageSet).start();
    }

    private void toggleOptions() {
        hideSoftKeyBoard(mContentEdit);
        DialogService dialogService = new DialogService();
        String[] options = getResources().getStringArray(R.array.pick_picture);
        dialogService.showOptionDialog(this, Arrays.asList(options), new DialogService.OptionCallback() {
            @Override
            public void onCallback(int position) {
                // Option 0 takes a photo, option 1 picks from the gallery; both enforce the
                // nine-photo limit.
                if (position == 0) {
                    photograph();
                } else if (position == 1) {
                    pickImage();
                }
            }
        });
    }

    /**
     * Returns the entries before the trailing option entries, that is, the real photos; with one
     * photo and the placeholder this is subList(0, 1).
     */
    private List<FileBean> getNeedUploadList() {
        int needCount = mImageList.size() - mOptionsItem.size();
        if (needCount >= 0) {
            return mImageList.subList(0, needCount);
        } else {
            return null;
        }
    }

    private void publishAppointment() {
        // Disabled so a second tap cannot send the submission twice while the request is pending;
        // failure turns it back on.
        tv_publish.setClickable(false);
        QaCreateRequestBean params = new QaCreateRequestBean(myPrefs.sessionId().get());
        params.content = mContentEdit.getText().toString();
        params.category = TypesDesc.Category_sanliushou;
        Attachments attachments = new Attachments();
        // Built from the uploaded list so each attachment carries the server name stored during
        // upload; with no photos the list is empty.
        attachments.images = getAttachments(mNeedUploadImageList);
        params.attachment = attachments;
        params.anonymous = mIvAnonymousToggle.isSelected() ? 1 : 0;
        Call<EmptyResult> call = userBiz.qa_create(params);
        call.enqueue(new MyCallback<EmptyResult>(this, call) {
            @Override
            public void onSuccessRequest(EmptyResult result) {
                if (!isFinishing()) {
                    closeLoading();
                }
                // The screen closes and the list screen is told to refresh only when the response
                // carries data; otherwise the same toast shows and the screen stays open.
                if(result!=null&&result.getData()!=null){
                    MyToastUtils.showToast("提交成功");
                    // Posted with tag "liushou_list_refresh" so subscribers registered for that
                    // tag reload.
                    EventBus.getDefault().post("", "liushou_list_refresh");
                    finish();
                }else{
                    MyToastUtils.showToast("提交成功");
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
                tv_publish.setClickable(true);
                Utils.showErrorToast(t);
            }
        });
    }



    /**
     * Sends one image with xUtils and, on success, either publishes when all are uploaded or
     * recurses for the next index, the same chain as uploadByOkhttp; the HttpUtils client is
     * created on first use and reused.
     */
    private void upload(RequestParams params, final List<FileBean> reqList, final int index) {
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
            public void onFailure(HttpException e, String msg) {
                e.printStackTrace();
                // On failure the dialog is hidden and mCurrentUploadIndex is left unchanged.
                hideDialog();
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                UpFile bean = JsonParser.getJson(responseInfo.result.toString(), UpFile.class);
                // Status 1 means the upload was accepted; only the first returned file name is
                // kept for the image.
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
                            publishAppointment();
                            return;
                        } else {
                            mCurrentUploadIndex++;
                            upload(getRequestParams(reqList.get(mCurrentUploadIndex)), reqList, mCurrentUploadIndex);
                        }

                    }
                }
            }
        });
    }

    /**
     * Uploads reqList[index] with Retrofit and drives the rest of the chain from its callback, so
     * at most one upload is in flight and images go in list order.
     */
    private void uploadByOkhttp(RequestBody desc, MultipartBody.Part requesBody, String fileUrl, final List<FileBean> reqList, final int index) {
        Call<BaseResult<UpFile.DataBean>> call = userBizUpload.uploadFile(desc, requesBody);
        call.enqueue(new MyCallback<BaseResult<UpFile.DataBean>>(this, call) {
            @Override
            public void onSuccessRequest(BaseResult<UpFile.DataBean> result) {
                String s = result.toString();
                LogUtils.e("VillageMomentCreateActivity", "上传的结果为：" + s);
                BaseResult<UpFile.DataBean> bean = result;
                if (bean.getStatus() == 1) {
                    List<String> resUrls = null;
                    if (bean.getData() != null) {
                        UpFile.DataBean dataBean = bean.getData();
                        resUrls = dataBean.getFileNames();
                    }
                    // With no returned file name, the chain ends and the loading dialog is
                    // closed, and neither the next upload nor the publish is started.
                    if (resUrls != null && resUrls.size() > 0 && reqList != null) {
                        String url = resUrls.get(0);
                        FileBean b = reqList.get(index);
                        b.setUrl(url);
                        b.setUpload(true);
                        // isUploadedAll decides the end of the chain from the upload flags, so
                        // publishing starts only after the last image is marked.
                        if (isUploadedAll(reqList)) {
                            mCurrentUploadIndex = 0;
                            publishAppointment();
                            return;
                        } else {
                            // Advances the shared cursor and starts the next upload; the return
                            // keeps the failure handling below from running.
                            mCurrentUploadIndex++;
                            FileBean f = reqList.get(mCurrentUploadIndex);
                            // mNeedUploadImageList is the list the chain was started with in
                            // onClickView, so it is the same list as reqList.
                            uploadByOkhttp(getOkhttpRequestDescription(f.getCompressPath()), getOkhttpRequestBodyParams(f), f.getCompressPath(), mNeedUploadImageList, mCurrentUploadIndex);
                            return;
                        }

                    }
                }
                // Reached when the status is not 1 or no file name came back; resetting the cursor
                // makes the next publish restart from the first image.
                closeLoading();
                mCurrentUploadIndex = 0;
                MyToastUtils.showToast("上传失败");
            }

            @Override
            public void afterRequest() {
            }

            @Override
            public void onFailureRequest(Call<BaseResult<UpFile.DataBean>> call, Throwable t) {
                // A network or server error also resets the cursor, so a retry uploads every image
                // again from index 0.
                closeLoading();
                mCurrentUploadIndex = 0;
                LogUtils.e("VillageMomentCreateActivity", "上传的结果为：" + t.toString());
                MyToastUtils.showToast("上传失败");
                Utils.showErrorToast(t);
            }
        });
    }

}
