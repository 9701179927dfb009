/*
 * Screen for filing a conflict mediation request. The party starts as the signed-in user and can
 * be replaced, along with the mediation target, through a search screen; the user also types text
 * or records audio and may attach up to nine images. On confirm, checkParams validates the form.
 * The code then uploads the images one by one and then the recordings one by one, each successful
 * upload starting the next via mCurrentUploadIndex, and submit posts the request once the last
 * file is done, or at once when there are no files. Every change to text, audio, party or target
 * calls updateView to recompute whether confirm is enabled.
 */
package com.renrevia.app.folk.common.ui.activity;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.support.annotation.NonNull;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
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
import com.renrevia.app.folk.common.bean.conflict.ConflictBean;
import com.renrevia.app.folk.common.bean.task.UpFile;
import com.renrevia.app.folk.common.common.DialogService;
import com.renrevia.app.folk.common.common.ImageInfo;
import com.renrevia.app.folk.common.net.MyCallback;
import com.renrevia.app.folk.common.net.param.ConflictPoseParam;
import com.renrevia.app.folk.common.net.result.EmptyResult;
import com.renrevia.app.folk.common.utils.CommonUtil;
import com.renrevia.app.folk.common.utils.EditTextManager;
import com.renrevia.app.folk.common.utils.JsonParser;
import com.renrevia.app.folk.common.utils.MyToastUtils;
import com.renrevia.app.folk.common.utils.Utils;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;

import retrofit2.Call;

/**
 * 新增纠纷调解
 */
@EActivity(resName = "activity_conflict_create")
public class ConflictCreateActivity extends BaseCreateVoiceActivity {
    public static final int TYPE_CONFLICT = 0x6;
    /**
     * Limit handed to EditTextManager and shown as the counter's denominator, e.g. "37/500".
     */
    private static final int MAX_CONTENT_LENGTH = 500;

    private static final int REQUEST_CODE_SELECT_GROUP = 10001;
    /**
     * Both request codes open the same search screen, so only the code tells onActivityResult
     * which field the returned person fills.
     */
    private static final int REQUEST_CODE_SELECT_TARGET = 10002;

    private static final int REQUEST_CODE_SELECT_PARTY = 10003;

    @Extra
    int createType;
    @Extra
    long groupId;
    @Extra
    long id_2;
    @Extra
    String thirdParty;

    @ViewById(resName = "tv_title")
    TextView mTvTitle;
    @ViewById(resName = "et_content")
    EditText mEtContent;
    @ViewById(resName = "tv_num")
    TextView mTvNum;

    @ViewById(resName = "gv_image")
    GridView mImageGrid;

    @ViewById(resName = "gv_voices")
    GridView mGvVoices;

    @ViewById(resName="tv_confirm")
    TextView mTvConfirm;

    @ViewById(resName="et_target")
    TextView mEditTarget;

    @ViewById(resName="tv_party")
    TextView mTvParty;// 当事人

    private ImageAddAdapter mImageAdapter;
    private AudioAdapter<FileBean> mAudioAdapter;
    /**
     * Starts as the signed-in user via initParty; becomes null if a search returns without an
     * OBJECT extra, which disables confirm.
     */
    private ConflictBean.ConflictTarget mClient;// 当事人
    /**
     * Null until a target is picked, so confirm starts disabled.
     */
    private ConflictBean.ConflictTarget mTarget;// 调解对象
    /**
     * Gets one Attachment per successful upload, type 0 for an image and 1 for a recording.
     */
    private List<Attachment> mAttachments = new ArrayList<Attachment>();
    /**
     * Images picked or shot; upload fills in each FileBean's URL and upload flag, and
     * photograph/pickImage cap the list at nine.
     */
    private List<FileBean> mImageList = new ArrayList<FileBean>();
    /**
     * Created lazily on the first upload and reused for the rest of the chain.
     */
    private HttpUtils mHttpUtils;

    @AfterViews
    void onInit() {
        mTvTitle.setText(R.string.resolve_conflicts);
        mEtContent.setHint(R.string.please_enter_content);
        mImageAdapter = new ImageAddAdapter(this, mImageList);
        mImageGrid.setAdapter(mImageAdapter);
        mImageGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // Tapping a thumbnail opens the image browser at that position over all current
                // images.
                browseImages(position, getAttachments(mImageList), true);
            }
        });
        // The inherited picker calls onRefresh after images change; the grid is hidden while the
        // list is empty.
        setOnImagePickListener(new OnImagePickListener() {
            @Override
            public void onRefresh() {
                mImageAdapter.refresh(mImageList);
                mImageGrid.setVisibility(mImageList.size() > 0 ? View.VISIBLE : View.GONE);
            }

            @Override
            public void onRefreshCompleted() {

            }
        });
        mImageAdapter.setOnClickListener(new MyBaseAdapter.OnClickListener() {
            @Override
            public void onClick(int position) {
                // The delete button removes the image by adapter position, so positions must match
                // mImageList order.
                mImageList.remove(position);
                mImageAdapter.refresh(mImageList);
            }
        });

        EditTextManager manager = new EditTextManager(mEtContent, MAX_CONTENT_LENGTH);
        manager.init();

        // Must run before the next line, because mClient is null until initParty builds it.
        initParty();
        mTvParty.setText(mClient.getUsername());
        // Shows the name-or-phone hint only while the party label is empty.
        updateTextView(mTvParty, getResources().getString(R.string.please_enter_name_or_phone));

        mEtContent.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {


                // Live counter, e.g. typing 12 characters shows "12/500"; the same callback
                // re-evaluates the confirm button.
                mTvNum.setText(String.format("%d/%d", s.toString().length(), MAX_CONTENT_LENGTH));
                updateView();

            }
        });

        // Initial evaluation; confirm is disabled here because mTarget is still null.
        updateView();
    }

    /**
     * Confirm is enabled only when both party and target are set and there is text or at least one
     * recording. Example: party set, target null, text "abc" gives false, so the button stays
     * dimmed at 0.8 alpha.
     */
    private void updateView() {
        boolean isEmptyContent = isEmptyText(mEtContent);
        boolean isEmptyVoice = mAudioList.isEmpty();

        boolean clickable = !(mClient == null || mTarget == null  || (isEmptyContent && isEmptyVoice));
        mTvConfirm.setClickable(clickable);
        mTvConfirm.setAlpha(clickable ? 1.0f : 0.8f);
    }

    /**
     * Copies the signed-in user's icon, id, name, address and phone from preferences into a fresh
     * party object.
     */
    private void initParty() {
        mClient = new ConflictBean.ConflictTarget();
        mClient.setUserIcon(myPrefs.icon().get());
        mClient.setUserId(myPrefs.id().get());
        mClient.setUsername(myPrefs.name().get());
        mClient.setAddress(myPrefs.address().get());
        mClient.setCellPhone(myPrefs.cellPhone().get());
    }

    @Override
    protected void onDestroy() {
        // Dismisses any loading dialog still showing from an upload or submit before the activity
        // is torn down.
        closeLoading();
        super.onDestroy();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Only request code 9999 is forwarded to handleRequestPermissionResult; other codes get
        // just the superclass handling.
        if (requestCode == 9999) {
            handleRequestPermissionResult(requestCode, grantResults);
        }
    }

    /**
     * Hides the keyboard, then offers the pick_picture options; position 0 opens the camera, 1 the
     * gallery, and other positions do nothing.
     */
    private void toggleOptions() {
        hideSoftKeyBoard(mEtContent);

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

    private void photograph() {
        // At nine images a toast is shown instead of opening the camera.
        if (mImageList.size() >= 9) {
            MyToastUtils.showToast(getResources().getString(R.string.most_able_choose) + 9 + getResources().getString(R.string.num_pic));
        } else {
            openCamera();
        }
    }

    private void pickImage() {
        if (mImageList.size() >= 9) {
            MyToastUtils.showToast(getResources().getString(R.string.most_able_choose) + 9 + getResources().getString(R.string.num_pic));
        } else {
            // The gallery receives the current selection so already chosen images can be shown as
            // selected.
            openGallery(getSelectedImageModels(mImageList));
        }
    }

    @Click(resName = {"iv_back", "iv_image", "iv_voice", "tv_confirm", "v_party", "ll_target"})
    void onClickView(View v) {
        int viewId = v.getId();
        if (viewId == R.id.iv_back) {
            finish();
        } else if (viewId == R.id.iv_image) {
            toggleOptions();
        } else if (viewId == R.id.iv_voice) {
            showRecording();
        } else if (viewId == R.id.tv_confirm) {
            // Validation runs first; the loading dialog stays up until submit finishes or an
            // upload fails.
            if (checkParams()) {
                showLoading("");
                // Unuploaded images go first. If images are absent or all uploaded, recordings
                // start the chain; with no files at all, submit runs directly.
                if (mImageList.size() > 0 && !isUploadedAll(mImageList)) {
                    // The modulo keeps the start index inside the list, e.g. index 4 with 3 images
                    // starts at image 1; normally the index is 0 here.
                    int index = mCurrentUploadIndex % mImageList.size();
                    upload(getRequestParams(mImageList.get(index)), mImageList, mCurrentUploadIndex);
                } else if (mAudioList.size() > 0) {
                    int index = mCurrentUploadIndex % mAudioList.size();
                    upload(getRequestParams(mAudioList.get(index)), mAudioList, mCurrentUploadIndex);
                } else {
                    submit();
                }


            }
        } else if (viewId == R.id.ll_target) {
            searchTarget();
        } else if (viewId == R.id.v_party) {
            searchParty();
        }
    }

    /**
     * 判空
     *
     * @return 可以提交true，不可提交为false
     */
    private boolean checkParams() {

        boolean can = true;

        if (!CommonUtil.isNetworkAvailable(this)) {
            MyToastUtils.showToast(R.string.network_unavailable);
            can = false;
        } else if (mClient == null) {
            MyToastUtils.showToast("请选择当事人");
            can = false;
        } else if (mTarget == null) {
            MyToastUtils.showToast("请选择调解对象");
            can = false;
        } else if (isEmptyText(mEtContent) && mAudioList.isEmpty()) {
            MyToastUtils.showToast("请输入内容或录制声音");
            can = false;
        } else {
            if (!isEmptyText(mEtContent)) {
                can = EditTextManager.checkText(this, mEtContent.getText().toString());
            }
        }
        return can;
    }

    /**
     * Builds the request from the session id, target and party ids and names, the typed text and
     * an attachment list made from both file lists.
     */
    private void submit() {
        final ConflictPoseParam param = new ConflictPoseParam(myPrefs.sessionId().get());
        param.setTargetId(mTarget.getUserId()); // 调解对象
        param.setTargetName(mTarget.getUsername());
        param.setClientId(mClient.getUserId()); // 当事人账号
        param.setPartyUserName(mClient.getUsername());
        param.setContent(mEtContent.getText().toString());
        param.setAttachment(getAttachment(mImageList, mAudioList));

        Call<EmptyResult> call = userBiz.conflictPose(param);
        call.enqueue(new MyCallback<EmptyResult>(this, call) {
            @Override
            public void onSuccessRequest(EmptyResult result) {
                // Success counts only when the response data reports exactly one affected row;
                // otherwise the server message is shown and the screen stays open.
                if (result.getData() != null && result.getData().getAffected() == 1) {
                    MyToastUtils.showToast("发送成功");
                    finish();
                } else {
                    MyToastUtils.showToast(result.getMsg());
                }
            }

            @Override
            public void afterRequest() {
                closeLoading();
            }

            @Override
            public void onFailureRequest(Call<EmptyResult> call, Throwable t) {
                // On transport failure an error toast is shown and loading is closed, leaving the
                // form intact for another try.
                Utils.showErrorToast(t);
                closeLoading();
            }
        });
        addTask(call);
    }

    /**
     * Appends image attachments (type 0) and then recording attachments (type 1, with seconds) to
     * the given list. Image size is stored as text when the local file can be read, e.g. an
     * 800x600 image gives wide "800" and tall "600".
     */
    private void syncAttachments(List<Attachment> attachments) {
        if (mImageList.size() > 0) {
            for (int i = 0; i < mImageList.size(); i++) {
                FileBean file = mImageList.get(i);
                ImageInfo info = getImageInfo(file.getFilePath());
                Attachment attachment = new Attachment();
                attachment.setUrl(file.getUrl());
                if (info != null) {
                    attachment.setTall("" + info.getHeight());
                    attachment.setWide("" + info.getWidth());
                }
                attachment.setType(0);
                attachments.add(attachment);
            }
        }
        if (mAudioList.size() > 0) {
            for (int i = 0; i < mAudioList.size(); i++) {
                FileBean file = mAudioList.get(i);
                Attachment attachment = new Attachment();
                attachment.setUrl(file.getUrl());
                attachment.setSeconds(file.getSeconds());
                attachment.setType(1);
                attachments.add(attachment);
            }
        }
    }

    /**
     * Decodes only the bounds, so the header is read without allocating pixels. Returns null when
     * the path is empty or the file does not exist.
     */
    private ImageInfo getImageInfo(String filePath) {
        ImageInfo info = null;
        if (!TextUtils.isEmpty(filePath) && new File(filePath).exists()) {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(filePath, options);
            info = new ImageInfo();
            info.setHeight(options.outHeight);
            info.setWidth(options.outWidth);
        }
        return info;
    }

    /**
     * Position in the list currently uploading; it is reset to 0 when the image list finishes and
     * again when the audio list finishes.
     */
    private int mCurrentUploadIndex = 0;

    /**
     * 依次上传图片和录音，全部上传完成后提交
     *
     * @param params
     */
    private void upload(RequestParams params, final List<FileBean> reqList, final int index) {
        if (mHttpUtils == null) {
            mHttpUtils = new HttpUtils();
        }
        mHttpUtils.send(HttpRequest.HttpMethod.POST, "http://backend.example:8080/backend/util/upload", params, new RequestCallBack<String>() {
            @Override
            public void onFailure(HttpException e, String msg) {
                e.printStackTrace();
                // A transport failure logs the error and hides the dialog; no further uploads or
                // submit follow.
                hideDialog();
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                UpFile bean = JsonParser.getJson(responseInfo.result.toString(), UpFile.class);
                if (bean.getStatus() == 1) {
                    List<String> resUrls = null;
                    if (bean.getData() != null) {
                        resUrls = bean.getData().getFileNames();
                    }
                    if (resUrls != null && resUrls.size() > 0 && reqList != null) {
                        String url = resUrls.get(0);
                        FileBean file = reqList.get(index);
                        file.setUrl(url);
                        file.setUpload(true);

                        if (mImageList == reqList) {
                            mImageAdapter.refresh(reqList);
                            Attachment attachment = new Attachment();
                            attachment.setType(0);
                            attachment.setUrl(url);
                            mAttachments.add(attachment);

                            // Once every image is uploaded, the index resets and the first
                            // recording is uploaded, or submit runs when there are none.
                            if (isUploadedAll(reqList)) {
                                mCurrentUploadIndex = 0;
                                if (mAudioList.size() > 0) {
                                    FileBean voiceFile = mAudioList.get(mCurrentUploadIndex);
                                    upload(getRequestParams(voiceFile), mAudioList, mCurrentUploadIndex);
                                } else {
                                    submit();
                                }
                            } else {
                                // Otherwise moves to the next position. Example: three images run
                                // 0, 1, 2, after which isUploadedAll is true.
                                mCurrentUploadIndex++;
                                upload(getRequestParams(reqList.get(mCurrentUploadIndex)), reqList, mCurrentUploadIndex);
                            }
                        } else if (mAudioList == reqList) {
                            Attachment attachment = new Attachment();
                            attachment.setType(1);
                            attachment.setUrl(url);
                            attachment.setSeconds(file.getSeconds());
                            mAttachments.add(attachment);
                            // After the last recording the index resets and submit posts the
                            // request.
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
                    // Any status other than 1 ends the chain, closes loading and shows an upload
                    // failure toast unless the activity is finishing.
                    closeLoading();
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

        if (mAudioList.size() < 1) {
            mGvVoices.setVisibility(View.GONE);
        } else {
            mGvVoices.setVisibility(View.VISIBLE);
        }

        // The adapter is created once with its listeners on the first call; later calls only
        // refresh it with the current list.
        mAudioAdapter = (AudioAdapter<FileBean>) mGvVoices.getAdapter();
        if (mAudioAdapter == null) {
            mAudioAdapter = new AudioAdapter<FileBean>(this, mAudioList);
            mAudioAdapter.setOnAudioListener(new AudioAdapter.OnAudioListener() {

                @Override
                public void onStop(int postion) {
                    stopPlaying();
                }

                @Override
                public void onPlay(int postion) {
                    // Bounds check so a play request for a position no longer in the list is
                    // ignored.
                    if (mAudioList.size() > postion) {
                        FileBean file = mAudioList.get(postion);
                        String path = file.getFilePath();
                        startPlaying(path, postion);
                    }
                }

                @Override
                public void onRemove(int postion) {
                    // Removing a recording re-enters setAudioData so the grid, its visibility and
                    // the confirm state all refresh.
                    mAudioList.remove(postion);
                    setAudioData();
                }
            });
            mGvVoices.setAdapter(mAudioAdapter);
        } else {
            mAudioAdapter.refresh(mAudioList);
        }

        // Recordings count as content, so adding or removing one can change whether confirm is
        // enabled.
        updateView();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // For RESULT_OK, request code 5 loads the camera shot, and the two search codes fill the
        // target or the party; confirm is re-evaluated after each.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 5:
                    updateCameraImage(mImageList);
                    break;
                case REQUEST_CODE_SELECT_TARGET:
                    updateTarget(data);// 调解对象
                    break;
                case REQUEST_CODE_SELECT_PARTY:
                    updateParty(data); // 当事人
                    break;
                default:
                    break;
            }
            updateView();
        } else if (resultCode == 2 && requestCode == 2) {
            // Gallery results arrive with result and request code 2 and are merged into mImageList
            // capped at nine. super is called in every case.
            updateImage(getImagesFromGallery(data), mImageList, 9);
            updateView();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Rejects a picked target whose positive id equals the party's id, keeping the previous
     * target. Example: party id 42, picked id 42 gives the toast; id 0 is never rejected. A
     * missing extra sets the target to null and clears the label.
     */
    private void updateTarget(Intent data){
        ConflictBean.ConflictTarget target = null;
        if(data != null && data.hasExtra("OBJECT")){
            target = (ConflictBean.ConflictTarget) data.getSerializableExtra("OBJECT");
        }

        if(target != null && mClient != null && target.getUserId() > 0 &&
                target.getUserId() == mClient.getUserId()){
            MyToastUtils.showToast("当事人与和解对象不能为同一人");
        }else{
            mTarget = target;
            String s = "";
            if(mTarget != null){
                s = mTarget.getUsername();
            }
            mEditTarget.setText(s);
            updateTextView(mEditTarget, getResources().getString(R.string.please_enter_name_or_phone));
        }
    }

    /**
     * Mirror of updateTarget for the party: the same positive-id clash check, against the current
     * target.
     */
    private void updateParty(Intent data){
        ConflictBean.ConflictTarget target = null;
        if(data != null && data.hasExtra("OBJECT")){
            target = (ConflictBean.ConflictTarget) data.getSerializableExtra("OBJECT");
        }
        if(target != null && mTarget != null && target.getUserId() > 0 &&
                target.getUserId() == mTarget.getUserId()){
            MyToastUtils.showToast("当事人与和解对象不能为同一人");
        }else {
            mClient = target;
            mTvParty.setText(mClient != null ? mClient.getUsername() : "");
            updateTextView(mTvParty, getResources().getString(R.string.please_enter_name_or_phone));
        }
    }

    /**
     * Clears the hint while the view holds text and restores it when empty; null views are
     * skipped.
     */
    private void updateTextView(TextView textView, String hint){
        if(textView != null){
            if(isEmptyText(textView)){
                textView.setHint(hint);
            }else{
                textView.setHint("");
            }
        }
    }

    @Override
    public void onPlayCompletion(int postion) {
        super.onPlayCompletion(postion);
        // The null check is needed because the audio adapter exists only after the first
        // setAudioData call.
        if (mAudioAdapter != null) {
            mAudioAdapter.stopPlayAnim(postion);
        }
    }

    /**
     *  选择调解对象
     */
    private void searchTarget() {
        // Opens the person search; the result comes back under REQUEST_CODE_SELECT_TARGET.
        ConflictTargetSearchActivity_.intent(this).startForResult(REQUEST_CODE_SELECT_TARGET);
    }

    private void searchParty(){
        // Same search screen, but its result fills the party field.
        ConflictTargetSearchActivity_.intent(this).startForResult(REQUEST_CODE_SELECT_PARTY);
    }
}
