/*
 * Builds a post from typed text, picked or photographed images and recorded audio, then sends it
 * as an activity record or a news item depending on the createType extra. On send, checkParams
 * validates the input. The images in mImageList are then uploaded one at a time over xUtils
 * HttpUtils, and each successful upload starts the next one. When the images are done, the audio
 * clips in mAudioList follow in the same way, and submit runs once nothing is left. The chain
 * shares mCurrentUploadIndex and mAttachments, and the Retrofit calls on userBiz carry the final
 * request. The bonus rule is fetched on every resume and its tip is shown when the emergency
 * toggle is on.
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.bigkoo.pickerview.OptionsPickerView;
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
import com.renrevia.app.folk.common.adapter.QuestionListAdapter;
import com.renrevia.app.folk.common.bean.Attachment;
import com.renrevia.app.folk.common.bean.FileBean;
import com.renrevia.app.folk.common.bean.contacts.GroupListBean;
import com.renrevia.app.folk.common.bean.group.question.QuestionBean;
import com.renrevia.app.folk.common.bean.moment.AttachmentData;
import com.renrevia.app.folk.common.bean.news.NewsType;
import com.renrevia.app.folk.common.bean.task.UpFile;
import com.renrevia.app.folk.common.bean.user.BonusRuleData;
import com.renrevia.app.folk.common.common.DialogService;
import com.renrevia.app.folk.common.common.ImageInfo;
import com.renrevia.app.folk.common.net.MyCallback;
import com.renrevia.app.folk.common.net.param.group.event.ActivityRecordParam;
import com.renrevia.app.folk.common.net.param.news.NewsCreateParam;
import com.renrevia.app.folk.common.net.param.user.BonusRuleParam;
import com.renrevia.app.folk.common.net.result.BaseResult;
import com.renrevia.app.folk.common.net.result.StatusResult;
import com.renrevia.app.folk.common.net.result.group.question.GroupQuestionCreateResult;
import com.renrevia.app.folk.common.net.result.user.BonusRuleResult;
import com.renrevia.app.folk.common.utils.EditTextManager;
import com.renrevia.app.folk.common.utils.JsonParser;
import com.renrevia.app.folk.common.utils.MyToastUtils;
import com.renrevia.app.folk.common.utils.Utils;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;

import retrofit2.Call;

@EActivity(resName = "activity_record_create")
public class RecordCreateActivity extends BaseCreateVoiceActivity {
    /**
     * Request code that selectGroup starts the group list with; onActivityResult matches it to
     * read the chosen group.
     */
    private static final int REQUEST_CODE_SELECT_GROUP = 10001;

    /**
     * Limit passed to EditTextManager for the content field, and also the denominator of the
     * counter, so 12 typed characters show as 12/300.
     */
    private static final int MAX_CONTENT_LENGTH = 300;

    /**
     * Values of the createType extra; checkParams and submit branch on them to decide what is
     * validated and which request is sent.
     */
    public static final int TYPE_NOTICE = 1;
    public static final int TYPE_QUESTION = 2;
    public static final int TYPE_NEWS = 3;
    public static final int TYPE_NOTE = 4;
    public static final int TYPE_QUESTION_QUICK = 5;
    public static final int TYPE_CONFLICT = 6;//组织矛盾
    public static final int TYPE_LOCAL_FEATURES = 7;//乡土特色

    @ViewById(resName = "emptyView")
    View mEmptyView;
    @ViewById(resName = "refreshView")
    PtrClassicFrameLayout refreshView;
    private Call<BaseResult> mActivityLogCreat;
    @ViewById(resName = "et_title")
    EditText mEtTitle;
    /**
     * Defaults to 4, which is TYPE_NOTE, when the caller passes no value; onInit only changes the
     * layout for that value.
     */
    @Extra
    int createType = 4;
    @ViewById(resName = "listView")
    ListView mListView;
    private Call<GroupQuestionCreateResult> mQuestionCall;
    private QuestionListAdapter mAdapter;
    private AudioAdapter<FileBean> mAudioAdapter;
    @ViewById(resName = "tv_group")
    TextView mGroupName;
    @ViewById(resName = "ll_select_group")
    View mGroupSelector;
    @ViewById(resName = "iv_publish")
    ImageView iv_publish;
    @ViewById(resName = "tv_number")
    TextView mTvNumber;
    @ViewById(resName = "et_content")
    EditText mEtContent;
    @ViewById(resName = "ll_question_confirm")
    LinearLayout mLlQuestion_confirm;
    @ViewById(resName = "sv_question")
    ScrollView mScrollView;
    @ViewById(resName = "tv_send")
    TextView mTvSend;
    @ViewById(resName = "ll_bonus_hint")
    LinearLayout mLlBonus;
    /**
     * Forwarded unchanged into NewsCreateParam by createNews.
     */
    @Extra
    String action = "";

    @ViewById(resName = "tv_type")
    TextView mTvType;
    @ViewById(resName = "type_container")
    View mTypeContainer;
    @ViewById(resName = "tv_bonus")
    TextView mTvBonus;
    @ViewById(resName = "gv_image")
    GridView mGvImage;
    private ImageAddAdapter mImageAdapter;
    @ViewById(resName = "ed_phone")
    EditText mEtPhone;
    @ViewById(resName = "tv_title")
    TextView mTvTitle;
    @ViewById(resName = "ll_phone")
    LinearLayout mLlPhone;

    @ViewById(resName = "ll_open")
    View mOpenView;
    @ViewById(resName = "iv_anonymous_toggle")
    ImageView mIvAnonymousToggle;
    @ViewById(resName = "iv_emergency_toggle")
    ImageView mIvEmergencyToggle;
    @Extra
    long groupId;
    /**
     * Sent as the activity id of ActivityRecordParam in creatRecord; the local id in onClickView
     * shadows it inside that method.
     */
    @Extra
    long id;

    /**
     * The upload chain appends each uploaded file here, but creatRecord clears the list and
     * rebuilds it from mImageList and mAudioList before sending, so entries are not doubled.
     */
    private List<Attachment> mAttachments = new ArrayList<>();
    private HttpUtils mHttpUtils;
    /**
     * Shared by reference with ImageAddAdapter, so removals and refreshes act on the same list;
     * photograph, pickImage and the gallery result keep it at 9 or fewer.
     */
    private List<FileBean> mImageList = new ArrayList<>();
    /**
     * Position inside the list that is being uploaded. It is reset to 0 when a list finishes and
     * left unchanged when an upload fails, so the next send resumes at the failed file.
     */
    private int mCurrentUploadIndex = 0;

    @Extra
    String thirdParty;

    /**
     * Runs once the views are injected. It shows the send button, hides the group selector and
     * starts with the sync toggle and publish icon selected.
     */
    @AfterViews
    void onInit() {
        mTvSend.setVisibility(View.VISIBLE);
        mGroupSelector.setVisibility(View.GONE);
        // creatRecord reads this selected state as the sync flag, 1 when selected and 0 otherwise,
        // so records sync by default.
        mOpenView.setSelected(true);
        iv_publish.setSelected(true);
        if (createType == TYPE_NOTE) {
            mTvTitle.setText("写记录");
            mEtTitle.setVisibility(View.GONE);
            mOpenView.setVisibility(View.VISIBLE);
        }
        // 设置输入的长度
        EditTextManager em = new EditTextManager(mEtContent, MAX_CONTENT_LENGTH);
        em.init();
        mEtContent.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Counts characters of the whole text, for example 25 characters gives "25/300".
                mTvNumber.setText(String.format("%d/%d", s.toString().length(), MAX_CONTENT_LENGTH));
            }
        });
        mImageAdapter = new ImageAddAdapter(this, mImageList);
        mGvImage.setAdapter(mImageAdapter);
        mGvImage.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Opens the image viewer at the tapped position, over the attachments built from
                // the current image list.
                browseImages(position, getAttachments(mImageList), true);
            }
        });
        // Called after images are picked or captured; it redraws the grid and hides it when the
        // list is empty.
        setOnImagePickListener(new OnImagePickListener() {
            @Override
            public void onRefresh() {
                mImageAdapter.refresh(mImageList);
                mGvImage.setVisibility(mImageList.size() > 0 ? View.VISIBLE : View.GONE);
            }

            @Override
            public void onRefreshCompleted() {

            }
        });
        // The delete button removes the entry from the shared list, so later uploads and
        // syncAttachments skip it; the grid stays visible even if the list becomes empty.
        mImageAdapter.setOnClickListener(new MyBaseAdapter.OnClickListener() {
            @Override
            public void onClick(int position) {
                mImageList.remove(position);
                mImageAdapter.refresh(mImageList);
            }
        });
        mEtContent.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        getBonusRule();
    }


    /**
     * Enables send when the text is non-empty or at least one audio clip exists, and dims the
     * button to 0.8 alpha otherwise.
     */
    private void updateStatus(String s) {
        boolean isClickable = !TextUtils.isEmpty(s) || mAudioList.size() > 0;
        mTvSend.setClickable(isClickable);
        mTvSend.setAlpha(isClickable ? 1f : 0.8f);
    }

    private List<NewsType> mNewsTypeList = new ArrayList<>();
    private NewsType mCurrNewsType;

    /**
     * Pairs TYPE_IDS[i] with TYPES[i] for each index of TYPE_IDS, so TYPES must be at least as
     * long; the result feeds the picker built in initOptionPicker.
     */
    private void initNewsType() {
        for (int i = 0; i < NewsType.TYPE_IDS.length; i++) {
            NewsType newsType = new NewsType();
            newsType.setClassification(NewsType.TYPE_IDS[i]);
            newsType.setName(NewsType.TYPES[i]);
            mNewsTypeList.add(newsType);
        }
    }

    @Override
    protected void onDestroy() {
        // Closes the loading dialog, cancels a pending question call and stops audio playback
        // before the base class tears down.
        closeLoading();
        if (mQuestionCall != null && !mQuestionCall.isCanceled()) {
            mQuestionCall.cancel();
        }
        stopPlaying();
        super.onDestroy();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only request code 9999 is forwarded to the base handler; other codes get just the
        // default handling.
        if (requestCode == 9999) {
            handleRequestPermissionResult(requestCode, grantResults);
        }
    }

    private void toggleOptions() {
        hideSoftKeyboard();
        DialogService dialogService = new DialogService();
        // Option index 0 starts the camera and 1 the gallery, matching the order of the
        // pick_picture array; any other index does nothing.
        String[] options = getResources().getStringArray(R.array.pick_picture);
        dialogService.showOptionDialog(this, Arrays.asList(options), new DialogService.OptionCallback() {
            @Override
            public void onCallback(int index) {
                if (index == 0) {
                    RecordCreateActivity.this.photograph();
                } else if (index == 1) {
                    RecordCreateActivity.this.pickImage();
                }
            }
        });
    }

    private void photograph() {
        // With 9 images already chosen a toast shows the limit; with 8 the camera opens.
        if (mImageList.size() >= 9) {
            MyToastUtils.showToast(getResources().getString(R.string.most_able_choose)
                    + "9" + getResources().getString(R.string.num_pic));

        } else {
            openCamera();
        }
    }

    private void pickImage() {
        if (mImageList.size() >= 9) {
            MyToastUtils.showToast(getResources().getString(R.string.most_able_choose)
                    + "9" + getResources().getString(R.string.num_pic));
        } else {
            // Passes the current selection so the gallery can show what is already picked.
            openGallery(getSelectedImageModels(mImageList));
        }
    }

    @Click(resName = {"iv_back", "iv_image", "iv_voice", "tv_capture", "tv_gallery", "tv_cancel", "type_container", "ll_open", "tv_send", "ll_select_group", "rl_emergency_toggle", "rl_anonymous_toggle", "tv_confirm"})
    void onClickView(View v) {
        int id = v.getId();
        if (id == R.id.iv_back) {
            // Back while the question confirm panel is shown returns to the form instead of
            // closing the screen.
            if (mLlQuestion_confirm.getVisibility() == View.VISIBLE) {
                mLlQuestion_confirm.setVisibility(View.GONE);
                mScrollView.setVisibility(View.VISIBLE);
                mTvSend.setVisibility(View.VISIBLE);
            } else {
                finish();
            }
        } else if (id == R.id.iv_image) {
            toggleOptions();
        } else if (id == R.id.iv_voice) {
            showRecording();
        } else if (id == R.id.type_container) {
            toggleTypeOptions();
        } else if (id == R.id.ll_open) {
            mOpenView.setSelected(!mOpenView.isSelected());
        } else if (id == R.id.tv_send) {
            hideInputMethod();
            // Send flow: validate, show loading, then start uploading images, or audio if there
            // are no images, or submit at once when there are no files.
            if (checkParams()) {
                showLoading("");
                if (mImageList.size() > 0) {
                    // The modulo keeps a leftover index in range. If an upload failed at index 2
                    // of 3 images, sending again resumes at 2; if the list later shrank to 2, 2 %
                    // 2 resumes at 0.
                    int index = mCurrentUploadIndex % mImageList.size();
                    mCurrentUploadIndex = index;
                    upload(getRequestParams(mImageList.get(index)), mImageList, index);
                } else if (mAudioList.size() > 0) {
                    int index = mCurrentUploadIndex % mAudioList.size();
                    mCurrentUploadIndex = index;
                    upload(getRequestParams(mAudioList.get(index)), mAudioList, index);
                } else {
                    submit(0);
                }
            }
        } else if (id == R.id.ll_select_group) {
            selectGroup();
        } else if (id == R.id.rl_emergency_toggle) {
            updateBonusViewStatus();
        } else if (id == R.id.rl_anonymous_toggle) {
            mIvAnonymousToggle.setSelected(!mIvAnonymousToggle.isSelected());
        } else if (id == R.id.tv_confirm) {
            // The confirm button submits with isConfirm 1, while the send path uses 0.
            submit(1);
        }
    }

    /**
     * Flips the emergency toggle. When on, it shows the tip from the cached rule, or fetches the
     * rule if none is cached yet; when off, it hides the hint and clears its text.
     */
    private void updateBonusViewStatus() {
        mIvEmergencyToggle.setSelected(!mIvEmergencyToggle.isSelected());
        if (mIvEmergencyToggle.isSelected()) {
            mLlBonus.setVisibility(View.VISIBLE);
            if (mBonusData == null) {
                getBonusRule();
            } else {
                mTvBonus.setText(mBonusData.getTip());
            }
        } else {
            mLlBonus.setVisibility(View.GONE);
            mTvBonus.setText("");
        }
    }

    private BonusRuleData mBonusData;
    private Call<BonusRuleResult> mRequestCall;

    private void getBonusRule() {
        // Builds the request from the session id and the constant 1, and keeps the call in
        // mRequestCall.
        BonusRuleParam param = new BonusRuleParam(myPrefs.sessionId().get(), 1);
        mRequestCall = userBiz.consumeTip(param);
        mRequestCall.enqueue(new MyCallback<BonusRuleResult>(this, mRequestCall) {
            @Override
            public void onSuccessRequest(BonusRuleResult result) {
                // Caches the rule for checkParams; a failed request leaves any earlier value in
                // place.
                mBonusData = result.getData();
                if (mBonusData != null) {
                    mTvBonus.setText(mBonusData.getTip());
                }
            }

            @Override
            public void onFailureRequest(Call<BonusRuleResult> call, Throwable t) {

            }

            @Override
            public void afterRequest() {

            }
        });
    }

    private void selectGroup() {
        // Opens the group list in select mode; the chosen group comes back through
        // onActivityResult under REQUEST_CODE_SELECT_GROUP.
        GroupList1dot4Activity_.intent(this).groupType(GroupList1dot4Activity_.TYPE_GROUP_SELECT).startForResult(REQUEST_CODE_SELECT_GROUP);
    }

    private void toggleTypeOptions() {
        // pvOptions is only assigned in initOptionPicker; while it is null this method does
        // nothing.
        if (pvOptions != null) {
            if (!pvOptions.isShowing()) {
                pvOptions.show();
            }
            hideSoftKeyBoard(mEtContent);
        }
    }

    private void submit(int isConfirm) {
        // Routes by type: NOTICE and NOTE go to creatRecord, NEWS and LOCAL_FEATURES go to
        // createNews, and QUESTION, QUESTION_QUICK and CONFLICT send no request here.
        if (createType == TYPE_QUESTION) {
            return;
        } else if (createType == TYPE_NOTICE) {
            creatRecord();
        } else if (createType == TYPE_NEWS) {
            createNews();

        } else if (createType == TYPE_LOCAL_FEATURES) {
            createNews();
        } else if (createType == TYPE_NOTE) {
            creatRecord();
        } else if (createType == TYPE_QUESTION_QUICK) {
        }
    }

    /**
     * Returns false after showing a toast or dialog for the first rule that fails; a notice needs
     * a valid title.
     */
    private boolean checkParams() {
        if (createType == RecordCreateActivity.TYPE_NOTICE) {
            if (isEmptyText(mEtTitle)) {
                MyToastUtils.showToast(R.string.enter_title);
                return false;
            } else {
                boolean isValid = EditTextManager.checkText(this, mEtTitle.getText().toString());
                if (!isValid)
                    return false;
            }
        }
        // For either question type with emergency on, a bonus rule must be loaded and its cost
        // must not exceed the points, so cost 20 with 15 points shows the not-enough dialog.
        if (createType == RecordCreateActivity.TYPE_QUESTION_QUICK || createType == RecordCreateActivity.TYPE_QUESTION) {
            if (mIvEmergencyToggle.isSelected()) {
                if (mBonusData == null) {
                    Utils.showPointsNotEnoughDialog(this);
                    return false;
                } else {
                    int bonusCost = mBonusData.getBonusCost();
                    int bonusPoint = mBonusData.getBonusPoint();
                    if (bonusCost > bonusPoint) {
                        Utils.showPointsNotEnoughDialog(this);
                        return false;
                    }
                }
            }
            // A question needs text or a voice clip; text that is present must also pass
            // EditTextManager.checkText.
            if (isEmptyText(mEtContent) && mAudioList.isEmpty()) {
                MyToastUtils.showToast("请输入内容或语音");
                return false;
            } else {
                if (!isEmptyText(mEtContent)) {
                    boolean isValid = EditTextManager.checkText(this, mEtContent.getText().toString());
                    if (!isValid)
                        return false;
                }
            }
        }

        if (createType == RecordCreateActivity.TYPE_QUESTION_QUICK) {
        }
        // A note is accepted when its text passes the check, or, when the text is empty, when at
        // least one image or audio clip is attached.
        if (createType == RecordCreateActivity.TYPE_NOTE) {
            boolean contentIsEmpty = isEmptyText(mEtContent);
            boolean imagesIsEmpty = mImageList.size() < 1 ? true : false;
            boolean audioIsEmpty = mAudioList.size() < 1 ? true : false;
            if (!contentIsEmpty) {
                boolean isValid = EditTextManager.checkText(this, mEtContent.getText().toString());
                if (!isValid) {
                    MyToastUtils.showToast("请输入合法字符");
                    return false;
                }
            } else {
                if (audioIsEmpty && imagesIsEmpty) {
                    MyToastUtils.showToast("发布内容为空");
                    return false;
                }
            }
        }
        return true;

    }


    private void creatRecord() {
        // Sends the content, attachments and sync flag for activity id; upload URLs must already
        // be set on the FileBeans by the upload chain.
        ActivityRecordParam param = new ActivityRecordParam(myPrefs.sessionId().get());
        param.setActivityId(id);
        param.setContent(mEtContent.getText().toString());
        // Clearing first drops the entries the upload chain appended, so each file appears once,
        // with the image sizes and audio length from syncAttachments.
        mAttachments.clear();
        syncAttachments(mAttachments);
        AttachmentData attachmentData = new AttachmentData();
        attachmentData.setImages(mAttachments);
        param.setAttachment(attachmentData);
        param.setSync(mOpenView.isSelected() ? 1 : 0);
        mActivityLogCreat = userBiz.activityLogSave(param);
        mActivityLogCreat.enqueue(new MyCallback<BaseResult>(RecordCreateActivity.this, mActivityLogCreat) {
            @Override
            public void onSuccessRequest(BaseResult result) {
                // RESULT_OK tells the caller a record was saved before this screen closes.
                setResult(RESULT_OK);
                finish();
            }

            @Override
            public void onFailureRequest(Call<BaseResult> call, Throwable t) {
                Utils.showErrorToast(t);
                closeLoading();
            }

            @Override
            public void afterRequest() {
                closeLoading();
            }
        });
    }


    private void createNews() {

        // Classification stays 0 when no news type was picked in the option picker.
        int classfication = 0;
        if (mCurrNewsType != null) {
            classfication = mCurrNewsType.getClassification();
        }
        String title = mEtTitle.getText().toString();
        String content = mEtContent.getText().toString();
        // Uses a fresh list, so mAttachments from the upload chain plays no part in news requests.
        List<Attachment> attachments = new ArrayList<>();
        syncAttachments(attachments);
        NewsCreateParam param = new NewsCreateParam(myPrefs.sessionId().get());
        param.setSessionId(myPrefs.sessionId().get());
        param.setTitle(title);
        param.setClassification(classfication);
        param.setAction(action);
        param.setCellPhone(mEtPhone.getText().toString());
        param.setContent(content);
        param.setAttachments(attachments);
        Call<StatusResult> createNewsCall = userBiz.infoSaveInfo(param);
        createNewsCall.enqueue(new MyCallback<StatusResult>(this, createNewsCall) {
            @Override
            public void onSuccessRequest(StatusResult result) {
                MyToastUtils.showToast("发布资讯成功");
                setResult(RESULT_OK);
                finish();
            }

            @Override
            public void onFailureRequest(Call<StatusResult> call, Throwable t) {
                closeLoading();
            }

            @Override
            public void afterRequest() {
                closeLoading();
            }
        });
    }

    /**
     * Appends images first, as type 0 with height and width read from the local file when it
     * exists, then audio as type 1 with its seconds. Each URL is the one set by upload, so a file
     * that was never uploaded carries whatever URL its FileBean holds.
     */
    private void syncAttachments(List<Attachment> attachments) {
        if (mImageList.size() > 0) {
            for (int i = 0; i < mImageList.size(); i++) {
                FileBean fileBean = mImageList.get(i);
                ImageInfo imageInfo = getImageInfo(fileBean.getFilePath());
                Attachment attachment = new Attachment();
                attachment.setUrl(fileBean.getUrl());
                if (imageInfo != null) {
                    attachment.setTall("" + imageInfo.getHeight());
                    attachment.setWide("" + imageInfo.getWidth());
                }
                attachment.setType(0);
                attachments.add(attachment);
            }
        }
        if (mAudioList.size() > 0) {
            for (int i = 0; i < mAudioList.size(); i++) {
                FileBean fileBean = mAudioList.get(i);
                Attachment attachment = new Attachment();
                attachment.setUrl(fileBean.getUrl());
                attachment.setSeconds(fileBean.getSeconds());
                attachment.setType(1);
                attachments.add(attachment);
            }
        }
    }

    private ImageInfo getImageInfo(String filePath) {
        // inJustDecodeBounds reads only the header, so outHeight and outWidth are filled without
        // allocating pixels; a missing or empty path returns null and the sizes are left unset.
        if (!TextUtils.isEmpty(filePath) && new File(filePath).exists()) {
            BitmapFactory.Options options = new BitmapFactory.Options();
            //只读边,不读内容
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(filePath, options);
            ImageInfo imageInfo = new ImageInfo();
            imageInfo.setHeight(options.outHeight);
            imageInfo.setWidth(options.outWidth);
            return imageInfo;
        }
        return null;
    }

    //上传图片
    private void upload(RequestParams params, final List<FileBean> reqList, final int index) {
        // Created lazily on the first upload and reused for each later file in the chain.
        if (mHttpUtils == null)
            mHttpUtils = new HttpUtils();
        mHttpUtils.send(HttpRequest.HttpMethod.POST, "http://upload-server.example:8080/backend/util/upload",
                params, new RequestCallBack<String>() {
                    @Override
                    public void onStart() {
                        super.onStart();
                        if (index == 0) {
                        }
                    }

                    @Override
                    public void onFailure(HttpException e, String s) {
                        // On a network failure the loading dialog closes and mCurrentUploadIndex
                        // is kept, so the next send retries this file.
                        e.printStackTrace();
                        closeLoading();
                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        // Status 1 means success; only the first returned file name is used as
                        // this file's URL.
                        UpFile bean = JsonParser.getJson(
                                responseInfo.result.toString(), UpFile.class);
                        if (bean.getStatus() == 1) {
                            List<String> resUrls = null;
                            if (bean.getData() != null) {
                                resUrls = bean.getData().getFileNames();
                            }
                            if (resUrls != null && resUrls.size() > 0) {
                                if (reqList != null) {
                                    String url = resUrls.get(0);
                                    // Marks the FileBean at index as uploaded with its URL, so
                                    // syncAttachments later sends the server URL.
                                    FileBean b = reqList.get(index);
                                    b.setUrl(url);
                                    b.setUpload(true);
                                    // An identity check on the list decides whether this was an
                                    // image or an audio upload.
                                    if (mImageList == reqList) {
                                        mImageAdapter.refresh(reqList);
                                        Attachment attachment = new Attachment();
                                        attachment.setType(0);
                                        attachment.setUrl(url);
                                        mAttachments.add(attachment);
                                        // After the last image the index resets to 0 and the audio
                                        // chain starts at clip 0, or submit runs when there is no
                                        // audio.
                                        if (isUploadedAll(reqList)) {
                                            mCurrentUploadIndex = 0;
                                            if (mAudioList.size() > 0) {
                                                FileBean reqVoice = mAudioList.get(mCurrentUploadIndex);
                                                upload(getRequestParams(reqVoice), mAudioList, mCurrentUploadIndex);
                                            } else {
                                                submit(0);
                                            }
                                        } else {
                                            // Moves to the next image, for example from index 0 to
                                            // 1 of 3, and uploads it with the same callback logic.
                                            mCurrentUploadIndex++;
                                            RequestParams requestParams = getRequestParams(reqList.get(mCurrentUploadIndex));
                                            upload(requestParams, reqList, mCurrentUploadIndex);
                                        }
                                    } else if (mAudioList == reqList) {
                                        Attachment attachment = new Attachment();
                                        attachment.setType(1);
                                        attachment.setUrl(url);
                                        attachment.setSeconds(b.getSeconds());
                                        mAttachments.add(attachment);
                                        // After the last audio clip the index resets and submit
                                        // sends the post.
                                        if (isUploadedAll(reqList)) {
                                            mCurrentUploadIndex = 0;
                                            submit(0);
                                        } else {
                                            mCurrentUploadIndex++;
                                            upload(getRequestParams(reqList.get(mCurrentUploadIndex)), reqList, mCurrentUploadIndex);
                                        }
                                    }
                                }
                            }
                        } else {
                            // A non-1 status closes the loading dialog and shows a toast unless
                            // the screen is already finishing.
                            closeLoading();
                            if (!isFinishing()) {
                                MyToastUtils.showToast("文件上传失败");
                            }
                        }
                    }
                });

    }

    @Override
    protected void setAudioData() {
    }

    private OptionsPickerView pvOptions;

    /**
     * Selecting an entry stores mCurrNewsType, whose classification createNews sends, and shows
     * its name in mTvType.
     */
    private void initOptionPicker() {
        pvOptions = new OptionsPickerView.Builder(this, new OptionsPickerView.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3, View v) {
                //返回的分别是三个级别的选中位置
                mCurrNewsType = mNewsTypeList.get(options1);
                if (mCurrNewsType != null) {
                    mTvType.setText(mCurrNewsType.getName());
                }
            }
        })
                .setContentTextSize(20)
                .setDividerColor(0xFFFFFFFF)
                .setSelectOptions(0, 1)
                .setTitleBgColor(0xFFFFFFFF)
                .setCancelColor(getResources().getColor(com.renrevia.app.folk.common.R.color.colorPrimary))
                .setSubmitColor(getResources().getColor(com.renrevia.app.folk.common.R.color.colorPrimary))
                .setTextColorCenter(0xFF333333)
                .isCenterLabel(false)
                .setLabels("", "", "")
                .setBackgroundId(0x7A333333) //设置外部遮罩颜色
                .build();
        pvOptions.setPicker(mNewsTypeList);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                // Request code 5 with RESULT_OK adds the captured photo to mImageList.
                case 5:
                    updateCameraImage(mImageList);
                    break;
                case REQUEST_CODE_SELECT_GROUP:
                    updateGroup(data);
                    break;
            }
        } else if (resultCode == 2) {
            switch (requestCode) {
                case 2:
                    updateImage(getImagesFromGallery(data), mImageList, 9);
                    break;

            }
        }
        // The base class always sees the result after the local handling.
        super.onActivityResult(requestCode, resultCode, data);
    }

    private void updateGroup(Intent data) {
        // The result must carry a "k_group" extra of type GroupListBean.ListBean; anything else
        // leaves groupId and the label unchanged.
        if (data != null && data.hasExtra("k_group")) {
            Serializable obj = data.getSerializableExtra("k_group");
            if (obj instanceof GroupListBean.ListBean) {
                GroupListBean.ListBean bean = (GroupListBean.ListBean) obj;
                groupId = bean.getId();
                mGroupName.setText(bean.getName());
            }
        }
    }

    /**
     * Creates the adapter once and attaches it only when the list view holds another one. The
     * click listener is replaced on each call, so a tap opens the details of the question at that
     * position in the latest list.
     */
    private void setMyQuestData(final List<QuestionBean> list) {
        if (mAdapter == null) {
            mAdapter = new QuestionListAdapter<QuestionBean>(this, list);
        }
        if (mAdapter != mListView.getAdapter()) {
            mListView.setAdapter(mAdapter);
        }
        mAdapter.refresh(list);
        mAdapter.setOnClickListener(new MyBaseAdapter.OnClickListener() {
            @Override
            public void onClick(int position) {
                //点击跳转问题详情
                QuestionBean questionBean = list.get(position);
                GroupQuestionDetailsActivity_.intent(RecordCreateActivity.this).groupId(questionBean.getGroupId()).questionId(questionBean.getId()).start();
            }
        });
    }

    @Override
    public void onPlayCompletion(int position) {
        super.onPlayCompletion(position);
        if (mAudioAdapter != null) {
            mAudioAdapter.stopPlayAnim(position);
        }
    }
}
