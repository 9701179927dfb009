/*
 * Composes an event from text of up to 1000 characters, up to 9 images and recorded audio clips,
 * then passes it on to region choice. Confirm runs checkParams and then uploads the files one
 * request at a time: images first, with each success starting the next through the shared cursor
 * mCurrentUploadIndex, then audio clips, and finally submit. submit stores the content and
 * attachments in AssignDataUtils as a SaveEventAssignRequestBean with type 0 and opens
 * RegionsActivity, so the following screens read this shared state rather than intent extras.
 * Picking, camera, recording and playback come from the base classes. This class keeps the two
 * grids and the confirm button in step with mImageList and mAudioList.
 */
package com.renrevia.app.folk.common.workstation.activity;

import android.content.Intent;
import android.support.annotation.NonNull;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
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
import com.renrevia.app.folk.common.bean.task.UpFile;
import com.renrevia.app.folk.common.common.DialogService;
import com.renrevia.app.folk.common.ui.activity.BaseCreateActivity;
import com.renrevia.app.folk.common.ui.activity.BaseCreateVoiceActivity;
import com.renrevia.app.folk.common.utils.CommonUtil;
import com.renrevia.app.folk.common.utils.EditTextManager;
import com.renrevia.app.folk.common.utils.JsonParser;
import com.renrevia.app.folk.common.utils.MyToastUtils;
import com.renrevia.app.folk.common.workstation.bean.SaveEventAssignRequestBean;
import com.renrevia.app.folk.common.workstation.utils.AssignDataUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;
import org.simple.eventbus.Subscriber;

/**
 * 发事件
 */
@EActivity(resName = "activity_event_create")
public class EventCreateActivity extends BaseCreateVoiceActivity {
    /**
     * This limit is enforced by EditTextManager and shown in the counter as the denominator.
     */
    private final static int MAX_CONTENT_LENGTH = 1000;

    @ViewById(resName = "iv_image")
    ImageView ivImage;
    @ViewById(resName = "gv_image")
    GridView mImageGrid;
    @ViewById(resName = "gv_voices")
    GridView mGvVoices;
    @ViewById(resName = "tv_confirm")
    TextView mTvConfirm;
    @ViewById(resName = "tv_num")
    TextView mTvNum;
    @ViewById(resName="et_content")
    EditText mEtContent;

    private ImageAddAdapter mImageAdapter;
    private AudioAdapter<FileBean> mAudioAdapter;
    /**
     * Each successfully uploaded file adds one entry here, with type 0 for an image and type 1 for
     * an audio clip.
     */
    private List<Attachment> mAttachments = new ArrayList<>();

    /**
     * Text to prefill; when the extra is absent it stays empty.
     */
    @Extra
    String content = ""; // 初始内容

    /**
     * Created on the first upload and reused for every later one.
     */
    private HttpUtils mHttpUtils; // 上传文件

    /**
     * One cursor shared by both upload phases; it indexes whichever list is being uploaded and
     * resets to 0 when that list is done.
     */
    private int mCurrentUploadIndex = 0; // 当前上传文件index(images,Audios)
    /**
     * Photographed or picked images, kept to at most 9 by photograph, pickImage and updateImage.
     */
    private List<FileBean> mImageList = new ArrayList<>();

    @AfterViews
    void onInit() {
        mImageAdapter = new ImageAddAdapter(this, mImageList);
        mImageGrid.setAdapter(mImageAdapter);
        mImageGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Opens the image browser at the tapped position over this list's attachments.
                browseImages(position, getAttachments(mImageList), true);
            }

        });
        setOnImagePickListener(new BaseCreateActivity.OnImagePickListener(){

            @Override
            public void onRefresh() {
                mImageAdapter.refresh(mImageList);
                // The grid is hidden while no image is present.
                mImageGrid.setVisibility(mImageList.size() > 0 ? View.VISIBLE: View.GONE);
            }

            @Override
            public void onRefreshCompleted() {
            }

        });
        mImageAdapter.setOnClickListener(new MyBaseAdapter.OnClickListener(){
            @Override
            public void onClick(int position) {
                // The adapter's click removes the tapped image from the list and redraws it.
                mImageList.remove(position);
                mImageAdapter.refresh(mImageList);
            }
        });

        // 输入框,字数限制
        EditTextManager manager = new EditTextManager(mEtContent, MAX_CONTENT_LENGTH);
        manager.init();
        mEtContent.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The counter shows the typed length over the limit, for example "12/1000".
                mTvNum.setText(String.format("%d/%d", s.toString().length(), MAX_CONTENT_LENGTH));
                updateView();
            }

        });
        // Set after the watcher is attached so the counter reflects the initial text. updateView
        // runs again to cover the case where no text change occurs.
        mEtContent.setText(content);
        updateView();
    }



    /**
     * 更新确认按钮状态
     */
    private void updateView() {
        // Confirm is enabled when there is text or audio; images alone do not count. For example,
        // with two images and no text or audio, the button is not clickable and drawn at 0.8
        // alpha.
        boolean isEmptyContent = isEmptyText(mEtContent);
        boolean isEmptyVoice = mAudioList.isEmpty();
        boolean b = !(isEmptyContent && isEmptyVoice);
        mTvConfirm.setClickable(b);
        mTvConfirm.setAlpha(b?1.0f:0.8f);
    }

    /**
     * 显示照片选择
     */
    private void toggleOptions() {
        hideSoftKeyBoard(mEtContent);
        DialogService dialogService = new DialogService();
        String[] options = getResources().getStringArray(R.array.pick_picture);
        dialogService.showOptionDialog(this, Arrays.asList(options), new DialogService.OptionCallback(){
            @Override
            public void onCallback(int position) {
                // Option 0 takes a photo and option 1 opens the gallery; any other choice does
                // nothing.
                if (position == 0) {
                    photograph();
                } else  if (position == 1) {
                    pickImage();
                }
            }
        });
    }

    // 拍照
    private void photograph() {
        // The camera is refused at 9 images; the toast states the limit.
        if (mImageList.size() >= 9) {
            MyToastUtils.showToast(getResources().getString(R.string.most_able_choose)
                    + "9" + getResources().getString(R.string.num_pic));
        } else {
            openCamera();
        }
    }

    // 本地图片
    private void pickImage() {
        if (mImageList.size() >= 9) {
            MyToastUtils.showToast(getResources().getString(R.string.most_able_choose)
                    + "9" + getResources().getString(R.string.num_pic));
        } else {
            openGallery(getSelectedImageModels(mImageList));
        }
    }


    @Override
    protected void onDestroy() {
        closeLoading();
        super.onDestroy();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only request code 9999 is passed on to the shared permission handler.
        if (requestCode == 9999) {
            handleRequestPermissionResult(requestCode, grantResults);
        }
    }

    /**
     * 点击事件
     * @param v
     */
    @Click(resName = {"iv_back", "iv_image", "iv_voice", "tv_confirm", "tv_cancel", "ll_target"})
    void onClickView(View v) {
        int id = v.getId();
        if (id == R.id.iv_back) {
            finish();
        } else if (id == R.id.tv_cancel) {
            finish();
        } else if (id == R.id.iv_image) {
            toggleOptions();
        } else if (id == R.id.iv_voice) {
            showRecording();
        } else if (id == R.id.tv_confirm) {
            // If validation fails, the toast from checkParams is the only effect and no loading is
            // shown.
            if (checkParams()) {
                showLoading("");
                // The upload chain starts from the current cursor: images first if any exist,
                // otherwise audio, otherwise straight to submit.
                if (mImageList.size() > 0) { // 先上传图片
                    int index = mCurrentUploadIndex % mImageList.size();
                    upload(getRequestParams(mImageList.get(index)), mImageList, mCurrentUploadIndex);
                } else if (mAudioList.size() > 0) {
                    int index = mCurrentUploadIndex % mAudioList.size();
                    upload(getRequestParams(mAudioList.get(index)), mAudioList, mCurrentUploadIndex);
                } else {
                    submit();
                }
            }
        }
    }

    /**
     * 校验参数
     * @return
     */
    private boolean checkParams() {
        // The checks run in order: network first, then nothing to send, then the text check by
        // EditTextManager when text exists. Audio without text passes directly.
        boolean result = false;
        if (!CommonUtil.isNetworkAvailable(this)) {
            MyToastUtils.showToast(R.string.network_unavailable);
        } else if (isEmptyText(mEtContent) && mAudioList.isEmpty()) {
            MyToastUtils.showToast("请输入内容或录制声音");
        } else if (!isEmptyText(mEtContent)){
            result = EditTextManager.checkText(this, mEtContent.getText().toString());
        } else {
            result = true;
        }
        return result;
    }

    /**
     * 跳到选择区域页面
     */
    private void submit() {
        // Ends the loading shown when confirm was tapped, whether or not any upload ran.
        closeLoading();
        SaveEventAssignRequestBean param = new SaveEventAssignRequestBean(myPrefs.sessionId().get());
        param.content = mEtContent.getText().toString();
        // The attachment payload is built from both lists as they now stand.
        param.attachment = getAttachment(mImageList, mAudioList);
        // Held statically in AssignDataUtils, with type 0 for this flow, so the region screens
        // that follow can finish the request.
        AssignDataUtils.saveEventAssignRequestBean = param;
        AssignDataUtils.type = 0;
        RegionsActivity_.intent(EventCreateActivity.this).start();
    }

    /**
     * Appends one type-1 attachment per recorded clip, carrying its url and duration.
     */
    private void syncAttachments(List<Attachment> list) {
        if (mAudioList.size() > 0) {
            for (int i=0; i<mAudioList.size(); i++) {
                FileBean file = mAudioList.get(i);
                Attachment attachment = new Attachment();
                attachment.setUrl(file.getUrl());
                attachment.setSeconds(file.getSeconds());
                attachment.setType(1);
                list.add(attachment);
            }
        }
    }

    /**
     * 上传
     *
     * @param params  params
     * @param reqList requestList
     * @param index   当前上传下标
     */
    private void upload(RequestParams params, final List<FileBean> reqList, final int index) {
        if (mHttpUtils == null) {
            mHttpUtils = new HttpUtils();
        }

        // Every file goes to the same endpoint as a separate POST.
        String url = "http://backend.example:8080/backend/util/upload";

        mHttpUtils.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {
            @Override
            public void onFailure(HttpException e, String s) {
                // On failure the dialog is hidden and the cursor stays where it was.
                e.printStackTrace();
                hideDialog();
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {

                // A reply with status 1 counts as success; any other status ends the loading state
                // and shows a toast.
                UpFile bean = JsonParser.getJson(responseInfo.result.toString(), UpFile.class);

                if (bean.getStatus() == 1) {
                    List<String> resUrls = null;
                    if (bean.getData() != null) {
                        resUrls = bean.getData().getFileNames();
                    }

                    // Only the first returned file name is used as the file's url.
                    if (resUrls != null && resUrls.size() > 0 && reqList != null) {
                        String url = resUrls.get(0);
                        FileBean file = reqList.get(index);
                        file.setUrl(url);
                        file.setUpload(true);
                        // Compares references to tell whether the reply belongs to the image phase
                        // or the audio phase.
                        if (mImageList == reqList) {
                            mImageAdapter.refresh(reqList);
                            Attachment attachment = new Attachment();
                            attachment.setType(0);
                            attachment.setUrl(url);
                            mAttachments.add(attachment);
                            // When every image is flagged as uploaded, the cursor resets and the
                            // chain moves to the first audio clip, or to submit if there is none.
                            if (isUploadedAll(reqList)) {
                                mCurrentUploadIndex = 0;
                                if (mAudioList.size() > 0) {
                                    FileBean voiceFile = mAudioList.get(mCurrentUploadIndex);
                                    upload(getRequestParams(voiceFile), mAudioList, mCurrentUploadIndex);
                                } else {
                                    submit();
                                }
                            } else {
                                // For example, with 3 images the cursor goes 0, 1, 2; after image
                                // 2 succeeds it resets to 0 and audio 0 is sent.
                                mCurrentUploadIndex++;
                                upload(getRequestParams(reqList.get(mCurrentUploadIndex)), reqList, mCurrentUploadIndex);
                            }
                        } else if (mAudioList == reqList){
                            Attachment attachment = new Attachment();
                            attachment.setType(1);
                            attachment.setUrl(url);
                            // Audio attachments also carry the clip length in seconds.
                            attachment.setSeconds(file.getSeconds());
                            mAttachments.add(attachment);
                            if (isUploadedAll(reqList)) {
                                mCurrentUploadIndex = 0;
                                submit();
                            } else {
                                mCurrentUploadIndex++;
                                upload(getRequestParams(reqList.get(mCurrentUploadIndex)), reqList, mCurrentUploadIndex);
                            }
                        }
                    }
                } else {
                    closeLoading();
                    // No toast is shown once the activity is finishing.
                    if (!isFinishing()) {
                        MyToastUtils.showToast("文件上传失败");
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

    @Override
    protected void setAudioData() {
        // The voice grid is shown only while at least one clip exists.
        if (mAudioList.size() < 1) {
            mGvVoices.setVisibility(View.GONE);
        } else {
            mGvVoices.setVisibility(View.VISIBLE);
        }

        // The adapter is created and wired once; later calls only refresh it with the current
        // list.
        mAudioAdapter = (AudioAdapter) mGvVoices.getAdapter();
        if (mAudioAdapter == null) {
            mAudioAdapter = new AudioAdapter<>(this, mAudioList);
            mAudioAdapter.setOnAudioListener(new AudioAdapter.OnAudioListener() {
                @Override
                public void onStop(int position) {
                    stopPlaying();
                }

                @Override
                public void onPlay(int position) {
                    // Guards against a position that is no longer in the list.
                    if (mAudioList.size() > position) {
                        FileBean fileBean = mAudioList.get(position);
                        String path = fileBean.getFilePath();
                        startPlaying(path, position);
                    }
                }

                @Override
                public void onRemove(int position) {
                    // Re-running setAudioData after removal updates the grid visibility and the
                    // confirm button.
                    mAudioList.remove(position);
                    setAudioData();
                }
            });
            mGvVoices.setAdapter(mAudioAdapter);
        } else {
            mAudioAdapter.refresh(mAudioList);
        }
        updateView();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 5 is the camera result. A gallery pick returns result code 2 for request
        // code 2, and its images are merged with the cap of 9.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 5:
                    updateCameraImage(mImageList);
                    break;
            }
            updateView();
        } else if (resultCode == 2 && requestCode == 2) {
            updateImage(getImagesFromGallery(data), mImageList, 9);
            updateView();
        }
        // The superclass sees every result, after this class has handled its own codes.
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onPlayCompletion(int position) {
        super.onPlayCompletion(position);
        if (mAudioAdapter != null) {
            // Stops the playing animation for the clip that finished.
            mAudioAdapter.stopPlayAnim(position);
        }
    }

    /**
     * 关闭
     * @param msg
     */
    @Subscriber(tag = "close_activity")
    public void close_activity(String msg){
        // Closes this screen when the flow posts "close_activity".
        this.finish();
    }
}
