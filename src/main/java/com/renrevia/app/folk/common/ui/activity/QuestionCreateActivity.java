/*
 * Builds and posts a question made of text, up to nine images and recorded audio, with a
 * visibility scope, a content type and urgent and anonymous flags. On send, checkParams validates
 * the form, then upload sends the files one at a time, each success adding an Attachment to
 * mAttachments, images first and then audio, and finally submit(0) posts the question. createType
 * decides whether it goes out as a group question (needs groupId) or a quick question (adds
 * content type and scope). If the server answers a first, unconfirmed post with a non-empty list
 * of questions, the form is swapped for that list, and tv_confirm reposts with submit(1) using the
 * attachments already built. The greenrobot EventBus registration made in onInit is released in
 * onDestroy.
 */
package com.renrevia.app.folk.common.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Parcelable;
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
import android.widget.RelativeLayout;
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
import com.renrevia.app.folk.common.bean.eventBus.DataBeanCloseTopScreen;
import com.renrevia.app.folk.common.bean.group.question.QuestionBean;
import com.renrevia.app.folk.common.bean.news.NewsType;
import com.renrevia.app.folk.common.bean.question.VisibilityScope;
import com.renrevia.app.folk.common.bean.task.UpFile;
import com.renrevia.app.folk.common.bean.user.BonusRuleData;
import com.renrevia.app.folk.common.common.DialogService;
import com.renrevia.app.folk.common.common.ImageInfo;
import com.renrevia.app.folk.common.net.MyCallback;
import com.renrevia.app.folk.common.net.param.QaListRequestBean;
import com.renrevia.app.folk.common.net.param.group.QuestionCreateParam;
import com.renrevia.app.folk.common.net.param.user.BonusRuleParam;
import com.renrevia.app.folk.common.net.result.QaContentType;
import com.renrevia.app.folk.common.net.result.QaContentTypeData;
import com.renrevia.app.folk.common.net.result.QaContentTypeResult;
import com.renrevia.app.folk.common.net.result.group.groupinfo.GroupInfoCreateResult;
import com.renrevia.app.folk.common.net.result.group.question.GroupQuestionCreateResult;
import com.renrevia.app.folk.common.net.result.user.BonusRuleResult;
import com.renrevia.app.folk.common.utils.ActivityCollector;
import com.renrevia.app.folk.common.utils.ButtonFastClick;
import com.renrevia.app.folk.common.utils.DateUtils;
import com.renrevia.app.folk.common.utils.EditTextManager;
import com.renrevia.app.folk.common.utils.JsonParser;
import com.renrevia.app.folk.common.utils.LogUtils;
import com.renrevia.app.folk.common.utils.MyToastUtils;
import com.renrevia.app.folk.common.utils.TypesDesc;
import com.renrevia.app.folk.common.utils.Utils;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import retrofit2.Call;

@EActivity(resName = "activity_question_create")
public class QuestionCreateActivity extends BaseCreateVoiceActivity {
    /**
     * One limit shared by the character counter label and the EditTextManager built in onInit, so
     * the two stay consistent.
     */
    private static final int MAX_CONTENT_LENGTH = 1000;
    /**
     * submit dispatches on createType: this value routes to createGroupQuestion, which needs a
     * non-zero groupId.
     */
    public static final int TYPE_GROUP_QUESTION = 2;
    /**
     * Default createType; routes to createQuestion, which also sends the chosen content type and
     * the visibility scope.
     */
    public static final int TYPE_QUICK_QUESTION = 5;
    /**
     * Request code for the visibility scope picker opened by selectRange; onActivityResult hands
     * its result to updateRange.
     */
    private static final int REQUEST_CODE_RANGE = 10003;

    @ViewById(resName = "et_title")
    EditText mEtTitle;
    @ViewById(resName = "et_content")
    EditText mEtContent;
    @ViewById(resName = "tv_number")
    TextView mTvNumber;
    @ViewById(resName = "gv_image")
    GridView mGvImage;
    @ViewById(resName = "gv_voices")
    GridView mGvVoices;

    @ViewById(resName = "tv_title")
    TextView mTvTitle;
    @ViewById(resName = "tv_send")
    TextView mTvSend;
    @ViewById(resName = "ll_select_range")
    View mSelectRangeView;
    @ViewById(resName = "tv_range")
    TextView mTvRange;
    @ViewById(resName = "iv_emergency_toggle")
    ImageView mIvEmergencyToggle;
    @ViewById(resName = "tv_bonus")
    TextView mTvBonus;
    @ViewById(resName = "iv_anonymous_toggle")
    ImageView mIvAnonymousToggle;
    @ViewById(resName = "rl_emergency_toggle")
    RelativeLayout mRlEmergencyToggle;
    @ViewById(resName = "rl_anonymous_toggle")
    RelativeLayout mRlAnonymousToggle;
    @ViewById(resName = "sv_question")
    ScrollView mScrollView;
    @ViewById(resName = "listView")
    ListView mListView;
    /**
     * Panel that holds the server-returned question list; while it is visible, the back button
     * hides it and restores the form instead of finishing.
     */
    @ViewById(resName = "ll_question_confirm")
    LinearLayout mLlQuestion_confirm;
    /**
     * tv_confirm; pressing it reposts the question with submit(1).
     */
    @ViewById(resName = "tv_confirm")
    TextView mConfirmAgain;
    @ViewById(resName = "iv_publish")
    ImageView iv_publish;
    @ViewById(resName = "ll_type")
    LinearLayout ll_type;
    @ViewById(resName = "tv_type")
    TextView tv_type;
    @ViewById(resName = "ll_bonus_hint")
    LinearLayout mLlBonus;
    @ViewById(resName = "refreshView")
    PtrClassicFrameLayout refreshView;
    @ViewById(resName = "emptyView")
    View mEmptyView;

    @Extra
    long id_2;
    /**
     * Only createGroupQuestion reads this; a value of 0 makes it toast and return without posting.
     */
    @Extra
    long groupId;
    @Extra
    String action = "";
    @Extra
    String thirdParty;
    /**
     * Decides which create request submit sends; any value other than the two constants makes
     * submit post nothing.
     */
    @Extra
    int createType = TYPE_QUICK_QUESTION;

    private ImageAddAdapter mImageAdapter;
    /**
     * Scope entries handed to the picker and replaced by its result; kept in step with
     * rangeInteger, which holds the same ranges as plain integers.
     */
    private ArrayList<VisibilityScope> selectScope;
    /**
     * Built during the upload chain, one entry per uploaded file, and sent as the question's
     * attachments; resetUploads empties it before each send.
     */
    private List<Attachment> mAttachments = new ArrayList<>();
    /**
     * Picked images; photograph, pickImage and updateImage keep it at no more than nine entries.
     */
    private List<FileBean> mImageList = new ArrayList<>();
    private QuestionListAdapter mAdapter;
    private AudioAdapter<FileBean> mAudioAdapter;
    private HttpUtils mHttpUtils;
    private Call<GroupInfoCreateResult> mGroupInfoCall;
    private NewsType mCurrNewsType;
    /**
     * Position within the list currently being uploaded; reset to 0 before each send and again
     * when the chain moves from images to audio.
     */
    private int mCurrentUploadIndex = 0;
    private int mQuestionRange;
    private Call<BonusRuleResult> mRequestCall;
    /**
     * Bonus rule from getBonusRule; while it is null, checkParams refuses to send an urgent
     * question.
     */
    private BonusRuleData mBonusData;
    private OptionsPickerView pvOptions;
    /**
     * Content type id chosen in toggleServiceTypeOptions and sent only by createQuestion; it stays
     * 0 until the user picks a type.
     */
    int type;

    @AfterViews
    void onInit() {
        // Runs once the annotated views are bound; it sets up the default scope, the counter, the
        // pickers and the adapters, then starts loading content types.
        if (selectScope == null) {
            selectScope = new ArrayList<>();
        }
        mTvNumber.setText(String.format("%d/%d", 0, MAX_CONTENT_LENGTH));
        // Both lists are emptied before the loop so that running this again cannot leave duplicate
        // ranges.
        selectScope.clear();
        rangeInteger.clear();
        // Ranges 0, 1 and 2 all start selected, so a question sent without opening the picker goes
        // to every scope; updateRange later checks these same three numbers.
        for (int i = 0; i < 3; i++) {
            VisibilityScope visibilityScope = new VisibilityScope();
            visibilityScope.setSelected(true);
            visibilityScope.setRange(i);
            if (i == 0) {
                visibilityScope.setName("所在群可见");
            }
            if (i == 1) {
                visibilityScope.setName("好友可见");
            }
            if (i == 2) {
                // The label for range 2 depends on Utils.getApp(); updateRange makes the same
                // choice when it builds the summary text.
                if (Utils.getApp() == 1) {
                    visibilityScope.setName("志愿者可见");
                } else {
                    visibilityScope.setName("能人可见");
                }
            }
            selectScope.add(visibilityScope);
            rangeInteger.add(i);
        }
        // Subscribes onMessageReceiveEvent; onDestroy unregisters, so the two calls must stay
        // paired.
        EventBus.getDefault().register(this);
        mTvSend.setVisibility(View.VISIBLE);
        // Hiding and then showing the toggle rows leaves both rows visible and both toggles
        // unselected.
        closeQuestionOptions();
        showQuestionOptions();
        mEtContent.setHint(R.string.edit_question_hint);
        setTitleText(R.string.question);
        mTvSend.setText(R.string.confirm);
        if (createType == TYPE_GROUP_QUESTION) {
        } else if (TYPE_QUICK_QUESTION == createType) {

        }

        // Gets the same MAX_CONTENT_LENGTH as the counter, so the limit and the label agree.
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
                // Shows the current length against the limit, so 12 typed characters display as
                // "12/1000".
                mTvNumber.setText(String.format("%d/%d", s.toString().length(), MAX_CONTENT_LENGTH));
            }
        });

        mImageAdapter = new ImageAddAdapter(this, mImageList);
        mGvImage.setAdapter(mImageAdapter);
        mGvImage.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, final long id) {
                // Opens the image viewer over all picked images, starting at the one that was
                // tapped.
                browseImages(position, getAttachments(mImageList), true);
            }
        });

        // The base class calls onRefresh after images are picked; the grid is hidden whenever the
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

        mImageAdapter.setOnClickListener(new MyBaseAdapter.OnClickListener() {
            @Override
            public void onClick(int position) {
                // Removes the image from the shared list itself, so the next upload and the
                // nine-image cap both see the change.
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

        // Content types are fetched once per creation; until that call succeeds, tapping ll_type
        // does nothing.
        loadTypes();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The bonus rule is fetched again on every resume, so the tip and balance checked in
        // checkParams stay current after the user returns from another screen.
        getBonusRule();
    }

    private void closeQuestionOptions() {
        mRlEmergencyToggle.setVisibility(View.GONE);
        mRlAnonymousToggle.setVisibility(View.GONE);
        mIvEmergencyToggle.setSelected(false);
        mIvAnonymousToggle.setSelected(false);
    }

    private void showQuestionOptions() {
        mRlEmergencyToggle.setVisibility(View.VISIBLE);
        mRlAnonymousToggle.setVisibility(View.VISIBLE);
        mIvEmergencyToggle.setSelected(false);
        mIvAnonymousToggle.setSelected(false);
    }

    private void updateStatus(String content) {
        boolean enable = !TextUtils.isEmpty(content) || mAudioList.size() > 0;
        mTvSend.setClickable(enable);
        mTvSend.setAlpha(enable ? 1.0f : 0.8f);
    }

    @Override
    protected void onDestroy() {
        closeLoading();
        EventBus.getDefault().unregister(this);
        if (mGroupInfoCall != null && !mGroupInfoCall.isCanceled()) {
            mGroupInfoCall.cancel();
        }
        stopPlaying();
        super.onDestroy();
    }

    /**
     * Only request code 9999 is passed to the base class permission handler; any other code goes
     * to super alone.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 9999) {
            handleRequestPermissionResult(requestCode, grantResults);
        }
    }

    /**
     * In the options dialog, position 0 opens the camera and position 1 the gallery; any other
     * position does nothing.
     */
    private void toggleOptions() {
        hideSoftKeyboard();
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
        // Nine images is the cap; at nine or more the user gets a toast and the camera stays
        // closed.
        if (mImageList.size() >= 9) {
            MyToastUtils.showToast(getResources().getString(R.string.most_able_choose) + "9" + getResources().getString(R.string.num_pic));
        } else {
            openCamera();
        }
    }

    private void pickImage() {
        if (mImageList.size() >= 9) {
            MyToastUtils.showToast(getResources().getString(R.string.most_able_choose) + "9" + getResources().getString(R.string.num_pic));
        } else {
            // The current selection is passed along so the gallery can open with those images
            // already marked.
            openGallery(getSelectedImageModels(mImageList));
        }
    }

    @Click(resName = {"iv_back", "iv_image", "iv_voice", "tv_capture", "tv_gallery", "tv_cancel", "ll_type",
            "tv_send", "ll_select_range", "rl_emergency_toggle", "rl_anonymous_toggle", "tv_confirm"})
    void onClickView(final View v) {
        int id = v.getId();
        // Back first closes the confirmation panel if it is open, and finishes the activity only
        // from the form.
        if (id == R.id.iv_back) {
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
        } else if (id == R.id.tv_send) {
            // Send is disabled at once to block repeat taps; it is enabled again when validation
            // fails, when an upload fails, or in the create call's afterRequest.
            mTvSend.setClickable(false);
            hideInputMethod();
            if (checkParams()) {
                showLoading("");
                // Clearing the upload state on each send makes a retry upload every file again and
                // rebuild mAttachments, so no attachment is counted twice.
                resetUploads();
                if (mImageList.size() > 0) {
                    // mCurrentUploadIndex is 0 after resetUploads, so the chain starts at the
                    // first image; audio starts here only when there are no images.
                    int index = mCurrentUploadIndex % mImageList.size();
                    upload(getRequestParams(mImageList.get(index)), mImageList, mCurrentUploadIndex);
                } else if (mAudioList.size() > 0) {
                    int index = mCurrentUploadIndex % mAudioList.size();
                    upload(getRequestParams(mAudioList.get(index)), mAudioList, mCurrentUploadIndex);
                } else {
                    // With no files to upload, the question is posted at once with an empty
                    // attachment list.
                    submit(0);
                }
            } else {
                mTvSend.setClickable(true);
            }
        } else if (id == R.id.ll_select_range) {
            selectRange();
        } else if (id == R.id.rl_emergency_toggle) {
            updateBonusViewStatus();
        } else if (id == R.id.rl_anonymous_toggle) {
            boolean selected = mIvAnonymousToggle.isSelected();
            mIvAnonymousToggle.setSelected(!selected);
        } else if (id == R.id.tv_confirm) {
            // Confirming sends the same form with isConfirm 1 and reuses the attachments from the
            // first pass, with no new upload.
            submit(1);
        } else if (id == R.id.ll_type) {
            hideInputMethod();
            // configData stays null until loadTypes succeeds, and until then the type picker
            // cannot open.
            if (configData != null) {
                toggleServiceTypeOptions(configData.contentTypes);
            }
        }
    }

    private void resetUploads() {
        // Marking every file as not uploaded lets isUploadedAll count them as pending again for
        // the new chain.
        mAttachments.clear();
        mCurrentUploadIndex = 0;
        for (FileBean f : mImageList) {
            f.setUpload(false);
        }
        for (FileBean f : mAudioList) {
            f.setUpload(false);
        }
    }

    private void updateBonusViewStatus() {
        // Flips the urgent toggle; when it turns on, the bonus tip is shown, or fetched first if
        // no rule has loaded yet; when it turns off, the tip is hidden and cleared.
        boolean selected = mIvEmergencyToggle.isSelected();
        mIvEmergencyToggle.setSelected(!selected);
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

    private void getBonusRule() {
        // The result lands in mBonusData, which checkParams reads; a failure is ignored and leaves
        // any earlier value in place.
        BonusRuleParam param = new BonusRuleParam(myPrefs.sessionId().get(), 1);
        mRequestCall = userBiz.consumeTip(param);
        mRequestCall.enqueue(new MyCallback<BonusRuleResult>(this, mRequestCall) {
            @Override
            public void onSuccessRequest(BonusRuleResult result) {
                mBonusData = result.getData();
                if (mBonusData != null) {
                    mTvBonus.setText(mBonusData.getTip());
                }
            }

            @Override
            public void afterRequest() {

            }

            @Override
            public void onFailureRequest(Call<BonusRuleResult> call, Throwable t) {

            }
        });
    }

    private void selectRange() {
        // Opens the scope picker with the current selections; the chosen scopes come back through
        // onActivityResult under REQUEST_CODE_RANGE.
        SelectVisilityScopeActivity_
                .intent(this)
                .selectedCategories(selectScope)
                .startForResult(REQUEST_CODE_RANGE);
    }

    private void toggleTypeOptions() {
        if (pvOptions != null) {
            if (!pvOptions.isShowing()) {
                pvOptions.show();
            }
            hideSoftKeyBoard(mEtContent);
        }
    }

    private void submit(int isConfirm) {
        // Both the send and confirm buttons are disabled during the request; the create callbacks
        // enable them again in afterRequest.
        mTvSend.setClickable(false);
        mConfirmAgain.setClickable(false);
        if (createType == TYPE_GROUP_QUESTION) {
            createGroupQuestion(isConfirm);
        } else if (createType == TYPE_QUICK_QUESTION) {
            createQuestion(isConfirm);
        }

    }


    private boolean checkParams() {
        // Checks run in order: a double-click guard, the bonus balance when urgent, non-empty
        // content, then the text check. The caller enables send again on any false result.
        boolean flag = false;

        if (ButtonFastClick.isFastDoubleClickLong()) {
            return flag;
        }

        //判断积分
        if (mIvEmergencyToggle.isSelected()) {
            if (mBonusData == null) {
                Utils.showPointsNotEnoughDialog(this);
                mTvSend.setClickable(true);
                return flag;
            }
            // Urgent questions need enough points: a cost of 10 with a balance of 5 shows the
            // not-enough dialog and blocks the send.
            int bonusCost = mBonusData.getBonusCost();
            int bonusPoint = mBonusData.getBonusPoint();
            if (bonusCost > bonusPoint) {
                Utils.showPointsNotEnoughDialog(this);
                mTvSend.setClickable(true);
                return flag;
            }
        }

        // Text or at least one recording is required; images alone do not pass.
        if (isEmptyText(mEtContent) && mAudioList.isEmpty()) {
            MyToastUtils.showToast("请输入内容或语音");
            mTvSend.setClickable(true);
            return flag;
        }

        if (!isEmptyText(mEtContent)) {
            // Any text typed must also pass EditTextManager.checkText, and a false result stops
            // the send.
            flag = EditTextManager.checkText(this, mEtContent.getText().toString());
            if (!flag) {
                mTvSend.setClickable(true);
                return flag;
            }
        }

        return true;
    }

    /**
     * Appends one attachment per image (type 0, with pixel size read from the local file) and then
     * one per recording (type 1, with its seconds), so images always come before audio.
     */
    private void syncAttachments(List<Attachment> attachments) {
        if (mImageList.size() > 0) {
            for (int i = 0; i < mImageList.size(); i++) {
                FileBean f = mImageList.get(i);
                ImageInfo imageInfo = getImageInfo(f.getFilePath());
                Attachment e = new Attachment();
                e.setUrl(f.getUrl());
                if (imageInfo != null) {
                    e.setTall(imageInfo.getHeight() + "");
                    e.setWide(imageInfo.getWidth() + "");
                }
                e.setType(0);
                attachments.add(e);
            }
        }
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
     * Returns null for an empty path or a missing file; otherwise it reads only the bounds, for
     * example height 1920 and width 1080 for a portrait photo, without loading the pixels.
     */
    private ImageInfo getImageInfo(String path) {
        ImageInfo info = null;
        if (!TextUtils.isEmpty(path)) {
            File f = new File(path);
            if (f.exists()) {
                BitmapFactory.Options options = new BitmapFactory.Options();
                // With inJustDecodeBounds set, decodeFile only fills outHeight and outWidth and
                // does not allocate a bitmap.
                options.inJustDecodeBounds = true;
                BitmapFactory.decodeFile(path, options);
                info = new ImageInfo();
                info.setHeight(options.outHeight);
                info.setWidth(options.outWidth);
                return info;
            }
        }
        return info;
    }

    private void createQuestion(int isConfirm) {
        // A quick question carries the content type and the integer scope list but no group id,
        // unlike createGroupQuestion.
        QuestionCreateParam param = new QuestionCreateParam(myPrefs.sessionId().get());
        param.contentType = type;
        param.setScope(rangeInteger);

        param.setContent(mEtContent.getText().toString());
        param.setAttachments(mAttachments);
        param.setAnonymous(mIvAnonymousToggle.isSelected() ? 1 : 0);
        param.setPriority(mIvEmergencyToggle.isSelected() ? 1 : 0);
        param.setConfirm(isConfirm);
        long currentTime = new Date().getTime();
        LogUtils.e(">>>", "执行了question/quickCreate时间戳：" + currentTime + "时间" + DateUtils.getFormatTime(String.valueOf(currentTime)));
        Call<GroupQuestionCreateResult> call = userBiz.questionQuickCreat(param);
        call.enqueue(new MyCallback<GroupQuestionCreateResult>(this, call) {
            @Override
            public void onSuccessRequest(GroupQuestionCreateResult detailsResult) {
                closeLoading();
                if (detailsResult != null && detailsResult.getData() != null) {
                    List<QuestionBean> questionBeansList = detailsResult.getData().getList();
                    // A non-empty list on the first pass (isConfirm 0) means the server wants
                    // confirmation, so the returned questions replace the form and the activity
                    // stays open.
                    if (questionBeansList != null && questionBeansList.size() > 0 && isConfirm == 0) {
                        setMyQuestData(questionBeansList);
                        mScrollView.setVisibility(View.INVISIBLE);
                        mLlQuestion_confirm.setVisibility(View.VISIBLE);
                        mTvSend.setVisibility(View.GONE);
                    } else if (detailsResult.getData().getBonusExchange() != null) {
                        // A non-zero bonus change is handed to the points dialog; with zero
                        // change, the question list refresh is posted, then a toast, then the
                        // activity finishes with RESULT_OK.
                        if (detailsResult.getData().getBonusExchange().getChange() != 0) {
                            Utils.showPointsChangeDialogByDataResult(QuestionCreateActivity.this, detailsResult.getData(), true);
                        } else {
                            // The list refresh uses the org.simple EventBus with a string tag, not
                            // the greenrobot bus this activity subscribes on.
                            org.simple.eventbus.EventBus.getDefault().post("", "refresh_quick_question_list");
                            MyToastUtils.showToast("提问成功");
                            long currentTimes = new Date().getTime();
                            LogUtils.e(">>>", "执行了question/quickCreate：提问成功时间戳：" + currentTimes + "时间" + DateUtils.getFormatTime(String.valueOf(currentTimes)));
                            setResult(RESULT_OK);
                            finish();
                        }
                    } else {
                        org.simple.eventbus.EventBus.getDefault().post("", "refresh_quick_question_list");
                        MyToastUtils.showToast("提问成功");
                        long currentTime = new Date().getTime();
                        LogUtils.e(">>>", "执行了question/quickCreate：提问成功时间戳：" + currentTime + "时间" + DateUtils.getFormatTime(String.valueOf(currentTime)));
                        setResult(RESULT_OK);
                        finish();
                    }
                } else {
                    MyToastUtils.showToast("提问失败，请检查网络");
                }
            }

            @Override
            public void afterRequest() {
                // Buttons are enabled again only when the activity is staying open, for example
                // after a failure or while the confirmation list is showing.
                if (!isFinishing()) {
                    closeLoading();
                    mTvSend.setClickable(true);
                    mConfirmAgain.setClickable(true);
                }
            }

            @Override
            public void onFailureRequest(Call<GroupQuestionCreateResult> result, Throwable t) {
                if (!isFinishing()) {
                    closeLoading();
                }
            }
        });
    }

    private void createGroupQuestion(int isConfirm) {
        // A group question cannot be posted without a group id, so a value of 0 stops here with a
        // toast.
        if (groupId == 0) {
            MyToastUtils.showToast("群组信息获取失败");
            return;
        }
        QuestionCreateParam param = new QuestionCreateParam(myPrefs.sessionId().get());
        param.setGroupId(groupId);
        param.setContent(mEtContent.getText().toString());
        param.setAttachments(mAttachments);
        param.setAnonymous(mIvAnonymousToggle.isSelected() ? 1 : 0);
        param.setPriority(mIvEmergencyToggle.isSelected() ? 1 : 0);
        param.setConfirm(isConfirm);
        Call<GroupQuestionCreateResult> call = userBiz.questionSave(param);
        retrofit2.Callback<GroupQuestionCreateResult> callback = new MyCallback<GroupQuestionCreateResult>(this, call) {
            @Override
            public void onSuccessRequest(GroupQuestionCreateResult result) {
                // Handles the result the same way as createQuestion: confirmation list, points
                // dialog, or finish; it just posts no list refresh event.
                if (result != null && result.getData() != null) {
                    List<QuestionBean> questionBeansList = result.getData().getList();
                    if (questionBeansList != null && questionBeansList.size() > 0 && isConfirm == 0) {
                        setMyQuestData(questionBeansList);
                        mScrollView.setVisibility(View.INVISIBLE);
                        mLlQuestion_confirm.setVisibility(View.VISIBLE);
                        mTvSend.setVisibility(View.GONE);
                    } else if (result.getData().getBonusExchange() != null) {
                        if (result.getData().getBonusExchange().getChange() != 0) {
                            Utils.showPointsChangeDialogByDataResult(QuestionCreateActivity.this, result.getData(), true);
                        } else {
                            MyToastUtils.showToast("提问成功");
                            setResult(RESULT_OK);
                            finish();
                        }
                    } else {
                        MyToastUtils.showToast("提问成功");
                        setResult(RESULT_OK);
                        finish();
                    }
                } else {
                    MyToastUtils.showToast("提问失败，请检查网络");
                }
            }

            @Override
            public void afterRequest() {
                if (!isFinishing()) {
                    closeLoading();
                    mTvSend.setClickable(true);
                    mConfirmAgain.setClickable(true);
                }
            }

            @Override
            public void onFailureRequest(Call<GroupQuestionCreateResult> result, Throwable t) {
                if (!isFinishing()) {
                    closeLoading();
                }
            }
        };
        call.enqueue(callback);
        // The call is also handed to addTask after it has been queued.
        addTask(call);
    }

    // Uploads files one at a time (images first, then audio) and submits once all are uploaded
    private void upload(RequestParams params, final List<FileBean> reqList, final int index) {
        // A single HttpUtils is created lazily and reused for every step of the chain and for
        // later sends.
        if (mHttpUtils == null) {
            mHttpUtils = new HttpUtils();
        }
        mHttpUtils.send(HttpRequest.HttpMethod.POST, "http://backend.upload.example:8080/backend/util/upload", params, new RequestCallBack<String>() {
            @Override
            public void onFailure(HttpException e, String s) {
                e.printStackTrace();
                mTvSend.setClickable(true);
                hideDialog();
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                // A status of 1 means success, and the first returned file name becomes the file's
                // remote URL.
                UpFile bean = JsonParser.getJson(responseInfo.result.toString(), UpFile.class);
                if (bean.getStatus() == 1) {
                    List<String> resUrls = null;
                    if (bean.getData() != null) {
                        resUrls = bean.getData().getFileNames();
                    }
                    if (resUrls != null && resUrls.size() > 0 && reqList != null) {
                        String url = resUrls.get(0);
                        // index is the position the caller passed in, so the URL lands on the file
                        // that was actually sent.
                        FileBean b = reqList.get(index);
                        b.setUrl(url);
                        b.setUpload(true);

                        // An identity check on the list decides whether this step belongs to the
                        // image phase or the audio phase.
                        if (mImageList == reqList) {
                            mImageAdapter.refresh(reqList);

                            Attachment e = new Attachment();
                            e.setType(0);
                            e.setUrl(url);
                            mAttachments.add(e);

                            // For two images and one recording, the chain goes image 0, image 1,
                            // then audio 0 from a reset index, then submit(0); mAttachments ends
                            // up in that same order.
                            if (isUploadedAll(reqList)) {
                                mCurrentUploadIndex = 0;
                                if (mAudioList.size() > 0) {
                                    FileBean voiceFile = mAudioList.get(mCurrentUploadIndex);
                                    upload(getRequestParams(voiceFile), mAudioList, mCurrentUploadIndex);
                                } else {
                                    submit(0);
                                }
                            } else {
                                // The next position is uploaded; this relies on files finishing in
                                // list order, so the next index is always the next pending file.
                                mCurrentUploadIndex++;
                                upload(getRequestParams(reqList.get(mCurrentUploadIndex)), reqList, mCurrentUploadIndex);
                            }
                        } else if (mAudioList == reqList) {
                            Attachment e = new Attachment();
                            e.setType(1);
                            e.setUrl(url);
                            e.setSeconds(b.getSeconds());
                            mAttachments.add(e);
                            if (isUploadedAll(reqList)) {
                                mCurrentUploadIndex = 0;
                                submit(0);
                            } else {
                                mCurrentUploadIndex++;
                                upload(getRequestParams(reqList.get(mCurrentUploadIndex)), reqList, mCurrentUploadIndex);
                            }
                        }
                    }
                } else {
                    // A status other than 1 ends the chain: loading closes and send is enabled
                    // again, but no post is made.
                    closeLoading();
                    mTvSend.setClickable(true);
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
        mAudioAdapter = (AudioAdapter<FileBean>) mGvVoices.getAdapter();
        if (mAudioAdapter == null) {
            mAudioAdapter = new AudioAdapter<>(this, mAudioList);
            mAudioAdapter.setOnAudioListener(new AudioAdapter.OnAudioListener() {
                @Override
                public void onStop(int position) {
                    stopPlaying();
                }

                @Override
                public void onPlay(int position) {
                    // The bounds check skips a play request for a position that no longer exists
                    // in the list.
                    if (mAudioList.size() > position) {
                        FileBean b = mAudioList.get(position);
                        String path = b.getFilePath();
                        startPlaying(path, position);
                    }
                }

                @Override
                public void onRemove(int position) {
                    // After a removal this method runs again, so the adapter refreshes and the
                    // grid hides once the last recording is gone.
                    mAudioList.remove(position);
                    setAudioData();
                }
            });
            mGvVoices.setAdapter(mAudioAdapter);
        } else {
            mAudioAdapter.refresh(mAudioList);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // With RESULT_OK, request code 5 brings a camera photo and REQUEST_CODE_RANGE brings scope
        // choices; the gallery instead replies with result code 2 for request 2, and is capped at
        // nine images.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 5:
                    updateCameraImage(mImageList);
                    break;
                case REQUEST_CODE_RANGE:
                    updateRange(data);
                    break;
                default:
                    break;
            }
        } else if (resultCode == 2) {
            if (requestCode == 2) {
                updateImage(getImagesFromGallery(data), mImageList, 9);
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Scope ranges sent by createQuestion; kept in step with selectScope by onInit and
     * updateRange.
     */
    ArrayList<Integer> rangeInteger = new ArrayList<>();

    private void updateRange(Intent data) {
        // Both lists are replaced with the VisibilityScope entries in the "OBJECT" extra; entries
        // of other types are skipped, and a result without that extra changes nothing.
        if (data != null && data.hasExtra("OBJECT")) {
            ArrayList<Parcelable> parcelableArrayListExtra = data.getParcelableArrayListExtra("OBJECT");
            selectScope.clear();
            rangeInteger.clear();
            for (Parcelable parcelable : parcelableArrayListExtra) {
                if (parcelable instanceof VisibilityScope) {
                    selectScope.add((VisibilityScope) parcelable);
                    rangeInteger.add(((VisibilityScope) parcelable).getRange());
                }
            }
            StringBuffer textRange = new StringBuffer("");
            // When all three ranges are chosen, one summary label is shown; otherwise each chosen
            // range adds its own label followed by a comma.
            if (rangeInteger.size() == 3 && rangeInteger.contains(0) && rangeInteger.contains(1) && rangeInteger.contains(2)) {
                textRange.append("全部");
            } else {
                if (rangeInteger.contains(0)) {
                    textRange.append("所在群可见,");
                }
                if (rangeInteger.contains(1)) {
                    textRange.append("好友可见,");
                }
                if (rangeInteger.contains(2)) {
                    if (Utils.getApp() == 1) {
                        textRange.append("志愿者可见,");
                    } else {
                        textRange.append("能人可见,");
                    }
                }
            }

            // The trailing comma is dropped, so ranges 0 and 2 give the two labels joined by a
            // single comma; an empty selection gives empty text.
            if (textRange.length() > 0) {
                char c = textRange.charAt(textRange.length() - 1);
                if (String.valueOf(c).equals(",")) {
                    textRange.deleteCharAt(textRange.length() - 1);
                }
            }

            mTvRange.setText(textRange.toString().trim());
        }
    }

    private void setMyQuestData(final List<QuestionBean> list) {
        // The adapter is created once and attached only if the list view is not already using it;
        // the click listener is set again on every call so it reads the newest list.
        if (mAdapter == null) {
            mAdapter = new QuestionListAdapter<QuestionBean>(QuestionCreateActivity.this, list);
        }
        if (mAdapter != mListView.getAdapter()) {
            mListView.setAdapter(mAdapter);
        }
        mAdapter.refresh(list);
        mAdapter.setOnClickListener(new MyBaseAdapter.OnClickListener() {
            @Override
            public void onClick(final int position) {
                // Tapping a returned question opens its details using that question's own group id
                // and question id.
                QuestionBean bean = list.get(position);
                GroupQuestionDetailsActivity_
                        .intent(QuestionCreateActivity.this)
                        .groupId(bean.getGroupId())
                        .questionId(bean.getId())
                        .start();
            }

        });
    }

    @Override
    public void onPlayCompletion(int position) {
        super.onPlayCompletion(position);
        // Stops the playing animation on the recording that just finished.
        if (mAudioAdapter != null) {
            mAudioAdapter.stopPlayAnim(position);
        }
    }

    @Subscribe(priority = 80, threadMode = ThreadMode.MAIN)
    public void onMessageReceiveEvent(DataBeanCloseTopScreen dataBean) {
        // Only the activity that ActivityCollector reports as last reacts, so screens lower in the
        // stack ignore the event; that one finishes with RESULT_OK.
        Activity activity = ActivityCollector.getLast();
        if (activity == this) {

            setResult(RESULT_OK);
            finish();
        }
    }

    /**
     * Content types from loadTypes; null until that call returns data.
     */
    private QaContentTypeData configData;

    private void loadTypes() {
        // Asks for content types in the question category; a failure shows an error toast and
        // leaves configData null.
        QaListRequestBean requestBean = new QaListRequestBean(myPrefs.sessionId().get(), 0);
        requestBean.category = TypesDesc.Category_Question;
        Call<QaContentTypeResult> tagsCall = userBiz.qa_contentTypes(requestBean);
        tagsCall.enqueue(new MyCallback<QaContentTypeResult>(this, tagsCall) {
            @Override
            public void onSuccessRequest(QaContentTypeResult result) {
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

    private void toggleServiceTypeOptions(final List<QaContentType> optionList) {
        hideSoftKeyboard();
        DialogService dialogService = new DialogService();
        List<String> list = new ArrayList<>();
        // Names are listed in the same order as optionList, so the tapped position maps straight
        // back to the matching id.
        for (QaContentType option : optionList) {
            list.add(option.name);
        }
        dialogService.showOptionDialog(this, list, new DialogService.OptionCallback() {
            @Override
            public void onCallback(int position) {
                // Stores the chosen id for createQuestion and shows the matching name as the
                // selected type.
                type = optionList.get(position).id;
                tv_type.setText(optionList.get(position).name);
            }
        });
    }


}
