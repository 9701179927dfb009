/*
 * Lets the user write a reply to a question, optionally with images, and submit it. onInit builds
 * an image grid backed by mImageList, whose last entry is always the placeholder mDefaultFileBean
 * that stands for the add-image tile. Tapping the grid opens the image browser or the
 * camera/gallery dialog, and results from onActivityResult are appended before the placeholder. On
 * publish, checkParams runs first. upload then sends each real image in turn, tracked by
 * mCurrentUploadIndex, and once every image has a URL, policyReply posts the content, the question
 * id and the attachments.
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
import com.renrevia.app.folk.common.net.param.policy.PolicyReplyParam;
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

@EActivity(resName = "activity_policy_advice_create")
public class CommentEventCreateActivity extends BaseCreateActivity {

    /**
     * Used both by EditTextManager to cap the input and by the counter text.
     */
    private static final int MAX_LENGTH = 3000;
    /**
     * Created lazily on the first upload and reused for each later image.
     */
    private HttpUtils httpUtils;

    @ViewById(resName = "tv_title")
    TextView mTvTitle;

    @ViewById(resName = "et_content")
    EditText mContentEdit;

    @ViewById(resName = "tv_count")
    TextView mTvCount;

    @ViewById(resName = "gv_image")
    GridView mImageGrid;

    @ViewById(resName = "rl_anonymous_toggle")
    RelativeLayout rl_anonymous_toggle;

    @ViewById(resName = "tv_publish")
    TextView mTvPublish;


    /**
     * Images passed in by the caller, copied into mImageList before the placeholder is added.
     */
    @Extra
    ArrayList<FileBean> imageList;
    /**
     * Sent as the question id in policyReply. onClickView declares a local variable with the same
     * name, which shadows it only there.
     */
    @Extra
    long id;

    private ImageAddAdapter mImageAdapter;
    /**
     * Zero until the grid has been measured once; a nonzero value means the item size is already
     * set.
     */
    private int mImageContainerWidth;
    private List<FileBean> mImageList = new ArrayList<>();
    /**
     * After a publish with images, this is a subList view of mImageList without the placeholder.
     * Otherwise it stays the empty list it starts as, so policyReply then sends no uploaded files.
     */
    private List<FileBean> mNeedUploadImageList = new ArrayList<>();
    private List<InfoItem> mOptionsItem = new ArrayList<>();
    private static final int REQUEST_CODE_SELECT_GROUP = 10003;

    /**
     * Sentinel that occupies the last grid slot; addDefaultImage moves it back to the end after
     * additions.
     */
    private FileBean mDefaultFileBean = new FileBean();
    /**
     * The count includes the placeholder, so a list size of 10 means nine real images, matching
     * the "9" in the limit toast.
     */
    private int mMaxGridItems = 10;


    /**
     * Index into mNeedUploadImageList of the image being sent. It is reset to 0 after the last
     * image succeeds or after any failure.
     */
    private int mCurrentUploadIndex = 0;

    //回复信息
    @AfterViews
    void onInit() {
        rl_anonymous_toggle.setVisibility(View.GONE);
        mTvTitle.setText("回复");
        mContentEdit.setHint("请输入回复内容（必填）");
        InfoItem photographItem = new InfoItem();
        if (imageList != null)
            mImageList.addAll(imageList);
        photographItem.iconResId = R.drawable.ic_add_image_round;
        mOptionsItem.add(photographItem);
        // Appended after any passed-in images so the placeholder starts out last.
        mImageList.add(mDefaultFileBean);
        mImageAdapter = new ImageAddAdapter(this, mImageList);
        mImageAdapter.setOptionItems(mOptionsItem);
        mImageAdapter.setOnClickListener(new MyBaseAdapter.OnClickListener() {
            @Override
            public void onClick(int position) {
                // The bounds check ignores positions outside the list, so a stale position cannot
                // throw.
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
                // Item count minus the one option item gives the number of real images. For
                // example, 3 images plus the placeholder give 4 items, so positions 0–2 open the
                // browser and position 3 opens the picker dialog.
                int enableRage = mImageAdapter.getCount() - mOptionsItem.size();
                if (position < enableRage) {
                    browseImage(position);
                } else {
                    toggleOptions();
                }
            }
        });
        // The grid width is only known after layout, so square item sizes are computed in a layout
        // listener.
        mImageGrid.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                int width = mImageGrid.getWidth();
                if (width != 0) {
                    if (mImageContainerWidth == 0) {
                        int spacing = mImageGrid.getHorizontalSpacing();
                        int paddingLeft = mImageGrid.getPaddingLeft();
                        int paddingRight = mImageGrid.getPaddingRight();
                        int columNum = mImageGrid.getNumColumns();
                        // Example: width 1000, padding 20 and 20, 4 columns and spacing 10 give
                        // (1000 - 40 - 30) / 4 = 232.
                        int itemWidth = (width - paddingLeft - paddingRight - (columNum - 1) * spacing) / columNum;
                        mImageAdapter.setSize(itemWidth, itemWidth);
                        mImageAdapter.notifyDataSetChanged();
                        mImageContainerWidth = width;
                        // The listener removes itself after the first nonzero width, so the size
                        // is computed once.
                        mImageGrid.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    }
                }
            }
        });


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
                // Shows, for example, "12/3000", and re-evaluates the publish button on every
                // edit.
                mTvCount.setText(String.format("%d/%d", s.length(), MAX_LENGTH));
                updateStatus(s.toString());
            }
        });
        // Sets the initial button state before any typing happens.
        updateStatus(mContentEdit.getText().toString());
    }

    private void updateStatus(String s) {
        // Publishing is disabled only when the text is blank and the list holds just the
        // placeholder; any image alone enables it.
        boolean empty = isEmptyText(s) && mImageList.size() <= 1;
        mTvPublish.setClickable(!empty);
        mTvPublish.setAlpha(empty ? 0.8f : 1.0f);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Click(resName = {"iv_back", "tv_cancel", "rl_anonymous_toggle", "tv_publish"})
    void onClickView(View view) {
        int id = view.getId();
        if (id == R.id.iv_back) {
            finish();
        } else if (id == R.id.tv_publish) {
            if (checkParams()) {
                showLoading("");
                // Blocks a second submission; afterRequest or onUploadFailed enables the button
                // again.
                UiUtils.setViewClickAble(mTvPublish, false);

                // More entries than option items means at least one real image, so the upload
                // chain starts at the current index, which is 0 here.
                if (mImageList.size() > mOptionsItem.size()) {
                    mNeedUploadImageList = getNeedUploadList();
                    FileBean fileBean = mNeedUploadImageList.get(mCurrentUploadIndex);
                    upload(getRequestParams(fileBean), mNeedUploadImageList, mCurrentUploadIndex);
                } else {
                    policyReply();
                }
            }
        }
    }


    private void photograph() {
        // Same nine-image limit as pickImage, checked before opening the camera.
        if (mImageList.size() >= mMaxGridItems) {
            MyToastUtils.showToast(getResources().getString(R.string.most_able_choose) + "9" + getResources().getString(R.string.num_pic));
            return;
        }
        openCamera();
    }

    private void pickImage() {
        if (mImageList.size() >= mMaxGridItems) {
            MyToastUtils.showToast(getResources().getString(R.string.most_able_choose) + "9" + getResources().getString(R.string.num_pic));
            return;
        }
        // Passes the current images without the placeholder so the gallery can show the existing
        // selection.
        List<ImageModel> models = getSelectedImageModels(mImageList.subList(0, mImageList.size() - 1));
        openGallery(models);
    }

    /**
     * Checks run in order (network, non-empty text, then EditTextManager.checkText) and stop at
     * the first failure. Only the first two show a toast here.
     */
    private boolean checkParams() {
        boolean tag = false;
        if (!CommonUtil.isNetworkAvailable(this)) {
            MyToastUtils.showToast(R.string.network_unavailable);
            return tag;
        }
        if (isEmptyText(mContentEdit)) {
            MyToastUtils.showToast(R.string.please_enter_content);
            return tag;
        }
        String content = mContentEdit.getText().toString();
        if (!EditTextManager.checkText(this, content)) {
            return tag;
        }
        tag = true;
        return tag;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 5 with RESULT_OK goes to the camera handler; result code 2 together with
        // request code 2 goes to the gallery handler.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 5:
                    updateCameraImage(data);
                    break;
                default:
                    break;
            }
        } else if (resultCode == 2) {
            if (requestCode == 2)
                updateImage(data);
        }

        super.onActivityResult(requestCode, resultCode, data);
    }


    private void updateImage(Intent data) {
        // Each returned image is compressed, wrapped as a Picture FileBean holding both the
        // original and compressed paths, and added through syncUploadFileData with the grid limit.
        List<ImageModel> imageModels = (List<ImageModel>) data
                .getSerializableExtra("images");

        for (int i = 0; i < imageModels.size(); i++) {
            ImageModel image = imageModels.get(i);
            String path = image.getImagePath();
            String compressPath = CompressImageUtil.scal(path).getPath();
            FileBean fileBean = new FileBean(path);
            fileBean.setCompressPath(compressPath);
            fileBean.category = FileInfo.FileCategory.Picture;
            syncUploadFileData(mImageList,fileBean, mMaxGridItems);
        }
        // Moves the placeholder back to the end after the new entries.
        addDefaultImage();

        mImageAdapter.refresh(mImageList);
        mImageGrid.setVisibility(View.VISIBLE);

        // Images alone can enable publishing, so the button state is refreshed here.
        updateStatus(mContentEdit.getText().toString());
    }

    private void updateCameraImage(Intent data) {
        // A camera file is added only when it has a path and a length above 5; otherwise the grid
        // is just refreshed.
        if (file.getPath() != null && file.length() > 5) {
            FileBean filebean = new FileBean(file.getPath());
            filebean.setFilePath(file.getPath());
            filebean.category = FileInfo.FileCategory.Picture;
            // This overwrites the path set above, so the stored file path ends up as the
            // compressed copy.
            filebean.setFilePath(CompressImageUtil.scal(file.getPath()).getPath());
            filebean.getFilePath();
            filebean.setUpload(false);
            syncUploadFileData(mImageList,filebean, 10);

        }
        addDefaultImage();
        mImageAdapter.refresh(mImageList);
        mImageGrid.setVisibility(View.VISIBLE);

    }


    private void addDefaultImage() {
        // Removing before adding keeps exactly one placeholder, and keeps it last.
        mImageList.remove(mDefaultFileBean);
        mImageList.add(mDefaultFileBean);
    }

    private void browseImage(int position) {
        // The last attachment belongs to the placeholder, so all but the last are copied.
        // Positions therefore match grid positions, and a list holding only the placeholder yields
        // an empty list.
        List<Attachment> attachments = getAttachments(mImageList);

        ArrayList<Attachment> attachmentCopies = new ArrayList<>();
        if (attachments != null && attachments.size() > 1) {
            for (int i = 0; i < attachments.size() - 1; i++) {
                Attachment attachment = new Attachment();
                attachment.setLocalPath(attachments.get(i).getLocalPath());
                attachmentCopies.add(attachment);
            }
        }
        ImageBrowserActivity_.intent(this)
                .isLocal(true)
                .mCurrentItem(position)
                .mImageList(attachmentCopies)
                .start();
    }

    private void toggleOptions() {
        hideSoftKeyBoard(mContentEdit);
        DialogService dialogService = new DialogService();
        // Option 0 opens the camera and option 1 the gallery; any other choice does nothing.
        String[] sources = getResources().getStringArray(R.array.pick_picture);
        dialogService.showOptionDialog(this, Arrays.asList(sources), new DialogService.OptionCallback() {
            @Override
            public void onCallback(int whichOption) {
                if (whichOption == 0) {
                    photograph();
                } else if (whichOption == 1) {
                    pickImage();
                }
            }
        });

    }


    private List<FileBean> getNeedUploadList() {
        // Example: 4 entries minus 1 option gives 3, so the view covers indices 0–2. The result is
        // a view backed by mImageList, not a copy.
        int targetCount = mImageList.size() - mOptionsItem.size();
        if (targetCount >= 0) {
            return mImageList.subList(0, targetCount);
        }
        return null;
    }


    private void policyReply() {
        PolicyReplyParam param = new PolicyReplyParam(myPrefs.sessionId().get());
        param.setContent(mContentEdit.getText().toString());
        param.setQuestionId(id);
        param.setAttachment(getAttachment(mNeedUploadImageList, null));
        Call<EmptyResult> replyCall = userBiz.eventReply(param);
        replyCall.enqueue(new MyCallback<EmptyResult>(this, replyCall) {
            @Override
            public void onSuccessRequest(EmptyResult result) {
                MyToastUtils.showToast("发送成功");
                // Result code 10001 tells the caller the reply was sent.
                setResult(10001);
                finish();
            }

            @Override
            public void afterRequest() {
                // afterRequest re-enables publishing; onFailureRequest closes the loading dialog
                // and shows the error.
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


    private void onUploadFailed() {
        // The next publish starts again from the first image.
        mCurrentUploadIndex = 0;
        closeLoading();
        UiUtils.setViewClickAble(mTvPublish, true);
        MyToastUtils.showToast("图片上传失败");
    }

    //逐张上传图片，全部上传完成后提交回复
    private void upload(RequestParams params, final List<FileBean> reqList, final int index) {
        // Uploads one image per request, then calls itself for the next index until every image in
        // reqList is marked uploaded.
        if (httpUtils == null)
            httpUtils = new HttpUtils();

        httpUtils.send(HttpRequest.HttpMethod.POST,
                "http://upload.example:8080/backend/util/upload",
                params,
                new RequestCallBack<String>() {
                    @Override
                    public void onFailure(HttpException exception, String msg) {
                        exception.printStackTrace();
                        hideDialog();
                        onUploadFailed();
                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        UpFile bean = JsonParser.getJson(responseInfo.result.toString(),
                                UpFile.class);
                        // Status 1 with at least one returned file name stores the first name as
                        // the image URL. It then either submits the reply or uploads the next
                        // image. Any other response ends the chain through onUploadFailed.
                        if (bean.getStatus() == 1) {
                            List<String> resUrls = null;
                            String url = "";
                            if (bean.getData() != null)
                                resUrls = bean.getData().getFileNames();
                            if (resUrls != null && resUrls.size() > 0) {
                                if (reqList != null) {
                                    url = resUrls.get(0);
                                    FileBean fileBean = reqList.get(index);
                                    fileBean.setUrl(url);
                                    fileBean.setUpload(true);
                                    if (isUploadedAll(reqList)) {
                                        // Reset before submitting so a later publish starts at the
                                        // first image.
                                        mCurrentUploadIndex = 0;
                                        policyReply();
                                    } else {
                                        mCurrentUploadIndex++;
                                        upload(getRequestParams(reqList.get(mCurrentUploadIndex)), reqList, mCurrentUploadIndex);
                                    }

                                }
                            } else {
                                onUploadFailed();
                            }
                        } else {
                            onUploadFailed();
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
