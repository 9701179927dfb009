/*
 * Composes a reply made of text plus up to nine local pictures, shown in a grid whose trailing add
 * tile opens a camera-or-gallery chooser. onInit seeds the grid list with any passed-in pictures
 * plus a placeholder bean, wires the delete, browse and chooser clicks, sizes cells once the grid
 * is measured, and keeps the counter and publish button in step with the text. Publishing
 * validates input, then uploads pictures one at a time, each response's first file name becoming
 * that bean's URL, and sends the reply with those attachments once all are done; with no pictures
 * the reply goes at once. mImageList and mCurrentUploadIndex are shared by these callbacks.
 */
package com.renrevia.app.folk.common.sari.activity;

import android.app.Activity;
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

import retrofit2.Call;

@EActivity(resName = "activity_policy_advice_create")
public class SariHandsupCommentCreateActivity extends BaseCreateActivity {

    /**
     * Character cap handed to EditTextManager and shown as the counter's denominator, e.g.
     * "12/3000".
     */
    private static final int MAX_LENGTH = 3000;
    private static final int REQUEST_CODE_SELECT_GROUP = 10003;

    @ViewById(resName = "et_content")
    EditText mContentEdit;
    @ViewById(resName = "gv_image")
    GridView mImageGrid;

    @ViewById(resName = "tv_publish")
    TextView mTvPublish;

    @ViewById(resName = "tv_count")
    TextView mTvCount;

    @ViewById(resName = "tv_title")
    TextView mTvTitle;
    @ViewById(resName = "rl_anonymous_toggle")
    RelativeLayout rl_anonymous_toggle;

    /**
     * Pictures supplied by the caller; onInit copies them into mImageList ahead of the
     * placeholder.
     */
    @Extra
    ArrayList<FileBean> imageList;
    /**
     * Id of the issue being replied to, sent as issueId in policyReply.
     */
    @Extra
    long id;

    private ImageAddAdapter mImageAdapter;
    /**
     * 图片列表容器宽度
     */
    private int mImageContainerWidth;

    /**
     * Grid backing list whose last element is kept as mDefaultFileBean, the add tile, so real
     * pictures sit at indexes 0 to size-2.
     */
    private List<FileBean> mImageList = new ArrayList<>();
    /**
     * Pictures to send, taken as a subList view of mImageList, so marking these beans uploaded
     * changes the grid's own beans.
     */
    private List<FileBean> mNeedUploadImageList = new ArrayList<>();
    /**
     * Trailing non-picture grid cells; onInit adds one entry, and picture counts subtract this
     * list's size.
     */
    private List<InfoItem> mOptionsItem = new ArrayList<>();

    /**
     * 添加图标
     */
    private FileBean mDefaultFileBean = new FileBean();

    /**
     * Counts the placeholder too, so 10 means nine real pictures, matching the "9" shown in the
     * limit toast.
     */
    private int mMaxGridItems = 10;
    /**
     * Position in mNeedUploadImageList of the picture being sent; set back to 0 when the chain
     * finishes or fails.
     */
    private int mCurrentUploadIndex = 0;
    /**
     * Created on the first upload and reused by later ones.
     */
    private HttpUtils httpUtils;

    @AfterViews
    void onInit() {
        rl_anonymous_toggle.setVisibility(View.GONE);
        mTvTitle.setText("回复");
        mContentEdit.setHint("请输入回复内容（必填）");
        InfoItem infoItem = new InfoItem();

        // Passed-in pictures go first so the add tile added below stays last.
        if (imageList != null) {
            mImageList.addAll(imageList);
        }
        infoItem.iconResId = R.drawable.ic_add_image_round;
        mOptionsItem.add(infoItem);
        mImageList.add(mDefaultFileBean);

        mImageAdapter = new ImageAddAdapter(this, mImageList);
        mImageAdapter.setOptionItems(mOptionsItem);
        mImageAdapter.setOnClickListener(new MyBaseAdapter.OnClickListener() {
            @Override
            public void onClick(int position) {
                // Ignores a position past the end of the current list.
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
                // Positions below adapter count minus option-cell count browse a picture, others
                // open the chooser; e.g. a count of 4 with one option cell browses positions 0 to
                // 2 and opens the chooser at 3.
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
                int imageWidth = mImageGrid.getWidth();

                // Runs once: the width is zero before layout, and after the first measured pass
                // mImageContainerWidth is set and the listener removes itself.
                if (imageWidth != 0 && mImageContainerWidth == 0) {
                    int horizontalSpace = mImageGrid.getHorizontalSpacing();
                    int paddingLeft = mImageGrid.getPaddingLeft();
                    int paddingRight = mImageGrid.getPaddingRight();
                    int numColumns = mImageGrid.getNumColumns();
                    // Inner width shared equally after the gaps; e.g. width 1000, padding 20 each
                    // side, spacing 10 and 4 columns give (1000-40-30)/4 = 232 for square cells,
                    // with integer division dropping any remainder.
                    int childItemWidth = (imageWidth - paddingLeft - paddingRight - horizontalSpace * (numColumns - 1)) / numColumns;
                    mImageAdapter.setSize(childItemWidth, childItemWidth);
                    mImageAdapter.notifyDataSetChanged();
                    mImageContainerWidth = imageWidth;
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
                mTvCount.setText(String.format("%d/%d", s.length(), MAX_LENGTH));
                updateStatus(s.toString());
            }
        });

        // Sets the button state for the starting text, since the watcher fires only on later
        // changes.
        updateStatus(mContentEdit.getText().toString());
    }

    private void updateStatus(String s) {
        // Publish is enabled by non-blank text or at least one real picture; the test is size
        // above 1 because the placeholder counts as one entry.
        boolean isEnable = !isEmptyText(s) || mImageList.size() > 1;

        mTvPublish.setClickable(isEnable);
        // A disabled button stays visible and is only dimmed to 0.8 alpha.
        mTvPublish.setAlpha(isEnable ? 1 : 0.8f);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Click(resName = {"iv_back", "tv_cancel", "rl_anonymous_toggle", "tv_publish"})
    void onClickView(View v) {
        // This local id shadows the issue id field; here it is the clicked view's id.
        int id = v.getId();
        if (id == R.id.iv_back) {
            finish();
        } else if (id == R.id.tv_publish && checkParams()) {
            showLoading("");
            // Blocks a second submit while uploads or the reply are in flight; resetUpload or the
            // reply callback makes it clickable again.
            UiUtils.setViewClickAble(mTvPublish, false);
            // More entries than option cells means at least one real picture, so the first is
            // uploaded here and the rest follow from the success callback.
            if (mImageList.size() > mOptionsItem.size()) {
                mNeedUploadImageList = getNeedUploadList();

                FileBean f = mNeedUploadImageList.get(mCurrentUploadIndex);
                RequestParams params = getRequestParams(f);
                upload(params, mNeedUploadImageList, mCurrentUploadIndex);
            } else {
                policyReply();
            }
        }
    }

    /**
     * 拍照
     */
    private void photograph() {
        // Size includes the placeholder, so with nine pictures it is 10 and the camera is refused.
        if (mImageList.size() >= mMaxGridItems) {
            MyToastUtils.showToast(getResources().getString(R.string.most_able_choose) + "9" + getResources().getString(R.string.num_pic));
        } else {
            openCamera();
        }
    }

    /**
     * 从图库选取图片
     */
    private void pickImage() {
        if (mImageList.size() >= mMaxGridItems) {
            MyToastUtils.showToast(getResources().getString(R.string.most_able_choose) + "9" + getResources().getString(R.string.num_pic));
        } else {
            // The sublist drops the trailing placeholder so only real pictures are passed as
            // already selected.
            List<ImageModel> imageModels = getSelectedImageModels(mImageList.subList(0, mImageList.size() - 1));
            openGallery(imageModels);
        }
    }

    /**
     * Checks run in order, network, then empty content, then EditTextManager's text check, each
     * failure showing its own toast; a reply with pictures but no text is still refused here even
     * though the button allows it.
     */
    private boolean checkParams() {
        boolean success = false;

        if (!CommonUtil.isNetworkAvailable(this)) {
            MyToastUtils.showToast(R.string.network_unavailable);
        } else if (isEmptyText(mContentEdit)) {
            MyToastUtils.showToast(R.string.please_enter_content);
        } else if (EditTextManager.checkText(this, mContentEdit.getText().toString())) {
            success = true;
        }

        return success;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // RESULT_OK with request 5 carries a camera shot and result 2 with request 2 carries
        // gallery picks; other combinations go straight to the superclass handler.
        if (resultCode == Activity.RESULT_OK) {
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
        // The gallery returns its picks as a serializable list under "images"; each is scaled and
        // its compressed path stored beside the original.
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
        // New pictures were appended after the add tile, so it is moved back to the end.
        addDefaultImage();
        mImageAdapter.refresh(mImageList);
        mImageGrid.setVisibility(View.VISIBLE);
        // Re-evaluates publish because pictures alone can enable it.
        updateStatus(mContentEdit.getText().toString());
    }

    private void updateCameraImage(Intent data) {

        if (file.getPath() != null && file.length() > 5) {
            FileBean filebean = new FileBean(file.getPath());

            filebean.setFilePath(file.getPath());
            filebean.category = FileInfo.FileCategory.Picture;
            // Overwrites the path set just above, so the bean ends up pointing at the scaled copy.
            filebean.setFilePath(CompressImageUtil.scal(file.getPath()).getPath());
            filebean.getFilePath();
            // Marked not uploaded so the publish chain will send it.
            filebean.setUpload(false);
            syncUploadFileData(mImageList, filebean, mMaxGridItems);
        }

        addDefaultImage();
        mImageAdapter.refresh(mImageList);
        mImageGrid.setVisibility(View.VISIBLE);

    }

    /**
     * Removing then re-adding the placeholder moves its first occurrence to the end of the list.
     */
    private void addDefaultImage() {
        // 重新添加新增tag
        mImageList.remove(mDefaultFileBean);
        mImageList.add(mDefaultFileBean);
    }

    /**
     * 浏览图片
     */
    private void browseImage(int index) {
        // The loop copies all but the last attachment, keeping only local paths; with fewer than
        // two attachments the browser gets an empty list.
        List<Attachment> images = getAttachments(mImageList);
        ArrayList<Attachment> imageSet = new ArrayList<Attachment>();
        if (images != null && images.size() > 1) {
            for (int i = 0; i < images.size() - 1; i++) {
                Attachment attachment = new Attachment();
                attachment.setLocalPath(images.get(i).getLocalPath());
                imageSet.add(attachment);
            }
        }
        ImageBrowserActivity_.intent(this)
                .isLocal(true)
                .mCurrentItem(index)
                .mImageList(imageSet)
                .start();
    }

    private void toggleOptions() {
        hideSoftKeyBoard(mContentEdit);
        DialogService dialogService = new DialogService();
        String[] options = getResources().getStringArray(R.array.pick_picture);
        // Position 0 takes a photo and 1 picks from the gallery; any other position does nothing.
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
        List<FileBean> req = null;

        // Entries before the option cells are real pictures; e.g. three pictures plus the
        // placeholder give 4-1 = 3, so subList(0, 3) is returned as a view of mImageList, not a
        // copy.
        int needCount = mImageList.size() - mOptionsItem.size();

        // A negative count yields null instead of a sublist.
        if (needCount >= 0) {
            req = mImageList.subList(0, needCount);
        }
        return req;
    }

    /**
     * 政策建议回复
     */
    private void policyReply() {
        PolicyReplyParam params = new PolicyReplyParam(myPrefs.sessionId().get());
        params.setContent(mContentEdit.getText().toString());
        params.issueId = id;
        // Attachments come from the uploaded beans; when no pictures were sent this is still the
        // empty list built at field initialisation.
        params.setAttachment(getAttachment(mNeedUploadImageList, null));
        Call<EmptyResult> call = userBiz.disaster_report_reply(params);
        call.enqueue(new MyCallback<EmptyResult>(this, call) {
            @Override
            public void onSuccessRequest(EmptyResult result) {
                MyToastUtils.showToast("发送成功");
                // Result code 10001 tells the caller the reply was sent before this screen closes.
                setResult(10001);
                closeLoading();
                finish();
            }

            @Override
            public void afterRequest() {
                // Restores the publish button that onClickView disabled before sending.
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
     * Shared cleanup after a failed upload: the next publish starts again from the first picture
     * and the button becomes clickable.
     */
    private void resetUpload() {
        mCurrentUploadIndex = 0;
        closeLoading();
        UiUtils.setViewClickAble(mTvPublish, true);
    }

    /**
     * Each successful response starts the next send from inside its callback, so only one upload
     * is in flight at a time and the chain ends in policyReply or resetUpload.
     */
    private void upload(RequestParams params, final List<FileBean> reqList, final int index) {
        if (httpUtils == null) {
            httpUtils = new HttpUtils();
        }

        // Any transport failure stops the whole chain; pictures already marked uploaded keep their
        // URLs and flags.
        httpUtils.send(HttpRequest.HttpMethod.POST, "http://upload-server.example:8080/backend/util/upload", params, new RequestCallBack<String>() {

            @Override
            public void onFailure(HttpException e, String msg) {
                e.printStackTrace();
                hideDialog();
                resetUpload();
                Utils.showErrorToast(e);

            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                UpFile bean = JsonParser.getJson(responseInfo.result.toString(), UpFile.class);
                // Only a status of 1 counts as accepted; anything else stops the chain with a
                // failure toast.
                if (bean.getStatus() == 1) {
                    List<String> resUrls = null;
                    if (bean.getData() != null) {
                        resUrls = bean.getData().getFileNames();
                    }

                    // The first returned file name is taken as the URL of the file just sent. A
                    // response with no names stops the chain and re-enables publish.
                    if (resUrls != null && resUrls.size() > 0) {
                        if (reqList != null) {
                            String url = resUrls.get(0);
                            // index is the position captured when this request was sent, so the
                            // URL lands on the right bean even though mCurrentUploadIndex has
                            // moved on.
                            FileBean b = reqList.get(index);
                            b.setUrl(url);
                            b.setUpload(true);

                            // When isUploadedAll reports every bean done, the index is reset and
                            // the reply sent; otherwise the index is advanced and that picture
                            // uploaded next, e.g. with three pictures a success at index 0 sends
                            // index 1.
                            if (isUploadedAll(reqList)) {
                                mCurrentUploadIndex = 0;
                                policyReply();
                            } else {
                                mCurrentUploadIndex++;
                                RequestParams params = getRequestParams(reqList.get(mCurrentUploadIndex));
                                upload(params, reqList, mCurrentUploadIndex);
                            }

                        }
                    } else {
                        resetUpload();
                        MyToastUtils.showToast("图片上传失败");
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
        });

    }
}
