/*
 * Builds a reply screen with required text content and up to nine attached pictures, then
 * publishes the reply. Picked or photographed pictures are compressed and kept in mImageList,
 * which always ends with one placeholder entry drawn as the add tile. On publish, each real
 * picture is uploaded one at a time through an xUtils POST, and its returned URL is stored on its
 * FileBean. After the last upload, postPolicyAdvice sends the content and the uploaded pictures
 * through Retrofit. The publish button stays disabled from the first request until a failure or
 * the final callback.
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
import com.renrevia.app.folk.common.baishi.bean.QaReplyCreateRequestBean;
import com.renrevia.app.folk.common.baishi.bean.QaSaveReplyResult;
import com.renrevia.app.folk.common.bean.Attachment;
import com.renrevia.app.folk.common.bean.FileBean;
import com.renrevia.app.folk.common.bean.FileInfo;
import com.renrevia.app.folk.common.bean.ImageModel;
import com.renrevia.app.folk.common.bean.task.UpFile;
import com.renrevia.app.folk.common.common.DialogService;
import com.renrevia.app.folk.common.common.InfoItem;
import com.renrevia.app.folk.common.mentality.bean.Attachments;
import com.renrevia.app.folk.common.net.MyCallback;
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

/**
 * @Description 回复
 */
@EActivity(resName = "activity_policy_advice_create")
public class CivilPolicyLiushouAnswerCreateActivity extends BaseCreateActivity {

    /**
     * Caps the content length through EditTextManager and is the denominator of the counter, e.g.
     * "12/1000".
     */
    private static final int MAX_LENGTH = 1000;
    private static final int REQUEST_CODE_SELECT_GROUP = 10003;
    @ViewById(resName = "iv_anonymous_toggle")
    ImageView mIvAnonymousToggle;
    @ViewById(resName = "rl_anonymous_toggle")
    RelativeLayout mRlAnonymousToggle;
    @ViewById(resName = "et_content")
    EditText mContentEdit;
    @ViewById(resName = "tv_count")
    TextView mTvCount;
    @ViewById(resName = "gv_image")
    GridView mImageGrid;
    @ViewById(resName = "tv_publish")
    TextView mTvPublish;
    @ViewById(resName = "tv_title")
    TextView mTvTitle;

    /**
     * Adapter over mImageList; its trailing cells come from mOptionsItem rather than real
     * pictures.
     */
    private ImageAddAdapter mImageAdapter;
    //已经选择的全部图片
    private List<FileBean> mImageList = new ArrayList<>();
    //需要上传的图片
    private List<FileBean> mNeedUploadImageList = new ArrayList<>();
    /**
     * Holds the single add-picture option, so its size is the offset that separates real pictures
     * from the trailing tile throughout this class.
     */
    private List<InfoItem> mOptionsItem = new ArrayList<>();
    /**
     * Placeholder kept as the last element of mImageList; real pictures are always before it.
     */
    private FileBean mDefaultFileBean = new FileBean();
    /**
     * Stays 0 until the grid is first measured, so cell sizing runs once.
     */
    private int mImageContainerWidth;

    //当前上传的图片的下标
    private int mCurrentUploadIndex = 0;

    /**
     * Target of the reply, sent as params.id when publishing.
     */
    @Extra
    long id;
    /**
     * Pictures handed in by the caller, placed ahead of the placeholder at startup.
     */
    @Extra
    ArrayList<FileBean> imageList;

    /**
     * Counts the placeholder, so 10 allows nine real pictures, matching the "9" in the limit
     * toast.
     */
    private int mMaxGridItems = 10;
    /**
     * Created lazily on the first upload and reused for every later upload.
     */
    private HttpUtils httpUtils;

    @AfterViews
    void onInit() {
        mTvTitle.setText("回复");
        mRlAnonymousToggle.setVisibility(View.GONE);

        // The list is filled with the passed-in pictures before the placeholder is appended, so
        // the placeholder ends up last.
        InfoItem infoItem = new InfoItem();
        if (imageList != null)
            mImageList.addAll(imageList);
        infoItem.iconResId = R.drawable.ic_add_image_round;
        mOptionsItem.add(infoItem);
        mImageList.add(mDefaultFileBean);
        mImageAdapter = new ImageAddAdapter(this, mImageList);
        mImageAdapter.setOptionItems(mOptionsItem);
        mImageAdapter.setOnClickListener(new MyBaseAdapter.OnClickListener() {
            @Override
            public void onClick(int position) {
                // Guards against a stale position after the list has already shrunk.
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
                // Positions below the count minus option items are pictures and open the browser;
                // the rest are the add tile and open the picker dialog.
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
                // has measured
                if (containerWidth != 0 && mImageContainerWidth == 0) {
                    int spacing = mImageGrid.getHorizontalSpacing();
                    int paddingLeft = mImageGrid.getPaddingLeft();
                    int paddingRight = mImageGrid.getPaddingRight();
                    int numColumns = mImageGrid.getNumColumns();
                    // Splits the inner width evenly into square cells, e.g. width 1000, padding
                    // 20+20, 4 columns, spacing 10: (1000-40-30)/4 = 232.
                    int itemWidth = (containerWidth - paddingLeft - paddingRight - (numColumns - 1) * spacing) / numColumns;
                    mImageAdapter.setSize(itemWidth, itemWidth);
                    mImageAdapter.notifyDataSetChanged();
                    mImageContainerWidth = containerWidth;

                    mImageGrid.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                }
            }
        });

        mContentEdit.setHint("请输入回复内容（必填）");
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
                // Updates the counter before the publish state so both reflect the same text.
                mTvCount.setText(String.format("%d/%d", s.length(), MAX_LENGTH));
                updateStatus(s.toString());
            }
        });
        // Sets the initial publish state, since the watcher fires only on later edits.
        updateStatus(mContentEdit.getText().toString());
    }

    private void updateStatus(String s) {
        boolean enable = true;
        // Size 1 or less means only the placeholder remains, so publishing needs either text or at
        // least one picture; disabled shows at 0.8 alpha.
        if (isEmptyText(s) && mImageList.size() <= 1) {
            enable = false;
        }
        mTvPublish.setClickable(enable);
        mTvPublish.setAlpha(enable ? 1.0f : 0.8f);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Click(resName = {"iv_back", "tv_cancel", "rl_anonymous_toggle", "tv_publish"})
    void onClickView(View v) {
        // This local id is the clicked view's id and hides the reply-target field of the same name
        // inside this method.
        int id = v.getId();
        if (id == R.id.iv_back) {
            finish();
        } else if (id == R.id.rl_anonymous_toggle) {
            mIvAnonymousToggle.setSelected(!mIvAnonymousToggle.isSelected());
        } else if (id == R.id.tv_publish) {
            if (checkParams()) {
                showLoading("");
                // Disabled here so a second tap cannot start a parallel upload chain; resetPublish
                // or afterRequest turns it back on.
                UiUtils.setViewClickAble(mTvPublish, false);
                // With one option item this is true once any real picture exists, e.g. 3 pictures
                // plus placeholder gives 4 > 1.
                if (mImageList.size() > mOptionsItem.size()) {
                    mCurrentUploadIndex = 0;
                    mNeedUploadImageList = getNeedUploadList();
                    // Upload starts with the first picture; later ones are chained from the
                    // success callback of upload.
                    FileBean f = mNeedUploadImageList.get(mCurrentUploadIndex);
                    final RequestParams params = getRequestParams(f);
                    upload(params, mNeedUploadImageList, mCurrentUploadIndex);
                } else {
                    // Empty list so postPolicyAdvice sends no image attachments.
                    mNeedUploadImageList = new ArrayList<>();
                    postPolicyAdvice();
                }
            }
        }
    }

    private void photograph() {
        // Size includes the placeholder, so nine real pictures already hit the limit of 10.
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
            //排除最后一个 “+”
            openGallery(getSelectedImageModels(mImageList.subList(0, mImageList.size() - 1)));
        }
    }

    private boolean checkParams() {
        boolean valid = false;
        // Checks in order: network first, then empty content, then EditTextManager's own text
        // check; only the last can make it valid.
        if (!CommonUtil.isNetworkAvailable(CivilPolicyLiushouAnswerCreateActivity.this)) {
            MyToastUtils.showToast(R.string.network_unavailable);
        } else if (isEmptyText(mContentEdit)) {
            MyToastUtils.showToast(R.string.please_enter_content);
        } else if (EditTextManager.checkText(this, mContentEdit.getText().toString())) {
            valid = true;
        }
        return valid;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Camera results arrive as RESULT_OK with request 5, gallery results as result code 2 with
        // request 2; anything else is ignored before passing to the base class.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 5:
                    updateCameraImage(data);
                    break;
                default:
                    break;
            }
        } else if (resultCode == 2) {
            switch (requestCode) {
                case 2:
                    updateImage(data);
                    break;
                default:
                    break;
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    private void updateImage(Intent data) {
        // Each picture keeps its original path and gains a separately compressed copy, so the
        // source file is left untouched.
        List<ImageModel> imageModels = (List<ImageModel>) data.getSerializableExtra("images");
        for (int i = 0; i < imageModels.size(); i++) {
            ImageModel image = imageModels.get(i);
            //对图片进行压缩，原图不变动
            String originPath = image.getImagePath();
            String compressPath = CompressImageUtil.scal(originPath).getPath();
            FileBean f = new FileBean(originPath);
            f.setCompressPath(compressPath);
            f.category = FileInfo.FileCategory.Picture;
            syncUploadFileData(mImageList, f, mMaxGridItems);
        }
        // Pictures added during the loop may land after the placeholder, so it is moved back to
        // the end before refreshing.
        addDefaultImage();
        mImageAdapter.refresh(mImageList);
        mImageGrid.setVisibility(View.VISIBLE);
        // Re-evaluated because adding a picture can enable publishing with empty text.
        updateStatus(mContentEdit.getText().toString());
    }

    private void updateCameraImage(Intent data) {
        //应用的缓存目录，用于缓存拍照或者获取的图片
        if (file.getPath() != null && file.length() > 5) {
            FileBean filebean = new FileBean(file.getPath());
            filebean.setFilePath(file.getPath());//上传文件路径
            filebean.category = FileInfo.FileCategory.Picture;
            // Replaces the path set just above with the compressed copy's path.
            filebean.setFilePath(CompressImageUtil.scal(file.getPath()).getPath());
            filebean.getFilePath();
            filebean.setUpload(false);
            syncUploadFileData(mImageList, filebean, mMaxGridItems);
        }

        addDefaultImage();
        mImageAdapter.refresh(mImageList);
        mImageGrid.setVisibility(View.VISIBLE);
    }

    /**
     * Removing then re-adding puts the placeholder last after any insertions.
     */
    private void addDefaultImage() {
        mImageList.remove(mDefaultFileBean);
        mImageList.add(mDefaultFileBean);
    }

    private void browseImage(int index) {

        List<Attachment> images = getAttachments(mImageList);
        ArrayList<Attachment> imageSet = new ArrayList<>();
        // Skips the last attachment, which comes from the placeholder, and copies only local paths
        // into the browser list.
        if (images != null && images.size() > 1) {
            for (int i = 0; i < images.size() - 1; i++) {//长度为images.size() -1，排除集合中最后一个Attachment，该条为空
                Attachment attachment = new Attachment();
                attachment.setLocalPath(images.get(i).getLocalPath());
                imageSet.add(attachment);
            }
        }
        // Opens the viewer in local mode at the tapped index, which lines up with imageSet because
        // both exclude only the trailing entry.
        ImageBrowserActivity_.intent(this)
                .isLocal(true)
                .mCurrentItem(index)
                .mImageList(imageSet)
                .start();

    }

    private void toggleOptions() {
        // Keyboard is hidden first so it does not cover the option dialog.
        hideSoftKeyBoard(mContentEdit);
        DialogService dialogService = new DialogService();
        String[] options = getResources().getStringArray(R.array.pick_picture);
        dialogService.showOptionDialog(this, Arrays.asList(options), new DialogService.OptionCallback() {
            @Override
            public void onCallback(int position) {
                // Option 0 opens the camera and option 1 the gallery, in the order of the
                // pick_picture array.
                if (position == 0) {
                    photograph();
                } else if (position == 1) {
                    pickImage();
                }

            }
        });

    }

    /**
     * @Description: 得到需要上传的图片的队列
     */
    private List<FileBean> getNeedUploadList() {
        // Size minus one option item drops the placeholder; the result is a view backed by
        // mImageList, so URLs set on its elements are also visible in mImageList.
        int needCount = mImageList.size() - mOptionsItem.size();
        if (needCount >= 0) {
            return mImageList.subList(0, needCount);
        }
        return null;
    }

    /**
     * @Description: 发布回复内容及已上传的图片
     */
    private void postPolicyAdvice() {
        QaReplyCreateRequestBean params = new QaReplyCreateRequestBean(myPrefs.sessionId().get());
        params.id = id;
        params.content = mContentEdit.getText().toString();
        Attachments attachments = new Attachments();
        // Uses the uploaded list, so only pictures that went through upload are attached.
        attachments.images = getAttachments(mNeedUploadImageList);
        params.attachment = attachments;

        Call<QaSaveReplyResult> call = userBiz.qa_reply_create(params);
        call.enqueue(new MyCallback<QaSaveReplyResult>(this, call) {
            @Override
            public void onSuccessRequest(QaSaveReplyResult result) {
                MyToastUtils.showToast("发送成功");
                //自动刷新
                EventBus.getDefault().post("", "policy_liushou_detail_refresh");
                closeLoading();
                finish();
            }

            @Override
            public void afterRequest() {
                // Re-enables publishing after each request, so a failed post can be retried.
                UiUtils.setViewClickAble(mTvPublish, true);
                closeLoading();
            }

            @Override
            public void onFailureRequest(Call<QaSaveReplyResult> call, Throwable t) {
                closeLoading();
                Utils.showErrorToast(t);
            }
        });
    }

    private void resetPublish() {
        // Resets the index so the next publish restarts from the first picture.
        mCurrentUploadIndex = 0;
        UiUtils.setViewClickAble(mTvPublish, true);
        closeLoading();
    }

    /**
     * @Description: 上传图片
     */
    private void upload(final RequestParams params, final List<FileBean> reqList, final int index) {

        // One client instance serves the whole upload chain.
        if (httpUtils == null) {
            httpUtils = new HttpUtils();
        }
        httpUtils.send(HttpRequest.HttpMethod.POST,
                "http://api.example:8080/backend/util/upload",
                params,
                new RequestCallBack<String>() {

                    @Override
                    public void onFailure(HttpException e, String msg) {
                        e.printStackTrace();
                        hideDialog();
                        resetPublish();
                        Utils.showErrorToast(e);
                    }

                    @Override
                    public void onSuccess(
                            ResponseInfo<String> responseInfo) {
                        UpFile bean = JsonParser.getJson(responseInfo.result
                                .toString(), UpFile.class);
                        // A status other than 1 stops the chain without a toast; already uploaded
                        // pictures keep their URLs and upload flag.
                        if (bean.getStatus() == 1) {
                            List<String> resUrls = null;
                            if (bean.getData() != null) {
                                resUrls = bean.getData().getFileNames();
                            }
                            // Without a returned file name the picture cannot be linked, so the
                            // publish is reset.
                            if (resUrls == null || resUrls.size() <= 0
                                    || reqList == null) {
                                resetPublish();
                                return;
                            }

                            // Only the first returned name is used, since each request carries one
                            // file.
                            String url = resUrls.get(0);
                            FileBean b = reqList.get(index);
                            b.setUrl(url);
                            b.setUpload(true);
                            // Once every picture in the list is flagged uploaded, the reply is
                            // posted; otherwise the index advances and the next picture is sent,
                            // so uploads run strictly one after another, e.g. 3 pictures give
                            // uploads 0, 1, 2 and then one post.
                            if (isUploadedAll(reqList)) {
                                mCurrentUploadIndex = 0;
                                //上传回复的图片和内容
                                postPolicyAdvice();
                            } else {
                                mCurrentUploadIndex++;
                                upload(getRequestParams(reqList.get(mCurrentUploadIndex)), reqList,
                                        mCurrentUploadIndex);
                            }
                        } else {
                            resetPublish();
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
}
