/*
 * Collects a text entry plus up to nine images for a conflict (or a group name or summary, chosen
 * by type), uploads the attached files, then submits the conflict-solve request. Confirming
 * disables the title button and uploads the images one at a time, then the inherited mAudioList
 * voice files, through recursive upload calls; the shared mCurrentUploadIndex tracks the position.
 * Once every list reports uploaded, conflictSolve sends the text and attachments through Retrofit.
 * On success it posts an EventBus event and finishes with RESULT_OK. Every failure path re-enables
 * the title button so the user can retry.
 */
package com.renrevia.app.folk.common.ui.activity;

import android.content.Intent;
import android.text.InputFilter;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.renrevia.app.folk.common.R;
import com.renrevia.app.folk.common.adapter.AudioAdapter;
import com.renrevia.app.folk.common.adapter.ImageAddAdapter;
import com.renrevia.app.folk.common.adapter.MyBaseAdapter;
import com.renrevia.app.folk.common.bean.Attachment;
import com.renrevia.app.folk.common.bean.FileBean;
import com.renrevia.app.folk.common.bean.contacts.GroupDetailBean;
import com.renrevia.app.folk.common.bean.eventBus.DataBeanConflictChanged;
import com.renrevia.app.folk.common.bean.task.UpFile;
import com.renrevia.app.folk.common.common.DialogService;
import com.renrevia.app.folk.common.net.MyCallback;
import com.renrevia.app.folk.common.net.param.ConflictSolveParam;
import com.renrevia.app.folk.common.net.result.EmptyResult;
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
import org.greenrobot.eventbus.EventBus;

import retrofit2.Call;

@EActivity(resName = "activity_conflic_solve")
public class ConflicSolveActivity extends BaseCreateVoiceActivity {

    /**
     * Values of the type extra; they pick the title and the input length filter in onInit, and
     * checkParams uses them to pick the accepted length range.
     */
    public static final int TYPE_NAME = 0;
    public static final int TYPE_BRIEF = 1;
    public static final int TYPE_CONFLICT = 2;

    /**
     * Defaults to TYPE_CONFLICT when the launching intent carries no type extra.
     */
    @Extra
    int type = TYPE_CONFLICT;
    @Extra
    long id;
    @Extra
    GroupDetailBean.ObjectBean group;
    @ViewById(resName = "et_content")
    EditText mEtContent;
    @ViewById(resName = "tv_right_title")
    TextView mTvRightTitle;
    @ViewById(resName = "gv_image")
    GridView mImageGrid;
    @ViewById(resName = "iv_image")
    ImageView iv_image;
    @ViewById(resName = "gv_voices")
    GridView mGvVoices;
    @ViewById(resName = "iv_voice")
    ImageView iv_voice;
    @ViewById(resName = "tv_num")
    TextView tv_num;
    /**
     * Initial text shown in the edit box; if it is null the box simply starts empty.
     */
    @Extra
    String content;
    /**
     * Gains one entry per file that finishes uploading: type 0 for images, type 1 for voice files.
     */
    private List<Attachment> mAttachments = new ArrayList<>();
    private ImageAddAdapter mImageAdapter;
    private List<FileBean> mImageList = new ArrayList<>();
    private AudioAdapter<FileBean> mAudioAdapter;
    private HttpUtils mHttpUtils;
    private GroupDetailBean.ObjectBean groupNew;
    private int mCurrentUploadIndex = 0; //当前上传的文件索引

    @AfterViews
    void onInit() {

        // The right title text acts as the confirm button that starts the upload-then-submit chain
        // in onClickView.
        mTvRightTitle.setVisibility(View.VISIBLE);
        mTvRightTitle.setText(R.string.confirm);
        mEtContent.setText(content);
        mEtContent.setClickable(true);
        mEtContent.setFocusable(true);
        mEtContent.setFocusableInTouchMode(true);
        mEtContent.setHint("请简要描述纠纷处理结果...");
        iv_voice.setVisibility(View.GONE);
        // The counter is wired for a 500-character limit whatever the type, while the input filter
        // below varies by type.
        UiUtils.setTextChangedListenner(mEtContent, 500, tv_num);
        // Each type sets its own maximum length: summary 100, name 10, conflict 500.
        if (type == TYPE_BRIEF) {
            setTitleText(R.string.group_summary);
            mEtContent.setFilters(new InputFilter[]{new InputFilter.LengthFilter(100)});
        } else if (type == TYPE_NAME) {
            setTitleText(R.string.group_name_2);
            mEtContent.setFilters(new InputFilter[]{new InputFilter.LengthFilter(10)});
        } else if (type == TYPE_CONFLICT) {
            setTitleText(R.string.conflict_solved);
            mEtContent.setFilters(new InputFilter[]{new InputFilter.LengthFilter(500)});
        }
        // The adapter shares the mImageList reference, so list edits elsewhere show up after
        // refresh.
        mImageAdapter = new ImageAddAdapter(this, mImageList);
        mImageGrid.setAdapter(mImageAdapter);
        initListenner();
    }

    private void initListenner() {
        mImageGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Tapping a grid cell opens the viewer at that position over all currently picked
                // images.
                browseImages(position, getAttachments(mImageList), true);
            }
        });
        //多图选择监听回调
        setOnImagePickListener(new OnImagePickListener() {
            @Override
            public void onRefresh() {
                mImageAdapter.refresh(mImageList);
                // The grid is hidden while no images are picked and reappears once at least one is
                // added.
                mImageGrid.setVisibility(mImageList.size() > 0 ? View.VISIBLE : View.GONE);
            }

            @Override
            public void onRefreshCompleted() {

            }
        });
        mImageAdapter.setOnClickListener(new MyBaseAdapter.OnClickListener() {
            @Override
            public void onClick(int position) {
                // Removing an image by position shifts later items down, so an upload index into
                // this list can now point at a different file.
                mImageList.remove(position);
                mImageAdapter.refresh(mImageList);
            }
        });
        // Square cell size can only be computed once the grid has a measured width, so it waits
        // for a layout pass.
        mImageGrid.getViewTreeObserver().

                addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

                    @Override
                    public void onGlobalLayout() {

                        int w = mImageGrid.getWidth();
                        // Skips passes before the grid has a width, and every pass after
                        // mImageContainerWidth has been set once.
                        if (w == 0 || mImageContainerWidth != 0) {
                            return;
                        }
                        int horizontalSpacing = mImageGrid.getHorizontalSpacing();
                        int paddingLeft = mImageGrid.getPaddingLeft();
                        int paddingRight = mImageGrid.getPaddingRight();
                        int numColumns = mImageGrid.getNumColumns();
                        // Example: width 720, padding 10 and 10, 3 columns, spacing 15 gives (720
                        // - 20 - 30) / 3 = 223 pixels per square cell, rounded down by integer
                        // division.
                        int itemWdt = (w - paddingLeft - paddingRight
                                - (numColumns - 1) * horizontalSpacing)
                                / numColumns;
                        mImageAdapter.setSize(itemWdt, itemWdt);

                        mImageAdapter.notifyDataSetChanged();
                        mImageContainerWidth = w;

                        // The listener removes itself after sizing the cells once, so later
                        // layouts do not recompute.
                        mImageGrid.getViewTreeObserver()
                                .

                                        removeOnGlobalLayoutListener(this);
                    }

                });
    }

    private void photograph() {
        // Nine images is the cap; at nine or more, a toast shows the limit instead of opening the
        // camera.
        if (mImageList.size() >= 9) {
            MyToastUtils.showToast(getResources().getString(R.string.most_able_choose) + "9"
                    + getResources().getString(R.string.num_pic));
        } else {
            openCamera();
        }
    }

    private void pickImage() {
        if (mImageList.size() >= 9) {
            MyToastUtils.showToast(getResources().getString(R.string.most_able_choose) + "9"
                    + getResources().getString(R.string.num_pic));
        } else {
            // Passes the current selection so the gallery can show which images are already
            // chosen.
            openGallery(getSelectedImageModels(mImageList));
        }
    }

    private void conflictSolve() {
        // Invalid input ends the flow here, so the confirm button must be re-enabled before
        // returning.
        if (!checkParams()) {
            mTvRightTitle.setClickable(true);
            return;
        }
        // The request is built with the session id read from preferences.
        ConflictSolveParam param = new ConflictSolveParam(myPrefs.sessionId().get());
        param.setConflictId(id);
        param.setContent(mEtContent.getText().toString().trim());
        // Attachments are built from both file lists at this point, after every upload has set its
        // url.
        param.setAttachment(getAttachment(mImageList, mAudioList));
        // Any loading dialog still open from the uploads is closed before a fresh one is shown for
        // the submit call.
        closeLoading();
        showLoading("");
        Call<EmptyResult> modifyCall = userBiz.conflictSolve(param);
        modifyCall.enqueue(new MyCallback<EmptyResult>(this, modifyCall) {
            @Override
            public void onSuccessRequest(EmptyResult result) {
                mTvRightTitle.setClickable(true);
                closeLoading();
                // Only a non-null data field with status 1 counts as success; any other reply just
                // closes loading and leaves the screen open.
                if (result.getData() != null) {
                    int status = result.getStatus();
                    if (status == 1) {
                        DataBeanConflictChanged event = new DataBeanConflictChanged();
                        event.setId(id);
                        // The event carries this conflict id with status 3, so listeners holding
                        // that conflict can update it without reloading.
                        event.setStatus(3);
                        event.setStatusDes("已解决");
                        EventBus.getDefault().post(event);
                        Intent intent = new Intent();
                        // Listeners are notified before finish, and the caller also receives
                        // RESULT_OK.
                        setResult(RESULT_OK, intent);
                        finish();
                    }
                }
            }

            @Override
            public void afterRequest() {

            }

            @Override
            public void onFailureRequest(Call<EmptyResult> call, Throwable t) {
                // Unlike the success path, the button is re-enabled before the error toast and
                // before loading closes.
                mTvRightTitle.setClickable(true);
                Utils.showErrorToast(t);
                closeLoading();
            }
        });
    }

    private boolean checkParams() {
        // When isEmptyText reports the field empty, this returns false with no toast.
        if (!isEmptyText(mEtContent)) {
            String content = mEtContent.getText().toString();
            if (type == TYPE_NAME) {
                // Length counts the untrimmed text, so spaces at either end count toward the 2–10
                // range even though trimmed text is sent.
                if (content.length() < 2 || content.length() > 10) {
                    String hint = String.format("请输入%d-%d个字", 2, 10);
                    MyToastUtils.showToast(hint);
                    return false;
                }
            } else if (content.length() < 2 || content.length() > 500) {
                String hint = String.format("请输入%d-%d个字", 2, 500);
                MyToastUtils.showToast(hint);
                return false;
            }
            return true;
        }
        return false;
    }

    /**
     * Uploads the file at index of reqList, then on success calls itself for the next file;
     * reqList must be mImageList or mAudioList to continue the chain.
     */
    private void upload(RequestParams params, final List<FileBean> reqList, final int index) {
        if (mHttpUtils == null)
            mHttpUtils = new HttpUtils();
        // Created lazily on first upload and reused for every later file.
        mHttpUtils.send(HttpRequest.HttpMethod.POST, "http://backend.example:8080/backend/util/upload", params, new RequestCallBack<String>() {
            @Override
            public void onFailure(HttpException e, String msg) {
                e.printStackTrace();
                MyToastUtils.showToast(msg);
                closeLoading();
                mTvRightTitle.setClickable(true);
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                // The response is parsed into UpFile; only status 1 moves on to reading the
                // returned file names.
                UpFile bean = JsonParser.getJson(responseInfo.result.toString(), UpFile.class);
                if (bean.getStatus() == 1) {
                    List<String> resUrls = null;
                    if (bean.getData() != null) {
                        resUrls = bean.getData().getFileNames();
                    }

                    // Only the first returned name is used as the url of the file just sent.
                    if (resUrls != null && resUrls.size() > 0 && reqList != null) {
                        String url = resUrls.get(0);
                        FileBean b = reqList.get(index);
                        b.setUrl(url);
                        b.setUpload(true);
                        // Identity comparison tells which list is being uploaded, and so whether
                        // this is an image or a voice step.
                        if (mImageList == reqList) {
                            mImageAdapter.refresh(reqList);
                            Attachment e = new Attachment();
                            e.setType(0);
                            e.setUrl(url);
                            mAttachments.add(e);
                            // Once all images are marked uploaded, the index resets and the chain
                            // moves on to voice files, or goes straight to submit if there are
                            // none.
                            if (isUploadedAll(reqList)) {
                                mCurrentUploadIndex = 0;
                                if (mAudioList.size() > 0) {
                                    FileBean voiceFile = mAudioList.get(mCurrentUploadIndex);
                                    upload(getRequestParams(voiceFile), mAudioList, mCurrentUploadIndex);
                                } else {
                                    conflictSolve();
                                }
                            } else {
                                //图片未全部上传
                                mCurrentUploadIndex++;
                                // Reaching the end while isUploadedAll still reports files pending
                                // stops the chain with a toast and re-enables the button.
                                if (mCurrentUploadIndex >= reqList.size()) {
                                    MyToastUtils.showToast("图片选择错误，请从新选取");
                                    mTvRightTitle.setClickable(true);
                                } else {
                                    RequestParams p = getRequestParams(reqList.get(mCurrentUploadIndex));
                                    upload(p, reqList, mCurrentUploadIndex);
                                }
                            }
                        } else if (mAudioList == reqList) {
                            // Voice attachments also keep the recorded seconds of the file.
                            Attachment e = new Attachment();
                            e.setType(1);
                            e.setUrl(url);
                            e.setSeconds(b.getSeconds());
                            mAttachments.add(e);
                            // After the last voice file, the index resets to zero and the text
                            // plus attachments are submitted.
                            if (isUploadedAll(reqList)) {
                                mCurrentUploadIndex = 0;
                                conflictSolve();
                            } else {
                                mCurrentUploadIndex++;
                                RequestParams p = getRequestParams(reqList.get(mCurrentUploadIndex));
                                upload(p, reqList, mCurrentUploadIndex);
                            }
                        }
                    } else {
                        // A success reply with no file names ends the chain silently, with only
                        // loading closed and the button enabled.
                        closeLoading();
                        mTvRightTitle.setClickable(true);
                    }

                } else {
                    // The toast is skipped when the activity is already finishing, though loading
                    // and the button are still reset.
                    closeLoading();
                    mTvRightTitle.setClickable(true);
                    if (!isFinishing())
                        MyToastUtils.showToast("文件上传失败");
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
     * The keyboard is hidden first so the option dialog is not covered.
     */
    private void toggleOptions() {
        hideSoftKeyBoard(mEtContent);
        DialogService dialogService = new DialogService();

        String[] optionsObject = getResources().getStringArray(R.array.pick_picture);
        dialogService.showOptionDialog(this, Arrays.asList(optionsObject), new DialogService.OptionCallback() {
            @Override
            public void onCallback(int position) {
                // Option 0 of the pick_picture array opens the camera and option 1 the gallery;
                // both check the nine-image cap.
                if (position == 0) {
                    photograph();
                } else if (position == 1) {
                    pickImage();
                }
            }
        });
    }

    /**
     * One handler serves both the confirm title and the add-image button, told apart by view id.
     */
    @Click(resName = {"tv_right_title", "iv_image"})
    void onClickView(View v) {
        int viewId = v.getId();
        if (viewId == R.id.tv_right_title) {
            // Disabled until the upload or submit chain reaches success or an error path that
            // re-enables it.
            mTvRightTitle.setClickable(false);
            if (mImageList.size() > 0) {
                // Resumes from the index a failed attempt left behind; the modulo keeps it valid
                // if images were removed, for example 3 % 2 = 1.
                int index = mCurrentUploadIndex % mImageList.size();
                mCurrentUploadIndex = index;
                RequestParams params = getRequestParams(mImageList.get(index));
                upload(params, mImageList, index);
            } else {
                conflictSolve();
            }
        } else if (viewId == R.id.iv_image) {
            toggleOptions();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 5 with RESULT_OK adds the camera photo to mImageList.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 5:
                    updateCameraImage(mImageList);
                    break;
            }
        } else if (resultCode == 2) {
            // Gallery results arrive with both result code 2 and request code 2, and are merged
            // with a cap of nine images.
            if (requestCode == 2) {
                updateImage(getImagesFromGallery(data), mImageList, 9);
            }
        }
        // The base class still receives every result after the image lists are updated here.
        super.onActivityResult(requestCode, resultCode, data);
    }
}
