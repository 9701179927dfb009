/*
 * Shows an assignment form as a dialog-sized window with a text box of up to 3000 characters,
 * optional voice recordings and a reminder-type picker whose options are loaded from the server
 * when the views are ready. Confirming checks the network and then uploads the recordings one at a
 * time, each upload starting the next from its success callback. When every recording has a URL,
 * submit() sends the request. submit() builds the request from the static request beans in
 * AssignDataUtils, choosing them by AssignDataUtils.type, so that state must be filled in before
 * this screen opens. The recording list mAudioList and the upload position mCurrentUploadIndex are
 * shared between the click handler and the upload callbacks.
 */
package com.renrevia.app.folk.common.workstation.activity;

import android.content.Intent;
import android.support.annotation.NonNull;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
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
import com.renrevia.app.folk.common.adapter.AudioAdapter;
import com.renrevia.app.folk.common.bean.Attachment;
import com.renrevia.app.folk.common.bean.FileBean;
import com.renrevia.app.folk.common.bean.task.UpFile;
import com.renrevia.app.folk.common.common.DialogService;
import com.renrevia.app.folk.common.net.MyCallback;
import com.renrevia.app.folk.common.net.param.SessionParam;
import com.renrevia.app.folk.common.net.result.EmptyResult;
import com.renrevia.app.folk.common.net.result.QaContentType;
import com.renrevia.app.folk.common.net.result.QaContentTypeData;
import com.renrevia.app.folk.common.net.result.QaContentTypeResult;
import com.renrevia.app.folk.common.utils.ButtonFastClick;
import com.renrevia.app.folk.common.utils.CommonUtil;
import com.renrevia.app.folk.common.utils.EditTextManager;
import com.renrevia.app.folk.common.utils.JsonParser;
import com.renrevia.app.folk.common.utils.MyToastUtils;
import com.renrevia.app.folk.common.utils.Utils;
import com.renrevia.app.folk.common.workstation.bean.AssignRequestBean;
import com.renrevia.app.folk.common.workstation.bean.SaveEventAssignRequestBean;
import com.renrevia.app.folk.common.workstation.utils.AssignDataUtils;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;
import org.simple.eventbus.EventBus;

import retrofit2.Call;

@EActivity(resName = "activity_zhuanjiao")
public class ZhuanjiaoDialogStyleActivity extends BaseCreateVoiceNoBarActivity {

    @ViewById(resName = "iv_image")
    ImageView ivImage;
    @ViewById(resName = "et_content")
    EditText mEtContent;
    @ViewById(resName = "tv_num")
    TextView mTvNum;
    @ViewById(resName = "tv_confirm")
    TextView mTvConfirm;
    @ViewById(resName = "gv_voices")
    GridView mGvVoices;

    @ViewById(resName = "tv_blsj")
    TextView tv_blsj;
    @ViewById(resName = "rl_blsj")
    RelativeLayout rl_blsj;

    private AudioAdapter<FileBean> mAudioAdapter;
    private List<Attachment> mAttachments = new ArrayList<>();
    private HttpUtils mHttpUtils;

    /**
     * Caps the text box through EditTextManager and is the denominator of the counter, so both
     * limits stay equal.
     */
    private static final int MAX_CONTENT_LENGTH = 3000;

    /**
     * Id of the reminder option picked in the list dialog, sent as remind; it stays 0 if the user
     * never picks one.
     */
    private int type;
    /**
     * Reminder options from loadTypes; it stays null until that request succeeds, and until then
     * tapping the reminder row does nothing.
     */
    private QaContentTypeData configData;


    @Extra
    int entityId;
    @Extra
    int entityCategory;

    @AfterViews
    void onInit() {

        WindowManager.LayoutParams layoutParams = this.getWindow().getAttributes();
        // Sizes the window to 80% of the display width so it looks like a dialog; for example, a
        // 1080-pixel-wide display gives 864.
        layoutParams.width = (int)((this.getWindowManager().getDefaultDisplay().getWidth()) * 0.8);
        layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        this.getWindow().setAttributes(layoutParams);
        ivImage.setVisibility(View.GONE);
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
                // Rewrites the counter after every edit as length/limit, for example "12/3000".
                mTvNum.setText(String.format("%d/%d", s.toString().length(), MAX_CONTENT_LENGTH));
                updateView();
            }
        });

        updateView();
        loadTypes();
    }

    /**
     * Position in mAudioList of the next recording to upload. It goes back to 0 only once every
     * recording has been uploaded, so a failed run leaves it where it stopped.
     */
    private int mCurrentUploadIndex = 0;

    /**
     * Shows or hides the reminder-type row. In the assign flow (type 1) the row is hidden once
     * assignedCount is above zero. In the save-event flow (type 0) it is always shown, and for any
     * other type its visibility is left as it is.
     */
    private void updateView() {
        if (AssignDataUtils.type==1){
            AssignRequestBean assignRequestBean=AssignDataUtils.assignRequestBean;
            if (assignRequestBean.assignedCount>0){
                rl_blsj.setVisibility(View.GONE);
            }else {
                rl_blsj.setVisibility(View.VISIBLE);
            }
        }else if (AssignDataUtils.type==0){
            rl_blsj.setVisibility(View.VISIBLE);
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
        // Only request code 9999 goes to the inherited handleRequestPermissionResult; other codes
        // stop after the super call.
        if (requestCode == 9999) {
            handleRequestPermissionResult(requestCode, grantResults);
        }
    }

    @Click(resName = {"iv_back", "iv_image", "iv_voice", "tv_confirm", "tv_cancel", "ll_target","rl_blsj"})
    void onClickView(View view) {
        // Drops taps that come too soon after the previous one, which stops a double tap from
        // starting two upload or submit chains.
        if (ButtonFastClick.isFastDoubleClickLong()) {
            return;
        }
        int id = view.getId();
        if (id == R.id.iv_back || id == R.id.tv_cancel) {
            finish();
        } else if (id == R.id.iv_voice) {
            showRecording();
        } else if (id == R.id.tv_confirm) {
            if (checkParams()) {
                if (mAudioList.size() > 0) {
                    // Builds the upload parameters from mCurrentUploadIndex modulo the list size,
                    // for example 3 with two recordings gives 1. The callback receives the
                    // unreduced mCurrentUploadIndex as its index.
                    int index = mCurrentUploadIndex % mAudioList.size();
                    upload(getRequestParams(mAudioList.get(index)), mAudioList, mCurrentUploadIndex);
                } else {
                    submit();
                }
            }
        } else if (id == R.id.rl_blsj) {
            hideInputMethod();
            if (configData != null) {
                toggleServiceTypeOptions(configData.list);
            }
        }
    }

    /**
     * Only checks network availability: with no network it shows a toast and returns false, so
     * nothing is uploaded or sent.
     */
    private boolean checkParams() {
        boolean checkFlag = true;
        if (!CommonUtil.isNetworkAvailable(this)) {
            MyToastUtils.showToast(R.string.network_unavailable);
            checkFlag = false;
        }
        return checkFlag;
    }

    /**
     * Copies the chosen reminder id, the typed text, the recording attachments and
     * AssignDataUtils.getData() into the request bean for the current flow. It then calls assign
     * for type 1 or saveEventAssign for type 0.
     */
    private void submit() {
        Call<EmptyResult> call=null;
        if (AssignDataUtils.type==1){
            AssignRequestBean assignRequestBean=AssignDataUtils.assignRequestBean;
            assignRequestBean.remind=type;
            assignRequestBean.assignContent=mEtContent.getText().toString();
            assignRequestBean.assignAttachment=getAttachment(null,mAudioList);
            assignRequestBean.userData=AssignDataUtils.getData();
            call = userBiz.assign(assignRequestBean);
        }else if (AssignDataUtils.type==0){
            SaveEventAssignRequestBean saveEventAssignRequestBean=AssignDataUtils.saveEventAssignRequestBean;
            saveEventAssignRequestBean.remind=type;
            saveEventAssignRequestBean.assignContent=mEtContent.getText().toString();
            saveEventAssignRequestBean.assignAttachment=getAttachment(null,mAudioList);
            saveEventAssignRequestBean.userData=AssignDataUtils.getData();
            call=userBiz.saveEventAssign(saveEventAssignRequestBean);
        }
        call.enqueue(new MyCallback<EmptyResult>(this,call) {
            @Override
            public void onSuccessRequest(EmptyResult result) {
                // Counts as success only when exactly one row is affected; otherwise the server
                // message is shown. In both cases the screen closes and the two events are posted.
                if (result.getData()!=null&&result.getData().getAffected()==1){
                    MyToastUtils.showToast("发送成功");
                    finish();
                }else {
                    MyToastUtils.showToast(result.getMsg());
                    finish();
                }
                // Both events carry an empty payload; they are told apart only by their tags.
                EventBus.getDefault().post("","refresh_event_deal");
                EventBus.getDefault().post("","close_activity");
            }

            @Override
            public void afterRequest() {
                closeLoading();
            }

            @Override
            public void onFailureRequest(Call<EmptyResult> call, Throwable t) {
                Utils.showErrorToast(t);
                closeLoading();
            }
        });
        addTask(call);
    }


    /**
     * Appends one type-1 attachment to the given list for each recording, taking its URL and
     * length in seconds from the FileBean.
     */
    private void syncAttachments(List<Attachment> attachments) {
        if (mAudioList.size() > 0) {
            for (int i = 0; i < mAudioList.size(); i++) {
                FileBean f = mAudioList.get(i);
                Attachment e = new Attachment();
                e.setUrl(f.getUrl());
                e.setSeconds(f.getSeconds());
                e.setType(1);
                attachments.add(e);
            }
        }
    }


    /**
     * Posts one recording and, on success, stores the returned URL and moves to the next
     * recording. Because each upload is started from the previous one's success, uploads run
     * strictly one after another and a failure stops the chain.
     */
    private void upload(RequestParams params, final List<FileBean> reqList, final int index) {
        // The HttpUtils client is created on first use and reused for every later upload.
        if (mHttpUtils == null) {
            mHttpUtils = new HttpUtils();
        }
        mHttpUtils.send(HttpRequest.HttpMethod.POST, "http://backend.example:8080/backend/util/upload", params, new RequestCallBack<String>() {

            @Override
            public void onFailure(HttpException e, String msg) {
                e.printStackTrace();
                hideDialog();
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                UpFile bean = JsonParser.getJson(responseInfo.result.toString(), UpFile.class);
                // Status 1 means the upload was accepted; any other status closes the loading view
                // and shows an error toast, unless the activity is already finishing.
                if (bean.getStatus() == 1) {
                    List<String> resUrls = null;
                    if (bean.getData() != null) {
                        resUrls = bean.getData().getFileNames();
                    }
                    if (resUrls != null && resUrls.size() > 0 && reqList != null) {
                        // Only the first returned file name is used, since each request carries a
                        // single recording.
                        String url = resUrls.get(0);
                        FileBean b = reqList.get(index);
                        b.setUrl(url);
                        // Marking the FileBean as uploaded is what isUploadedAll checks to decide
                        // whether to submit or keep going.
                        b.setUpload(true);
                        // Compares references, so attachments are recorded and the chain continues
                        // only when the list passed in is mAudioList itself.
                        if (mAudioList == reqList) {
                            Attachment e = new Attachment();
                            e.setType(1);
                            e.setUrl(url);
                            e.setSeconds(b.getSeconds());
                            mAttachments.add(e);
                            if (isUploadedAll(reqList)) {
                                // 全部上传完毕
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

    /**
     * Called whenever the recordings change. It hides the grid when there are none, creates the
     * adapter and its play/stop/remove listener on the first call, refreshes it on later calls,
     * and then updates the reminder row.
     */
    @Override
    protected void setAudioData() {
        if (mAudioList.size() < 1) {
            mGvVoices.setVisibility(View.GONE);
        } else {
            mGvVoices.setVisibility(View.VISIBLE);
        }
        mAudioAdapter = (AudioAdapter) mGvVoices.getAdapter();
        if (mAudioAdapter == null) {
            mAudioAdapter = new AudioAdapter<FileBean>(this, mAudioList);
            mAudioAdapter.setOnAudioListener(new AudioAdapter.OnAudioListener() {
                @Override
                public void onStop(int position) {
                    stopPlaying();
                }

                @Override
                public void onPlay(int position) {
                    // Checks the position against the list size before reading it, so a stale
                    // position from the adapter starts nothing.
                    if (mAudioList.size() > position) {
                        FileBean b = mAudioList.get(position);
                        String path = b.getFilePath();
                        startPlaying(path, position);
                    }
                }

                @Override
                public void onRemove(int position) {
                    // Removes the recording and then runs setAudioData again, so the grid and its
                    // visibility match the shorter list.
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
        super.onActivityResult(requestCode, resultCode, data);
    }


    /**
     * Shows the hint only while the view is empty and clears it once there is text, so the hint
     * never overlaps the content.
     */
    private void updateTextView(TextView textView, String hint) {
        if (textView != null) {
            if (isEmptyText(textView)) {
                textView.setHint(hint);
            } else {
                textView.setHint("");
            }
        }
    }


    @Override
    public void onPlayCompletion(int position) {
        super.onPlayCompletion(position);
        // The adapter exists only after setAudioData has run, so a finished playback before that
        // has no animation to stop.
        if (mAudioAdapter != null) {
            mAudioAdapter.stopPlayAnim(position);
        }
    }

    private void toggleServiceTypeOptions(final List<QaContentType> optionList) {
        hideSoftKeyboard();
        DialogService dialogService = new DialogService();
        // Titles are added in the same order as optionList, so the position the dialog returns
        // indexes straight back into optionList.
        List<String> list = new ArrayList<>();
        for (QaContentType option : optionList) {
            list.add(option.title);
        }
        dialogService.showOptionDialog(this, list, new DialogService.OptionCallback() {
            @Override
            public void onCallback(int position) {
                // Keeps the option's id for the request and shows its title in the row.
                type = optionList.get(position).id;
                tv_blsj.setText(optionList.get(position).title);
            }
        });
    }

    private void loadTypes() {
        // The options request is sent with the stored session id.
        SessionParam requestBean = new SessionParam(myPrefs.sessionId().get());
        Call<QaContentTypeResult> tagsCall = userBiz.workbench_remind_type(requestBean);
        tagsCall.enqueue(new MyCallback<QaContentTypeResult>(this, tagsCall) {
            @Override
            public void onSuccessRequest(QaContentTypeResult result) {
                // Stores the data only when the response has some, so an empty success keeps
                // configData null.
                if (result.getData() != null) {
                    configData = result.getData();
                }
            }

            @Override
            public void afterRequest() {

            }

            @Override
            public void onFailureRequest(Call<QaContentTypeResult> call, Throwable t) {
                Utils.showErrorToast(t);
            }
        });
    }
}
