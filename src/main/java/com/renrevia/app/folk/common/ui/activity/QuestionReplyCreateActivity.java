/*
 * Lets the user compose an answer to the question whose id arrives as an extra: text up to
 * MAX_LENGTH characters plus optional camera or gallery images. mImageList holds the chosen images
 * followed by one placeholder entry that the grid shows as the add button, and the list logic
 * counts on that placeholder being last. Publishing validates the text, then uploads the real
 * images one at a time, each success storing the returned file name on its FileBean and starting
 * the next upload. After the last upload, or at once with no images, policyReply sends the answer
 * and on success broadcasts refresh events and closes the screen.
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
import com.renrevia.app.folk.common.net.param.group.question.QuestionReplyParam;
import com.renrevia.app.folk.common.net.result.group.question.GroupQuestionReplyResult;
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
public class QuestionReplyCreateActivity extends BaseCreateActivity {

    private static final int REQUEST_CODE_SELECT_GROUP = 10003;
    @ViewById(resName = "et_content")
    EditText mContentEdit;
    @ViewById(resName = "gv_image")
    GridView mImageGrid;
    @ViewById(resName = "tv_count")
    TextView mTvCount;
    @ViewById(resName = "tv_publish")
    TextView mTvPublish;
    @ViewById(resName = "tv_title")
    TextView mTvTitle;

    /**
     * Id of the question being answered; policyReply sends it as the question id.
     */
    @Extra
    long id;
    @ViewById(resName = "rl_anonymous_toggle")
    RelativeLayout rl_anonymous_toggle;
    /**
     * Images handed in by the caller; onInit copies them into mImageList ahead of the placeholder,
     * and a null extra just starts with no images.
     */
    @Extra
    ArrayList<FileBean> imageList;
    /**
     * Working list for the grid: real images first, mDefaultFileBean last.
     */
    private List<FileBean> mImageList = new ArrayList<>();
    /**
     * Set at publish time to the real images, meaning every entry before the placeholder. The
     * upload chain fills in each entry's url and policyReply turns the list into attachments; it
     * stays empty when nothing is attached.
     */
    private List<FileBean> mNeedUploadImageList = new ArrayList<>();

    /**
     * Holds one entry, the add-image icon; its size is the number of trailing grid cells that open
     * the picker instead of the image browser.
     */
    private List<InfoItem> mOptionsItem = new ArrayList<>();
    private ImageAddAdapter mImageAdapter;
    /**
     * Placeholder entry kept at the end of mImageList; addDefaultImage moves it back there after
     * new images are merged in.
     */
    private FileBean mDefaultFileBean = new FileBean();
    /**
     * Cap on mImageList including the placeholder, so at most 9 real images, matching the 9 in the
     * limit toast.
     */
    private int mMaxGridItems = 10;
    /**
     * Zero until the first layout pass with a real grid width has sized the cells; the layout
     * listener uses it to run only once.
     */
    private int mImageContainerWidth;
    /**
     * Position in mNeedUploadImageList of the upload in flight; shared across the chained upload
     * callbacks and reset to 0 once every image is uploaded.
     */
    private int mCurrentUploadIndex = 0;
    private HttpUtils httpUtils;
    private static final int MAX_LENGTH = 3000;

    @AfterViews
    void onInit() {
        // The anonymous toggle is hidden on this screen, and the title and hint are set in code.
        rl_anonymous_toggle.setVisibility(View.GONE);
        mTvTitle.setText("回答");
        mContentEdit.setHint("请输入回答内容（必填）");
        InfoItem infoItem = new InfoItem();
        if (imageList != null)
            mImageList.addAll(imageList);
        infoItem.iconResId = R.drawable.ic_add_image_round;
        mOptionsItem.add(infoItem);
        // The placeholder goes last, after any images passed in.
        mImageList.add(mDefaultFileBean);
        mImageAdapter = new ImageAddAdapter(this, mImageList);
        mImageAdapter.setOptionItems(mOptionsItem);
        mImageAdapter.setOnClickListener(new MyBaseAdapter.OnClickListener() {
            @Override
            public void onClick(int position) {
                // Removes the tapped entry and redraws; positions outside the list are ignored.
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
                // Cells before the last mOptionsItem.size() adapter entries are images and open
                // the browser; the trailing cells open the camera or gallery choice.
                int enableRage = mImageAdapter.getCount() - mOptionsItem.size();
                if (position < enableRage)
                    browseImage(position);
                else
                    toggleOptions();
            }
        });
        mImageGrid.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // image grid width and height
                int width = mImageGrid.getWidth();
                // Width is 0 before the grid is measured, and a nonzero mImageContainerWidth stops
                // the sizing from running twice.
                if (width != 0 && mImageContainerWidth == 0) {
                    int spacing = mImageGrid.getHorizontalSpacing();
                    int paddingLeft = mImageGrid.getPaddingLeft();
                    int paddingRight = mImageGrid.getPaddingRight();
                    int columnCount = mImageGrid.getNumColumns();
                    // Square cell edge: the width minus side padding and the gaps between columns,
                    // split evenly. For example, width 1000, padding 20 + 20, 3 columns and
                    // spacing 10 give (1000 - 40 - 20) / 3 = 313.
                    int size = (width - paddingLeft - paddingRight - (columnCount - 1) * spacing) / columnCount;
                    mImageAdapter.setSize(size, size);
                    mImageAdapter.notifyDataSetChanged();
                    mImageContainerWidth = width;
                    // Detaching after the first real measurement keeps later layout passes from
                    // resizing the cells.
                    mImageGrid.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                }
            }
        });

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
                // Live counter such as "120/3000"; the publish button state is also recomputed on
                // each edit.
                mTvCount.setText(String.format("%d/%d", s.length(), MAX_LENGTH));
                updateStatus(s.toString());
            }
        });
        // Sets the initial publish state before any typing, so prefilled images count.
        updateStatus(mContentEdit.getText().toString());
    }

    /**
     * 更新某些状态
     */
    private void updateStatus(String s) {
        // A size of 1 or less means only the placeholder is present. Publish is therefore disabled
        // only when the text is empty and no image is attached, and a disabled button is drawn at
        // 0.8 alpha.
        boolean isTextEmpty = isEmptyText(s) && mImageList.size() <= 1;
        // 文本和图片不能同时为空
        mTvPublish.setClickable(!isTextEmpty);
        mTvPublish.setAlpha(!isTextEmpty ? 1.0F : 0.8F);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Click(resName = {"iv_back", "tv_cancel", "rl_anonymous_toggle", "tv_publish"})
    void onClickView(View v) {
        int id = v.getId();
        if (id == R.id.iv_back) {
            finish();
        } else if (id == R.id.tv_publish) {
            // checkParams still requires text, so an images-only answer is stopped there with a
            // toast.
            if (checkParams()) {
                showLoading("");
                // Publish stays unclickable until the reply request ends or an upload fails or is
                // rejected, so a second submit cannot start meanwhile.
                UiUtils.setViewClickAble(mTvPublish, false);
                // More entries than option slots means at least one real image. Those are uploaded
                // starting at mCurrentUploadIndex, and policyReply then runs from the last
                // upload's callback.
                if (mImageList.size() > mOptionsItem.size()) {
                    mNeedUploadImageList = getNeedUploadList();
                    FileBean fileBean = mNeedUploadImageList.get(mCurrentUploadIndex);
                    upload(getRequestParams(fileBean), mNeedUploadImageList, mCurrentUploadIndex);
                } else policyReply();
            }
        }
    }


    private void photograph() {
        // The limit counts the placeholder, so with 9 images (size 10) the camera is refused with
        // a toast.
        if (mImageList.size() >= mMaxGridItems)
            MyToastUtils.showToast(getResources()
                    .getString(R.string.most_able_choose)
                    + 9 + getResources().getString(R.string.num_pic));
        else openCamera();
    }

    private void pickImage() {
        if (mImageList.size() >= mMaxGridItems) {
            MyToastUtils.showToast(getResources()
                    .getString(R.string.most_able_choose)
                    + 9 + getResources().getString(R.string.num_pic));
        } else {
            // Passes the already chosen images, without the trailing placeholder, to openGallery.
            openGallery(getSelectedImageModels(mImageList.subList(0, mImageList.size() - 1)));
        }
    }

    private boolean checkParams() {
        // Checks run in order and only the first failure is toasted: network, then non-empty text,
        // then EditTextManager.checkText, whose result decides the outcome.
        boolean flag = false;

        if (!CommonUtil.isNetworkAvailable(this)) {
            MyToastUtils.showToast(R.string.network_unavailable);
        } else if (isEmptyText(mContentEdit)) {
            MyToastUtils.showToast(R.string.please_enter_content);
        } else if (EditTextManager.checkText(this, mContentEdit.getText().toString())) {
            flag = true;
        }
        return flag;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                // Request code 5 with RESULT_OK carries a camera shot; gallery picks come back
                // with both request and result code 2.
                case 5:
                    updateCameraImage(data);
                    break;
                default:
                    break;
            }
        } else if (resultCode == 2 && requestCode == 2) {
            updateImage(data);
        }
        // The base class still receives every result after the local handling.
        super.onActivityResult(requestCode, resultCode, data);
    }

    private void updateImage(Intent data) {
        // Each returned path is compressed with CompressImageUtil.scal and kept alongside the
        // original. The new bean is then merged into mImageList subject to mMaxGridItems.
        List<ImageModel> imageModels = (List<ImageModel>) data.getSerializableExtra("images");
        for (int i = 0; i < imageModels.size(); i++) {
            ImageModel imageModel = imageModels.get(i);
            String originPath = imageModel.getImagePath();
            String compressPath = CompressImageUtil.scal(originPath).getPath();
            FileBean f = new FileBean(originPath);
            f.setCompressPath(compressPath);
            f.category = FileInfo.FileCategory.Picture;
            syncUploadFileData(mImageList, f, mMaxGridItems);
        }

        // Merging may leave the placeholder mid-list, so it is moved back to the end before
        // redrawing.
        addDefaultImage();
        mImageAdapter.refresh(mImageList);
        mImageGrid.setVisibility(View.VISIBLE);
        // New images can enable publish even with empty text.
        updateStatus(mContentEdit.getText().toString());
    }

    private void updateCameraImage(Intent data) {
        // camera
        if (file.getPath() != null && file.length() > 5) {
            FileBean filebean = new FileBean(file.getPath());
            filebean.setFilePath(file.getPath());
            filebean.category = FileInfo.FileCategory.Picture;
            // The stored path is replaced by the compressed copy's path, and the bean starts as
            // not uploaded.
            filebean.setFilePath(CompressImageUtil.scal(file.getPath()).getPath());
            filebean.getFilePath();
            filebean.setUpload(false);
            syncUploadFileData(mImageList, filebean, mMaxGridItems);
        }

        addDefaultImage();
        mImageAdapter.refresh(mImageList);
        mImageGrid.setVisibility(View.VISIBLE);
    }


    private void addDefaultImage() {
        // Removes the placeholder if present and re-appends it, so it ends up last.
        mImageList.remove(mDefaultFileBean);
        mImageList.add(mDefaultFileBean);
    }

    private void browseImage(int index) {
        List<Attachment> images = getAttachments(mImageList);
        ArrayList<Attachment> imageSet = new ArrayList<>();
        // The last entry of images is skipped, like the trailing placeholder in mImageList, and
        // only local paths are copied into fresh Attachment objects.
        if (images != null && images.size() > 1) {
            for (int i = 0; i < images.size() - 1; i++) {
                Attachment attachment = new Attachment();
                attachment.setLocalPath(images.get(i).getLocalPath());
                imageSet.add(attachment);
            }
        }
        // Opens the browser in local mode at the tapped position.
        ImageBrowserActivity_.intent(this).isLocal(true)
                .mCurrentItem(index)
                .mImageList(imageSet)
                .start();
    }

    private void toggleOptions() {
        // The keyboard is hidden before the dialog shows; option 0 of R.array.pick_picture takes a
        // photo and option 1 opens the gallery.
        hideSoftKeyBoard(mContentEdit);
        DialogService dialogService = new DialogService();
        String[] options = getResources().getStringArray(R.array.pick_picture);
        dialogService.showOptionDialog(this, Arrays.asList(options), new DialogService.OptionCallback() {
            @Override
            public void onCallback(int position) {
                if (position == 0) {
                    photograph();
                } else if (position == 1) {
                    pickImage();
                }
            }
        });
    }

    private List<FileBean> getNeedUploadList() {
        // Returns the entries before the trailing option slots, i.e. the real images, as a subList
        // view backed by mImageList rather than a copy.
        int count = mImageList.size() - mOptionsItem.size();
        return count >= 0 ? mImageList.subList(0, count) : null;
    }

    /**
     * 提交回答
     */
    private void policyReply() {
        // The request carries the session id, the answer text, the question id and attachments
        // built from the uploaded images.
        QuestionReplyParam params = new QuestionReplyParam(myPrefs.sessionId().get());
        params.setContent(mContentEdit.getText().toString());
        params.setQuestionId(id);
        params.setAttachment(getAttachment(mNeedUploadImageList, null));

        Call<GroupQuestionReplyResult> call = userBiz.questionReply(params);
        call.enqueue(new MyCallback<GroupQuestionReplyResult>(this, call) {
            @Override
            public void onSuccessRequest(GroupQuestionReplyResult result) {
                MyToastUtils.showToast(getResources().getString(R.string.success_comment_reply));
                // Posts two tagged events, one for detail refresh and one for list refresh, before
                // closing.
                EventBus.getDefault().post("", "refresh_quick_question_detail");
                EventBus.getDefault().post("", "refresh_quick_question_list");
                finish();
            }

            @Override
            public void afterRequest() {
                // Runs after the request ends, re-enabling publish and hiding the loader.
                UiUtils.setViewClickAble(mTvPublish, true);
                closeLoading();
            }

            @Override
            public void onFailureRequest(Call<GroupQuestionReplyResult> call, Throwable t) {
                closeLoading();
                Utils.showErrorToast(t);
            }
        });
    }

    private void upload(final RequestParams params, final List<FileBean> reqList, final int index) {
        // HttpUtils is created on the first upload and reused for the rest of the chain.
        if (httpUtils == null)
            httpUtils = new HttpUtils();
        // Each call posts one image's parameters. The next upload starts only from this call's
        // success callback, so uploads run strictly one after another.
        httpUtils.send(HttpRequest.HttpMethod.POST, "http://backend.example:8080/backend/util/upload", params, new RequestCallBack<String>() {
            @Override
            public void onFailure(HttpException e, String s) {
                // A failed upload hides the dialog and lets the user publish again, and the
                // remaining images are not attempted.
                e.printStackTrace();
                hideDialog();
                closeLoading();
                UiUtils.setViewClickAble(mTvPublish, true);
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                UpFile bean = JsonParser.getJson(responseInfo.result.toString(), UpFile.class);
                // A status other than 1, or an empty list of file names, ends the chain with a
                // message.
                if (bean.getStatus() == 1) {
                    List<String> resUrls = null;
                    if (bean.getData() != null) {
                        resUrls = bean.getData().getFileNames();
                    }
                    if (resUrls != null && resUrls.size() > 0) {
                        if (reqList != null) {
                            // Only the first returned file name is used as this image's url.
                            String url = resUrls.get(0);
                            FileBean b = reqList.get(index);
                            b.setUrl(url);
                            b.setUpload(true);
                            // When every entry is uploaded, the index resets and the answer is
                            // sent; otherwise the next entry is uploaded. For example, with 3
                            // images the index goes 0, 1, 2, and the third success calls
                            // policyReply.
                            if (isUploadedAll(reqList)) {
                                mCurrentUploadIndex = 0;
                                policyReply();
                            } else {
                                mCurrentUploadIndex++;
                                RequestParams nextRequestParams = getRequestParams(reqList.get(mCurrentUploadIndex));
                                upload(nextRequestParams, reqList, mCurrentUploadIndex);
                            }
                        }
                    } else uploadRejected();
                } else uploadRejected();


            }

            @Override
            public void onStart() {
                super.onStart();
                if (index == 0) {
                }
            }
        });
    }

    private void uploadRejected() {
        // Ends a rejected upload the same way as a failed one, closing the loader and re-enabling
        // publish, and adds a failure toast.
        closeLoading();
        UiUtils.setViewClickAble(mTvPublish, true);
        MyToastUtils.showToast("图片上传失败");
    }


}
