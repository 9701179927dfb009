/*
 * Collects a text reply with optional pictures and sends it as an appointment reply, attached to
 * the record whose id is passed in as an extra. The picture list always ends with a placeholder
 * entry that the grid draws as the add-image cell, so most size checks subtract that one entry.
 * Publishing uploads the pictures one at a time; each success stores the returned file name on its
 * FileBean and starts the next upload, and only after all are marked uploaded is the reply posted.
 * mCurrentUploadIndex is the shared cursor for that chain and is set back to zero when it ends or
 * fails.
 */
package com.renrevia.app.folk.common.mentality.activity;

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
import com.renrevia.app.folk.common.mentality.bean.Attachments;
import com.renrevia.app.folk.common.bean.FileBean;
import com.renrevia.app.folk.common.bean.FileInfo;
import com.renrevia.app.folk.common.bean.ImageModel;
import com.renrevia.app.folk.common.bean.task.UpFile;
import com.renrevia.app.folk.common.common.DialogService;
import com.renrevia.app.folk.common.common.InfoItem;
import com.renrevia.app.folk.common.mentality.bean.AppointReplyCreateRequestBean;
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
public class MentalityAppointmentAnswerCreateActivity extends BaseCreateActivity {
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
    @ViewById(resName = "tv_title")
    TextView mTvTitle;
    @ViewById(resName = "tv_publish")
    TextView mTvPublish;

    /**
     * Picked pictures followed by mDefaultFileBean as the last entry; the adapter renders this
     * list directly.
     */
    private List<FileBean> mImageList = new ArrayList<>();
    /**
     * Pictures sent in the current publish; it stays an empty list when the reply has no pictures,
     * so the request gets an empty image list.
     */
    private List<FileBean> mNeedUploadImageList = new ArrayList<>();
    /**
     * Holds the single add-image option cell; its size is the count of trailing non-picture cells
     * in the grid.
     */
    private List<InfoItem> mOptionsItem = new ArrayList<InfoItem>();
    private FileBean mDefaultFileBean = new FileBean();
    /**
     * Upper limit on mImageList, placeholder included, so 9 pictures plus the placeholder reach 10
     * and block further picking.
     */
    private int mMaxGridItems = 10;
    /**
     * Index into mNeedUploadImageList of the upload now running.
     */
    private int mCurrentUploadIndex = 0;
    private ImageAddAdapter mImageAdapter;
    /**
     * Stays zero until the grid has been measured once; used to size the cells only on the first
     * real layout.
     */
    private int mImageContainerWidth;

    private HttpUtils httpUtils;
    /**
     * Target record id for the reply, read in postPolicyAdvice; onClickView has a local id that
     * shadows it.
     */
    @Extra
    long id;

    /**
     * Optional pictures to start with; they are copied in ahead of the placeholder.
     */
    @Extra
    ArrayList<FileBean> imageList;

    @AfterViews
    void onInit() {
        mTvTitle.setText("回复");
        // Replies have no anonymous option, so the toggle row is hidden.
        mRlAnonymousToggle.setVisibility(View.GONE);
        InfoItem infoItem = new InfoItem();
        if (null != imageList) {
            mImageList.addAll(imageList);
        }
        infoItem.iconResId = R.drawable.ic_add_image_round;
        mOptionsItem.add(infoItem);
        // The placeholder must be last so that the grid's final cell is the add-image button.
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
        // The grid stays hidden until a picture has been added; updateImage and updateCameraImage
        // show it.
        mImageGrid.setVisibility(View.GONE);
        mImageGrid.setAdapter(mImageAdapter);
        mImageGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {

                // Cells before the trailing option cells are pictures and open the browser; a tap
                // on the last cell opens the picker dialog.
                int enableRage = mImageAdapter.getCount() - mOptionsItem.size();
                if (i < enableRage) {
                    browseImage(i);
                } else {
                    toggleOptions();
                }
            }
        });
        mImageGrid.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {

                int actualWidth = mImageGrid.getWidth();
                // Runs once the grid has a real width, e.g. width 1000, padding 20 and 20, 4
                // columns with spacing 10 gives (1000 - 40 - 30) / 4 = 232 per square cell; the
                // listener then removes itself so this is not repeated on later layouts.
                if (actualWidth != 0 && mImageContainerWidth == 0) {
                    int HorizontalSpace = mImageGrid.getHorizontalSpacing();
                    int leftPadding = mImageGrid.getPaddingLeft();
                    int rightPadding = mImageGrid.getPaddingRight();
                    int colum = mImageGrid.getNumColumns();
                    int totalHorizontalSpace = (colum - 1) * HorizontalSpace;
                    int itemSize = (actualWidth - leftPadding - rightPadding - totalHorizontalSpace) / colum;
                    mImageAdapter.setSize(itemSize, itemSize);
                    mImageAdapter.notifyDataSetChanged();
                    mImageContainerWidth = actualWidth;
                    mImageGrid.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                }
            }
        });

        mContentEdit.setHint("请输入回复内容（必填）");

        // Caps the input at MAX_LENGTH characters.
        final EditTextManager textManager = new EditTextManager(mContentEdit, MAX_LENGTH);
        textManager.init();

        mContentEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Shows the live count, e.g. 12/1000, and re-evaluates whether publishing is
                // allowed.
                mTvCount.setText(String.format("%d/%d", s.length(), MAX_LENGTH));
                updateStatus(s.toString());
            }
        });
        // Sets the publish button's initial state before any typing happens.
        updateStatus(mContentEdit.getText().toString());
    }

    /**
     * Publishing is blocked only when the text is empty and the list holds nothing but the
     * placeholder (size 1); text alone or one picture alone is enough.
     */
    private void updateStatus(String s) {
        final boolean isValid = !(isEmptyText(s) && mImageList.size() <= 1);
        mTvPublish.setClickable(isValid);
        mTvPublish.setAlpha(isValid ? 1f : 0.8f);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();


    }

    @Click(resName = {"iv_back", "tv_cancel", "rl_anonymous_toggle", "tv_publish"})
    void onClickView(View v) {
        // This is the clicked view's id, not the record id extra.
        final int id = v.getId();
        if (id == R.id.iv_back) {
            finish();
        } else if (id == R.id.rl_anonymous_toggle) {
            mIvAnonymousToggle.setSelected(!mIvAnonymousToggle.isSelected());
        } else if (id == R.id.tv_publish) {
            if (checkParams()) {
                showLoading("");
                // Disabled for the whole upload and post chain; resetUpload or afterRequest turn
                // it back on.
                UiUtils.setViewClickAble(mTvPublish, false);

                // More entries than option cells means at least one real picture is present, so
                // uploads start at index 0 before posting.
                if (mImageList.size() > mOptionsItem.size()) {
                    mNeedUploadImageList = getNeedUploadList();
                    FileBean b = mNeedUploadImageList.get(mCurrentUploadIndex);
                    upload(getRequestParams(b), mNeedUploadImageList, mCurrentUploadIndex);
                } else {
                    mNeedUploadImageList = new ArrayList<>();
                    postPolicyAdvice();
                }
            }
        }
    }

    private void photograph() {
        // The size includes the placeholder, so the limit is hit at 9 pictures, matching the count
        // in the toast.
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
            // Passes the current pictures, without the trailing placeholder, so the gallery can
            // show them as already chosen.
            openGallery(getSelectedImageModels(mImageList.subList(0, mImageList.size() - 1)));
        }
    }

    /**
     * Checks run in order: network first, then non-empty content, then EditTextManager's own text
     * check; the first failure shows its toast and stops.
     */
    private boolean checkParams() {
        final boolean pass;
        if (!CommonUtil.isNetworkAvailable(this)) {
            MyToastUtils.showToast(R.string.network_unavailable);
            pass = false;
        } else if (isEmptyText(mContentEdit)) {
            MyToastUtils.showToast(R.string.please_enter_content);
            pass = false;
        } else {
            pass = EditTextManager.checkText(this, mContentEdit.getText().toString());
        }
        return pass;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A camera capture (request 5) is accepted on RESULT_OK, while a gallery pick (request 2)
        // arrives with result code 2.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                // camera capture
                case 5:

                    updateCameraImage(data);
                    break;
            }
        } else if (resultCode == 2) {
            // gallery pick
            switch (requestCode) {
                case 2: {
                    updateImage(data);
                }
            }
        }

        // The base class also sees every result after this activity has handled it.
        super.onActivityResult(requestCode, resultCode, data);
    }

    private void updateImage(Intent data) {
        // Each chosen picture is compressed and stored with both its original and compressed path;
        // syncUploadFileData adds it within the mMaxGridItems limit.
        List<ImageModel> imageModels = ((List<ImageModel>) data.getSerializableExtra("images"));
        for (int i = 0; i < imageModels.size(); i++) {
            ImageModel imageModel = imageModels.get(i);
            String path = imageModel.getImagePath();
            String bas = CompressImageUtil.scal(path).getPath();
            FileBean b = new FileBean(path);
            b.setCompressPath(bas);
            b.category = FileInfo.FileCategory.Picture;
            syncUploadFileData(mImageList, b, mMaxGridItems);
        }
        // Moves the placeholder back to the end after the new pictures, then refreshes the grid
        // and the publish state.
        addDefaultImage();
        mImageAdapter.refresh(mImageList);
        mImageGrid.setVisibility(View.VISIBLE);
        updateStatus(mContentEdit.getText().toString());
    }

    private void updateCameraImage(Intent data) {
        // Reads the capture file held by the base class and skips files of 5 bytes or fewer as
        // failed captures.
        if (null != file.getPath() && file.length() > 5) {
            FileBean filebean = new FileBean(file.getPath());
            filebean.setFilePath(file.getPath());
            filebean.category = FileInfo.FileCategory.Picture;
            // The stored file path is replaced by the compressed copy, so that copy is what gets
            // uploaded.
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
        // Remove then add makes sure the list holds exactly one placeholder and that it is at the
        // end.
        mImageList.remove(mDefaultFileBean);
        mImageList.add(mDefaultFileBean);

    }


    private void browseImage(int startPosition) {
        List<Attachment> attachments = getAttachments(mImageList);
        ArrayList<Attachment> imageSet = new ArrayList<Attachment>();
        // The last attachment is dropped because it comes from the placeholder; only local paths
        // are passed, and the browser opens at the tapped position.
        if (attachments != null && attachments.size() > 1) {
            for (int i = 0; i < attachments.size() - 1; i++) {
                Attachment attachment = new Attachment();
                attachment.setLocalPath(attachments.get(i).getLocalPath());
                imageSet.add(attachment);
            }
        }
        ImageBrowserActivity_.intent(this).isLocal(true).mCurrentItem(startPosition).mImageList(imageSet).start();
    }

    private void toggleOptions() {
        // Hides the keyboard so it does not cover the option dialog.
        hideSoftKeyBoard(mContentEdit);
        DialogService service = new DialogService();
        String[] mCreatePolicyInfoOptions = getResources().getStringArray(R.array.pick_picture);
        service.showOptionDialog(this, Arrays.asList(mCreatePolicyInfoOptions), new DialogService.OptionCallback() {
            @Override
            public void onCallback(int position) {

                // Option 0 takes a photo, option 1 picks from the gallery; the limit is checked in
                // each.
                if (position == 0) {
                    photograph();
                } else if (position == 1) {
                    pickImage();
                }
            }
        });
    }

    private List<FileBean> getNeedUploadList() {
        // Returns a view of the pictures without the trailing option entries, e.g. 3 pictures plus
        // placeholder give subList(0, 3).
        int endIndex = mImageList.size() - mOptionsItem.size();
        return endIndex >= 0 ? mImageList.subList(0, endIndex) : null;
    }

    private void postPolicyAdvice() {
        // The request carries the session id, the record id, the text and the uploaded pictures as
        // attachments.
        final AppointReplyCreateRequestBean bean = new AppointReplyCreateRequestBean(myPrefs.sessionId().get());

        bean.id = id;
        bean.content = mContentEdit.getText().toString();
        bean.attachment = new Attachments();
        bean.attachment.images = getAttachments(mNeedUploadImageList);
        Call<EmptyResult> client = userBiz.appointment_reply(bean);
        client.enqueue(new MyCallback<EmptyResult>(this, client) {
            @Override
            public void onSuccessRequest(EmptyResult result) {
                MyToastUtils.showToast("发送成功");

                // Posts an event with the appointment_detail_refresh tag so that its subscribers
                // can reload before this screen closes.
                EventBus.getDefault().post("", "appointment_detail_refresh");
                closeLoading();
                finish();
            }

            @Override
            public void afterRequest() {
                // Re-enables publishing after the request completes, whether it succeeded or
                // failed.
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
     * Sends one picture per call; on success the callback either posts the reply or calls this
     * method again for the next index, which chains the uploads in order.
     */
    private void upload(RequestParams params, final List<FileBean> reqList, final int index) {
        // Created lazily and reused for the rest of the upload chain.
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
            public void onFailure(HttpException arg0, String arg1) {
                arg0.printStackTrace();
                hideDialog();
                resetUpload();
                Utils.showErrorToast(arg0);
            }

            @Override
            public void onSuccess(ResponseInfo<String> arg0) {
                // Success needs status 1 and at least one returned file name; the first name
                // becomes the picture's URL.
                UpFile bean = JsonParser.getJson(arg0.result.toString(), UpFile.class);
                // 成功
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
                            // isUploadedAll decides whether to post the reply now or to move the
                            // cursor on and upload the next picture.
                            if (isUploadedAll(reqList)) {
                                mCurrentUploadIndex = 0;
                                postPolicyAdvice();
                            } else {
                                mCurrentUploadIndex++;
                                upload(getRequestParams(reqList.get(mCurrentUploadIndex)), reqList, mCurrentUploadIndex);
                            }
                            return;
                        }
                    }


                }

                // Reached when the status is not 1 or no file names came back; the chain stops and
                // publishing is enabled again without posting.
                resetUpload();

            }
        });
    }

    /**
     * Puts the upload chain back to its start so the next publish tries again from the first
     * picture.
     */
    private void resetUpload() {
        mCurrentUploadIndex = 0;
        closeLoading();
        UiUtils.setViewClickAble(mTvPublish, true);
    }


}
