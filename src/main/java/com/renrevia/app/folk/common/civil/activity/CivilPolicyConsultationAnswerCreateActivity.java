/*
 * Collects a text reply, with optional pictures, to a policy consultation and submits it. Pictures
 * live in mImageList, which keeps a placeholder entry at its end that the grid shows as the add
 * option. Camera and gallery results are compressed and merged in, and then the placeholder is
 * re-appended. Publishing validates the text and then uploads the real pictures one at a time over
 * xUtils; each success records the returned file name as that picture's URL and starts the next
 * upload. Once every picture is flagged as uploaded, the reply is posted through Retrofit, and
 * success broadcasts a refresh event and closes the screen.
 */
package com.renrevia.app.folk.common.civil.activity;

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
import com.renrevia.app.folk.common.civil.bean.PolicyConsultationReplyCreateRequestBean;
import com.renrevia.app.folk.common.common.DialogService;
import com.renrevia.app.folk.common.common.InfoItem;
import com.renrevia.app.folk.common.mentality.bean.Attachments;
import com.renrevia.app.folk.common.net.MyCallback;
import com.renrevia.app.folk.common.net.result.EmptyResult;
import com.renrevia.app.folk.common.ui.activity.BaseCreateActivity;
import com.renrevia.app.folk.common.ui.activity.ImageBrowserActivity_;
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
import org.simple.eventbus.EventBus;

import retrofit2.Call;

@EActivity(resName = "activity_policy_advice_create")
public class CivilPolicyConsultationAnswerCreateActivity extends BaseCreateActivity {

    /**
     * Caps the reply text through EditTextManager and serves as the denominator of the counter,
     * e.g. "37/1000".
     */
    private static final int MAX_LENGTH = 1000;
    private static final int REQUEST_CODE_SELECT_GROUP = 10003;

    @ViewById(resName = "tv_title")
    TextView mTvTitle;
    @ViewById(resName = "iv_anonymous_toggle")
    ImageView mIvAnonymousToggle;
    @ViewById(resName = "tv_publish")
    TextView mTvPublish;
    @ViewById(resName = "et_content")
    EditText mContentEdit;
    @ViewById(resName = "tv_count")
    TextView mTvCount;
    @ViewById(resName = "rl_anonymous_toggle")
    RelativeLayout mRlAnonymousToggle;
    @ViewById(resName = "gv_image")
    GridView mImageGrid;

    private HttpUtils httpUtils;

    /**
     * Pictures to show when the screen opens; they are copied into mImageList before the
     * placeholder is appended.
     */
    @Extra
    ArrayList<FileBean> imageList;
    /**
     * Consultation id sent as params.id in the reply request.
     */
    @Extra
    long id;

    private ImageAddAdapter mImageAdapter;
    /**
     * Stays 0 until the grid's first non-zero measured width is stored, which stops the item size
     * from being computed again.
     */
    private int mImageContainerWidth;

    private List<FileBean> mImageList = new ArrayList<>();
    private List<FileBean> mNeedUploadImageList = new ArrayList<>();
    /**
     * Holds the single add-picture option; its size is subtracted from list and adapter counts to
     * tell real pictures from the trailing placeholder.
     */
    private List<InfoItem> mOptionsItem = new ArrayList<>();

    /**
     * Placeholder entry kept last in mImageList so the grid renders the add option there.
     */
    private FileBean mDefaultFileBean = new FileBean();

    /**
     * The limit counts the placeholder, so at most nine real pictures fit, which is why the limit
     * toast names 9.
     */
    private int mMaxGridItems = 10;
    /**
     * Position in mNeedUploadImageList of the upload in flight; it is reset to 0 when all uploads
     * finish or one fails, so the next publish starts from the first picture.
     */
    private int mCurrentUploadIndex = 0;

    @AfterViews
    void onInit() {
        mTvTitle.setText("回复");
        mRlAnonymousToggle.setVisibility(View.GONE);
        InfoItem infoItem = new InfoItem();
        // 初始化mImageList
        if (imageList != null) {
            mImageList.addAll(imageList);
        }
        infoItem.iconResId = R.drawable.ic_add_image_round;
        mOptionsItem.add(infoItem);
        // Appended after any initial pictures so the placeholder sits last.
        mImageList.add(mDefaultFileBean);
        mImageAdapter = new ImageAddAdapter(this, mImageList);
        mImageAdapter.setOptionItems(mOptionsItem);
        mImageAdapter.setOnClickListener(new MyBaseAdapter.OnClickListener() {
            @Override
            public void onClick(int pos) {
                // Removes the entry at the tapped position and redraws the grid; the bounds check
                // ignores positions past the end of the list.
                if (pos < mImageList.size()) {
                    mImageList.remove(pos);
                    mImageAdapter.refresh(mImageList);
                }
            }
        });

        mImageGrid.setAdapter(mImageAdapter);
        mImageGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Positions below the adapter count minus the option count are pictures: with a
                // count of 4 and one option, taps at 0–2 open the browser and a tap at 3 opens the
                // camera/gallery chooser.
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
            // 获取gridView的width
            public void onGlobalLayout() {
                int width = mImageGrid.getWidth();
                if (width != 0 && mImageContainerWidth == 0) {
                    int horizontalSpacing = mImageGrid.getHorizontalSpacing();
                    int paddingLeft = mImageGrid.getPaddingLeft();
                    int paddingRight = mImageGrid.getPaddingRight();
                    int numColumns = mImageGrid.getNumColumns();
                    // Splits the inner width equally between columns after padding and gaps: a
                    // width of 1080, paddings of 30 each, 4 columns and spacing 20 give
                    // (1080-30-30-3*20)/4 = 240, which is used for both width and height.
                    int itemWidth = (width - paddingLeft - paddingRight - (numColumns - 1) * horizontalSpacing) / numColumns;

                    mImageAdapter.setSize(itemWidth, itemWidth);
                    mImageAdapter.notifyDataSetChanged();
                    // Storing the width and removing the listener make this calculation run once;
                    // layouts that report a zero width before measuring are ignored.
                    mImageContainerWidth = width;

                    mImageGrid.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                }
            }
        });
        mContentEdit.setHint("请输入回复内容（必填）");
        EditTextManager editTextManager = new EditTextManager(mContentEdit, MAX_LENGTH);
        editTextManager.init();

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
        // Runs once at start so the publish button reflects the initial text and any pictures
        // passed in.
        updateStatus(mContentEdit.getText().toString());
    }

    private void updateStatus(String contentText) {
        boolean isEnable = true;
        // Publishing is allowed when there is text or at least one real picture; a list size of 1
        // means only the placeholder remains.
        if (isEmptyText(contentText) && mImageList.size() <= 1) {
            isEnable = false;
        }

        mTvPublish.setClickable(isEnable);
        // The disabled state is shown only by a slight fade, while setClickable is what blocks
        // taps.
        mTvPublish.setAlpha(isEnable ? 1.0f : 0.8f);
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Click(resName = {"iv_back", "tv_cancel", "rl_anonymous_toggle", "tv_publish"})
    void onClickView(View view) {
        // This local id shadows the consultation id field; here it is the clicked view's id.
        int id = view.getId();
        if (id == R.id.iv_back) {
            finish();
        } else if (id == R.id.rl_anonymous_toggle) {
            mIvAnonymousToggle.setSelected(!mIvAnonymousToggle.isSelected());
        } else if (id == R.id.tv_publish) {
            if (!checkParams()) {
                return;
            }

            showLoading("");
            // Publish stays unclickable until posting ends or an upload fails, so a second tap
            // cannot start a parallel upload chain.
            UiUtils.setViewClickAble(mTvPublish, false);

            // More entries than option items means at least one real picture; uploading starts at
            // mCurrentUploadIndex, which is 0 here because every completion or failure resets it.
            if (mImageList.size() > mOptionsItem.size()) {
                mNeedUploadImageList = getNeedUploadList();
                FileBean f = mNeedUploadImageList.get(mCurrentUploadIndex);

                upload(getRequestParams(f), mNeedUploadImageList, mCurrentUploadIndex);
            } else {
                // With no pictures, the reply is posted directly with an empty attachment list.
                mNeedUploadImageList = new ArrayList<>();
                postPolicyAdvice();
            }
        }
    }

    private void photograph() {
        if (mImageList.size() >= mMaxGridItems) {
            MyToastUtils.showToast(getResources().getString(R.string.most_able_choose) + "9" + getResources().getString(R.string.num_pic));
            return;
        } else {
            openCamera();
        }
    }


    private void pickImage() {
        if (mImageList.size() >= mMaxGridItems) {
            MyToastUtils.showToast(getResources().getString(R.string.most_able_choose) + "9" + getResources().getString(R.string.num_pic));
            return;
        } else {
            // Passes the current pictures, minus the trailing placeholder, so openGallery receives
            // the ones already chosen.
            openGallery(getSelectedImageModels(mImageList.subList(0, mImageList.size() - 1)));
        }
    }


    private boolean checkParams() {
        // The checks run in order and stop at the first failure, each with its own toast: network,
        // empty text, then EditTextManager's text check.
        if (!CommonUtil.isNetworkAvailable(this)) {
            MyToastUtils.showToast(R.string.network_unavailable);
            return false;
        }

        if (isEmptyText(mContentEdit)) {
            MyToastUtils.showToast(R.string.please_enter_content);
            return false;

        }

        if (!EditTextManager.checkText(this, mContentEdit.getText().toString())) {
            return false;
        }

        return true;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A successful result for request code 5 goes to the camera handler, and result code 2 for
        // request code 2 is read as a list of picked images.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 5:
                    updateCameraImage(data);
                    break;
                default:
                    break;
            }
        } else if (resultCode == 2) {
            if (requestCode == 2) {
                updateImage(data);
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    private void updateImage(Intent data) {
        // Reads the picked images from the "images" extra; each one is compressed, stored with
        // both its original and compressed path, and merged through syncUploadFileData within the
        // ten-entry limit.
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
        // 把默认的加号添加上去
        addDefaultImage();
        mImageAdapter.refresh(mImageList);
        mImageGrid.setVisibility(View.VISIBLE);
        // Refreshes the publish state, since added pictures can enable it even without text.
        updateStatus(mContentEdit.getText().toString());
    }

    private void updateCameraImage(Intent data) {
        // Uses the file field from the base activity; the capture is accepted only when it has a
        // path and more than 5 bytes, otherwise the grid is just redrawn.
        if (file.getPath() != null && file.length() > 5) {
            FileBean filebean = new FileBean(file.getPath());
            filebean.setFilePath(file.getPath());
            filebean.category = FileInfo.FileCategory.Picture;

            String compressPath = CompressImageUtil.scal(file.getPath()).getPath();
            // The file path is replaced by the compressed copy, and the entry is flagged as not
            // uploaded so the publish chain sends it.
            filebean.setFilePath(compressPath);

            filebean.getFilePath();

            filebean.setUpload(false);

            syncUploadFileData(mImageList, filebean, mMaxGridItems);
        }
        // 把默认的加号添加上去
        addDefaultImage();
        mImageAdapter.refresh(mImageList);
        mImageGrid.setVisibility(View.VISIBLE);
    }

    /**
     * 把加号添加到图片末尾
     */
    private void addDefaultImage() {
        // Removing before appending moves the placeholder behind any pictures added after it,
        // leaving it at the end.
        mImageList.remove(mDefaultFileBean);
        mImageList.add(mDefaultFileBean);
    }

    private void browseImage(int pos) {
        List<Attachment> images = getAttachments(mImageList);
        ArrayList<Attachment> imageSet = new ArrayList<>();
        // The loop skips the last attachment, which matches the trailing placeholder, and copies
        // only local paths; with only the placeholder present, the browser gets an empty list.
        if (images != null && images.size() > 1) {
            for (int i = 0; i < images.size() - 1; i++) {
                Attachment a = new Attachment();
                a.setLocalPath(images.get(i).getLocalPath());
                imageSet.add(a);
            }
        }
        ImageBrowserActivity_.intent(this).isLocal(true).mCurrentItem(pos).mImageList(imageSet).start();
    }

    private void toggleOptions() {
        // The keyboard is hidden before the chooser appears; option 0 takes the camera path and
        // option 1 the gallery path, and both enforce the picture limit.
        hideSoftKeyBoard(mContentEdit);
        DialogService dialogService = new DialogService();

        String[] options = getResources().getStringArray(R.array.pick_picture);
        dialogService.showOptionDialog(this, Arrays.asList(options), new DialogService.OptionCallback() {
            @Override
            public void onCallback(int pos) {
                if (pos == 0) {
                    photograph();
                } else if (pos == 1) {
                    pickImage();
                }
            }
        });
    }


    /**
     * 从图片列表总获取需要上传的图片
     */
    private List<FileBean> getNeedUploadList() {
        // Excludes the trailing placeholder: with three pictures plus the placeholder, count is 3
        // and entries 0–2 are returned. The result is a view backed by mImageList, so mImageList
        // must not be structurally changed while the upload chain uses it.
        int count = mImageList.size() - mOptionsItem.size();
        if (count >= 0) {
            return mImageList.subList(0, count);
        }
        return null;
    }

    private void postPolicyAdvice() {
        // The request carries the session id, the consultation id, the text and attachments built
        // from mNeedUploadImageList, which is empty when there were no pictures.
        PolicyConsultationReplyCreateRequestBean params = new PolicyConsultationReplyCreateRequestBean(myPrefs.sessionId().get());
        params.id = id;
        params.content = mContentEdit.getText().toString();
        Attachments attachments = new Attachments();
        attachments.images = getAttachments(mNeedUploadImageList);

        params.attachment = attachments;
        Call<EmptyResult> call = userBiz.civil_policy_reply_create(params);
        call.enqueue(new MyCallback<EmptyResult>(this, call) {
            @Override
            public void onSuccessRequest(EmptyResult result) {
                MyToastUtils.showToast("发送成功");
                // Notifies subscribers to the "policy_consultation_detail_refresh" tag before the
                // screen closes.
                EventBus.getDefault().post("", "policy_consultation_detail_refresh");
                closeLoading();
                finish();
            }

            @Override
            public void afterRequest() {
                // Re-enables publish and clears the loading view so the user can try again.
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

    private void upload(RequestParams params, final List<FileBean> reqList, final int index) {
        // One HttpUtils is created lazily and reused for every upload in the chain.
        if (httpUtils == null) {
            httpUtils = new HttpUtils();
        }

        httpUtils.send(HttpRequest.HttpMethod.POST, "http://upload-server.example:8080/backend/util/upload", params, new RequestCallBack<String>() {
            @Override
            public void onStart() {
                super.onStart();
                if (index == 0) {
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                e.printStackTrace();
                // A transport failure stops the chain; onUploadFailed re-enables publish and
                // resets the index.
                hideDialog();
                onUploadFailed();
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                UpFile bean = JsonParser.getJson(responseInfo.result.toString(), UpFile.class);
                // Success needs status 1 and a non-empty file name list; the first name becomes
                // the URL of the file at index, and that file is flagged as uploaded.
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

                        // When isUploadedAll finds every flag set, the index resets and the reply
                        // is posted; otherwise the next file is uploaded, so uploads run strictly
                        // one after another. With two pictures: upload 0 succeeds, the index
                        // becomes 1, upload 1 succeeds, and then the reply is posted.
                        if (isUploadedAll(reqList)) {
                            mCurrentUploadIndex = 0;
                            postPolicyAdvice();
                        } else {
                            // 未上传完全，继续上传
                            mCurrentUploadIndex++;
                            upload(getRequestParams(reqList.get(mCurrentUploadIndex)), reqList, mCurrentUploadIndex);
                        }
                    } else {
                        // A success response without a usable file name is handled as a failed
                        // upload.
                        onUploadFailed();
                    }
                } else {
                    onUploadFailed();
                }
            }
        });
    }

    private void onUploadFailed() {
        // Resetting the index makes the next publish restart the chain from the first picture.
        closeLoading();
        UiUtils.setViewClickAble(mTvPublish, true);
        mCurrentUploadIndex = 0;
        MyToastUtils.showToast("图片上传失败");
    }


}
