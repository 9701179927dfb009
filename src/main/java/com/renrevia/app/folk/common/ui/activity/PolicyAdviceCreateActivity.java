/*
 * A compose screen where the user writes up to 1000 characters, attaches pictures from the camera
 * or gallery, can mark the post anonymous, and publishes it. mImageList is shared by the grid
 * adapter, the publish-button state and the upload step, and its last entry is kept as
 * mDefaultFileBean, the "add image" cell. Publishing first uploads the pictures one at a time:
 * each HTTP callback stores the returned url on its FileBean and then starts the next upload.
 * After the last one, postPolicyAdvice sends the save request with those files as attachments.
 * Without pictures it goes straight to postPolicyAdvice.
 */
package com.renrevia.app.folk.common.ui.activity;

import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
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
import com.renrevia.app.folk.common.bean.Attachment;
import com.renrevia.app.folk.common.bean.FileBean;
import com.renrevia.app.folk.common.bean.FileInfo;
import com.renrevia.app.folk.common.bean.ImageModel;
import com.renrevia.app.folk.common.bean.task.UpFile;
import com.renrevia.app.folk.common.common.DialogService;
import com.renrevia.app.folk.common.common.InfoItem;
import com.renrevia.app.folk.common.net.MyCallback;
import com.renrevia.app.folk.common.net.param.policy.PolicySaveParam;
import com.renrevia.app.folk.common.net.result.EmptyResult;
import com.renrevia.app.folk.common.utils.CommonUtil;
import com.renrevia.app.folk.common.utils.CompressImageUtil;
import com.renrevia.app.folk.common.utils.EditTextManager;
import com.renrevia.app.folk.common.utils.JsonParser;
import com.renrevia.app.folk.common.utils.MyToastUtils;
import com.renrevia.app.folk.common.utils.UiUtils;
import com.renrevia.app.folk.common.utils.Utils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;

import retrofit2.Call;

// 我要咨询（创建）
@EActivity(resName = "activity_policy_advice_create")
public class PolicyAdviceCreateActivity extends BaseCreateActivity {
    /**
     * Passed unchanged into the save request as params.contentType.
     */
    @Extra
    long contentType;

    @ViewById(resName = "et_content")
    EditText mContentEdit;
    @ViewById(resName = "tv_count")
    TextView mTvCount;
    @ViewById(resName = "gv_image")
    GridView mImageGrid;
    @ViewById(resName = "rl_anonymous_toggle")
    RelativeLayout mRlAnonymousToggle;
    @ViewById(resName = "iv_anonymous_toggle")
    ImageView mIvAnonymousToggle;


    @ViewById(resName = "tv_publish")
    TextView mTvPublish;


    private static final int REQUEST_CODE_SELECT_GROUP = 10003;
    /**
     * Character limit enforced by EditTextManager and shown as the second number of the "n/1000"
     * counter.
     */
    private static final int MAX_LENGTH = 1000;

    private ImageAddAdapter mImageAdapter;
    /**
     * Stays 0 until the grid first lays out with a nonzero width; the layout listener uses this to
     * size the cells only once.
     */
    private int mImageContainerWidth;
    /**
     * Chosen pictures followed by the placeholder cell, so a size of 1 means no picture is
     * attached.
     */
    private List<FileBean> mImageList = new ArrayList<>();
    /**
     * Pictures sent in the current publish; postPolicyAdvice turns them into attachments, and it
     * is empty when there are no pictures.
     */
    private List<FileBean> mNeedUploadImageList = new ArrayList<>();
    /**
     * Holds the single add-image option; its size is the number of trailing non-picture cells the
     * code subtracts.
     */
    private List<InfoItem> mOptionsItem = new ArrayList<>();
    private FileBean mDefaultFileBean = new FileBean();
    /**
     * Ten entries means nine pictures plus the placeholder, which matches the "9" in the limit
     * toast.
     */
    private int mMaxGridItems = 10;
    private int mCurrentUploadIndex = 0;

    /**
     * Optional pictures chosen before this screen opened; they are copied in ahead of the
     * placeholder.
     */
    @Extra
    ArrayList<FileBean> imageList;
    @ViewById(resName = "tv_title")
    TextView mTvTitle;

    @AfterViews
    void onInit() {
        // Utils.getApp() selects the title: 1 shows the report title, and every other value shows
        // the consult title.
        if (Utils.getApp() == 0) {
            mTvTitle.setText(R.string.i_want_to_consult);
        } else if (Utils.getApp() == 1) {
            mTvTitle.setText(R.string.i_want_to_report);
        } else {
            mTvTitle.setText(R.string.i_want_to_consult);
        }
        InfoItem infoItem = new InfoItem();
        if (imageList != null) {
            mImageList.addAll(imageList);
        }

        infoItem.iconResId = R.drawable.ic_add_image_round;
        mOptionsItem.add(infoItem);
        // Added after any pre-selected pictures so the add cell comes last.
        mImageList.add(mDefaultFileBean);
        mImageAdapter = new ImageAddAdapter(this, mImageList);
        mImageAdapter.setOptionItems(mOptionsItem);
        mImageAdapter.setOnClickListener(new MyBaseAdapter.OnClickListener() {
            @Override
            public void onClick(int position) {
                // Delete callback from a cell; the bound check keeps remove() from throwing on a
                // stale position.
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
                // Cells before the option cells are pictures and open the browser; the remaining
                // cell opens the camera/gallery choice.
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
                                                                           // Runs on the first layout with a real width.
                                                                           // Example: width 720, no padding, 4 columns and
                                                                           // spacing 8 give (720 - 0 - 0 - 3*8) / 4 = 174, so
                                                                           // each cell is 174x174.
                                                                           if (containerWidth != 0 && mImageContainerWidth == 0) {
                                                                               int spacing = mImageGrid.getHorizontalSpacing();
                                                                               int paddingLeft = mImageGrid.getPaddingLeft();
                                                                               int paddingRight = mImageGrid.getPaddingRight();
                                                                               int numColumns = mImageGrid.getNumColumns();
                                                                               int columnWidth = (containerWidth - paddingLeft - paddingRight - (numColumns - 1) * spacing) / numColumns;
                                                                               mImageAdapter.setSize(columnWidth, columnWidth);
                                                                               mImageAdapter.notifyDataSetChanged();
                                                                               mImageContainerWidth = containerWidth;
                                                                               // 移除监听，只执行一次
                                                                               mImageGrid.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                                                                           }
                                                                       }
                                                                   }
        );

        // Applies the MAX_LENGTH limit to the content field.
        EditTextManager manager = new EditTextManager(mContentEdit, MAX_LENGTH);
        manager.init();
        mContentEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                mTvCount.setText(String.format("%d/%d", s.length(), MAX_LENGTH));
                updateStatus(s.toString());
            }
        });

        // Sets the initial button state, because afterTextChanged only runs after the first edit.
        updateStatus(mContentEdit.getText().toString());
    }

    private void updateStatus(String content) {
        // Publish is enabled when there is non-empty text or at least one picture besides the
        // placeholder; when disabled it is dimmed to 0.8 alpha.
        boolean status = !(isEmptyText(content) && mImageList.size() <= 1);
        mTvPublish.setClickable(status);
        mTvPublish.setAlpha(status ? 1f : 0.8f);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Click(resName = {"iv_back", "tv_cancel", "rl_anonymous_toggle", "tv_publish"})
    void onClickView(View v) {
        int i = v.getId();
        if (i == R.id.iv_back) {
            finish();

        } else if (i == R.id.rl_anonymous_toggle) {
            mIvAnonymousToggle.setSelected(!mIvAnonymousToggle.isSelected());

        } else if (i == R.id.tv_publish) {
            // The button is disabled for the whole publish and re-enabled only by resetUpload or
            // the save request's afterRequest, which blocks double submits.
            if (checkParams()) {
                showLoading("");
                UiUtils.setViewClickAble(mTvPublish, false);
                // More entries than option cells means at least one real picture; the upload chain
                // starts at index 0 and ends in postPolicyAdvice.
                if (mImageList.size() > mOptionsItem.size()) { // 上传图片
                    mNeedUploadImageList = getNeedUploadList();
                    mCurrentUploadIndex = 0;
                    FileBean f = mNeedUploadImageList.get(mCurrentUploadIndex);
                    upload(getRequestParams(f), mNeedUploadImageList, mCurrentUploadIndex);
                } else {
                    // No pictures, so the save request carries an empty attachment list.
                    mNeedUploadImageList = new ArrayList<>();
                    postPolicyAdvice();
                }
            }
        }
    }


    private void photograph() {
        // Size 10 means nine pictures plus the placeholder, so the limit is reached.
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
            // The subList leaves out the trailing placeholder, so the gallery receives only the
            // pictures already chosen.
            openGallery(getSelectedImageModels(mImageList.subList(0, mImageList.size() - 1)));
        }
    }

    /**
     * Checks run in order: network, non-empty text, then EditTextManager.checkText. Only passing
     * all three returns true, so text is required even when pictures are attached.
     */
    private boolean checkParams() {
        boolean ret = false;
        if (!CommonUtil.isNetworkAvailable(this)) {
            MyToastUtils.showToast(R.string.network_unavailable);

        } else if (isEmptyText(mContentEdit)) {
            MyToastUtils.showToast(R.string.please_enter_content);

        } else if (EditTextManager.checkText(this, mContentEdit.getText().toString())) {
            ret = true;
        }

        return ret;

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Camera results arrive as request 5 with RESULT_OK; the gallery reports request 2 with
        // result code 2.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 5:
                    updateCameraImage(data);
                    break;
            }
        } else if (resultCode == 2 && requestCode == 2) {
            updateImage(data);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    private void updateImage(Intent data) {
        // Each returned image is compressed, wrapped as a picture FileBean and merged in by
        // syncUploadFileData, capped at mMaxGridItems.
        List<ImageModel> imageModels = (List<ImageModel>) data.getSerializableExtra("images");
        for (int i = 0; i < imageModels.size(); i++) {
            ImageModel image = imageModels.get(i);
            String originPath = image.getImagePath();

            String compressPath = CompressImageUtil.scal(originPath).getPath();
            FileBean f = new FileBean(originPath);
            f.setCompressPath(compressPath);
            f.category = FileInfo.FileCategory.Picture;

            syncUploadFileData(mImageList, f, mMaxGridItems);
        }

        // New pictures were appended after the placeholder, so it is moved back to the end.
        addDefaultImage();
        mImageAdapter.refresh(mImageList);
        mImageGrid.setVisibility(View.VISIBLE);

        updateStatus(mContentEdit.getText().toString());
    }

    private void updateCameraImage(Intent data) {
        // Uses the inherited file written by the camera; files of 5 bytes or less are skipped as
        // failed captures.
        if (file.getPath() != null) {

            if (file.length() > 5) {
                FileBean filebean = new FileBean(file.getPath());
                filebean.setFilePath(file.getPath());
                filebean.category = FileInfo.FileCategory.Picture;
                // The compressed copy's path replaces the original path, so the upload sends the
                // compressed file.
                filebean.setFilePath(CompressImageUtil.scal(file.getPath()).getPath());
                filebean.getFilePath();
                filebean.setUpload(false);
                syncUploadFileData(mImageList, filebean, mMaxGridItems);
            }

        }
        addDefaultImage();
        mImageAdapter.refresh(mImageList);
        mImageGrid.setVisibility(View.VISIBLE);
    }

    /**
     * Removing and then re-adding moves the placeholder to the end, and keeps it from appearing
     * twice.
     */
    private void addDefaultImage() {
        mImageList.remove(mDefaultFileBean);
        mImageList.add(mDefaultFileBean);
    }

    private void browseImage(int index) {
        List<Attachment> imageList = getAttachments(mImageList);
        ArrayList<Attachment> mImageSet = new ArrayList<>();
        // Every entry except the last (the placeholder) becomes a local-path attachment; the
        // clicked index picks the first page shown.
        if (imageList != null && imageList.size() > 1) {
            for (int i = 0; i < imageList.size() - 1; ++i) {
                Attachment attachment = new Attachment();
                attachment.setLocalPath(imageList.get(i).getLocalPath());
                mImageSet.add(attachment);
            }
        }

        ImageBrowserActivity_.intent(this).isLocal(true).mCurrentItem(index).mImageList(mImageSet).start();
    }


    private void toggleOptions() {
        hideSoftKeyBoard(mContentEdit);

        DialogService dialogService = new DialogService();
        String[] options = getResources().getStringArray(R.array.pick_picture);
        dialogService.showOptionDialog(this, Arrays.asList(options), new DialogService.OptionCallback() {
            @Override
            public void onCallback(int position) {
                // Index 0 of R.array.pick_picture opens the camera and index 1 the gallery; both
                // enforce the picture limit.
                if (position == 0) {
                    photograph();
                } else if (position == 1) {
                    pickImage();
                }
            }
        });
    }

    private List<FileBean> getNeedUploadList() {
        List<FileBean> r = null;
        // Example: 3 pictures plus placeholder gives needCount 3 and entries 0-2. The subList is a
        // view of mImageList, so urls set during upload land on the same FileBeans, and mImageList
        // must not be structurally changed while the upload chain runs.
        int needCount = mImageList.size() - mOptionsItem.size();
        if (needCount >= 0) {
            r = mImageList.subList(0, needCount);
        }

        return r;
    }

    private void postPolicyAdvice() {
        PolicySaveParam params = new PolicySaveParam(myPrefs.sessionId().get());
        // Anonymous is sent as 1 when the toggle is selected and 0 otherwise.
        params.anonymous = mIvAnonymousToggle.isSelected() ? 1 : 0;
        params.setContent(mContentEdit.getText().toString());
        params.contentType = contentType;
        params.setAttachments(getAttachments(mNeedUploadImageList));

        Call<EmptyResult> call = userBiz.policySave(params);
        call.enqueue(new MyCallback<EmptyResult>(this, call) {
            @Override
            public void onSuccessRequest(EmptyResult result) {
                MyToastUtils.showToast("发送成功");
                // Result code 10001 tells the caller a post was created.
                setResult(10001);
                closeLoading();
                PolicyAdviceCreateActivity.this.finish();
            }

            @Override
            public void afterRequest() {
                // Runs on every outcome, so the button is usable again after a failed save.
                UiUtils.setViewClickAble(mTvPublish, true);
                closeLoading();
            }

            @Override
            public void onFailureRequest(Call<EmptyResult> call, Throwable t) {
                closeLoading();
                Utils.showErrorToast(t);
            }
        });
    }

    /**
     * Clears the upload chain state and unlocks the button after any upload failure.
     */
    private void resetUpload() {
        mCurrentUploadIndex = 0;
        closeLoading();
        UiUtils.setViewClickAble(mTvPublish, true);
    }

    /**
     * Created on first upload and reused for the rest of the chain.
     */
    private HttpUtils httpUtils;

    /**
     * Uploads reqList[index]. On success it records the url and either posts the advice or
     * recurses with the next index; with 3 pictures it sends 0, 1, 2 and then posts.
     */
    private void upload(RequestParams params, final List<FileBean> reqList, final int index) {
        if (httpUtils == null) {
            httpUtils = new HttpUtils();
        }
        httpUtils.send(HttpRequest.HttpMethod.POST, "http://backend.example:8080/backend/util/upload", params,
                new RequestCallBack<String>() {

                    @Override
                    public void onFailure(HttpException e, String msg) {
                        e.printStackTrace();
                        hideDialog();
                        resetUpload();
                        Utils.showErrorToast(e);
                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        UpFile bean = JsonParser
                                .getJson(responseInfo.result.toString(), UpFile.class);
                        // Status 1 means the upload succeeded; any other status, or no returned
                        // file names, aborts the whole publish.
                        if (bean.getStatus() == 1) {
                            List<String> resUrls = null;
                            if (bean.getData() != null) {
                                resUrls = bean.getData().getFileNames();
                            }
                            if (resUrls == null || resUrls.size() <= 0 || reqList == null) {
                                resetUpload();
                                MyToastUtils.showToast("图片上传失败");
                                return;
                            }
                            // Only the first returned name is stored as this picture's url.
                            String url = resUrls.get(0);
                            FileBean b = reqList.get(index);
                            b.setUrl(url);
                            b.setUpload(true);
                            if (isUploadedAll(reqList)) {
                                mCurrentUploadIndex = 0;
                                postPolicyAdvice(); // 上传完成
                            } else {
                                mCurrentUploadIndex++;
                                upload(getRequestParams(reqList.get(mCurrentUploadIndex)), reqList, mCurrentUploadIndex);
                            }
                        } else {
                            resetUpload();
                            MyToastUtils.showToast("图片上传失败");
                        }
                    }

                    @Override
                    public void onStart() {
                        super.onStart();
                        if (index == 0) {
                        }
                    }
                }
        );
    }

}
