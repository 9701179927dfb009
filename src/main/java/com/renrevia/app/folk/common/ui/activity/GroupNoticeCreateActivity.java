/*
 * Composes and publishes one kind of post, chosen by the createType extra: a group notice, a
 * question or quick question, a news or local-features item, or a personal activity log. onInit
 * shows the fields for that type, and the send button runs checkParams before anything else. It
 * then uploads the picked images one at a time, then the recorded audio, each success starting the
 * next upload through mCurrentUploadIndex. Once every file is uploaded, submit sends the request
 * for the chosen type. The image and audio lists, the upload index and the cached bonus rule are
 * shared by the click handlers, the upload callbacks and the create methods.
 */
package com.renrevia.app.folk.common.ui.activity;

import android.app.Activity;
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
import com.renrevia.app.folk.common.bean.contacts.GroupListBean;
import com.renrevia.app.folk.common.bean.eventBus.DataBeanCloseTopScreen;
import com.renrevia.app.folk.common.bean.eventBus.DataBeanGroupEventLogPosted;
import com.renrevia.app.folk.common.bean.group.question.QuestionBean;
import com.renrevia.app.folk.common.bean.news.NewsType;
import com.renrevia.app.folk.common.bean.task.UpFile;
import com.renrevia.app.folk.common.bean.user.BonusRuleData;
import com.renrevia.app.folk.common.common.DialogService;
import com.renrevia.app.folk.common.common.ImageInfo;
import com.renrevia.app.folk.common.net.MyCallback;
import com.renrevia.app.folk.common.net.param.event.EventLogCreateParam;
import com.renrevia.app.folk.common.net.param.news.NewsCreateParam;
import com.renrevia.app.folk.common.net.param.user.BonusRuleParam;
import com.renrevia.app.folk.common.net.result.StatusResult;
import com.renrevia.app.folk.common.net.param.group.groupinfo.GroupInfoCreateParam;
import com.renrevia.app.folk.common.net.result.group.groupinfo.GroupInfoCreateResult;
import com.renrevia.app.folk.common.net.result.group.question.GroupQuestionCreateResult;
import com.renrevia.app.folk.common.net.result.user.BonusRuleResult;
import com.renrevia.app.folk.common.utils.ActivityCollector;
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
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import retrofit2.Call;

@EActivity(resName = "activity_group_notice_create")
public class GroupNoticeCreateActivity extends BaseCreateVoiceActivity {
    /**
     * Values of the createType extra; onInit picks the layout from them and submit picks the
     * request.
     */
    public static final int TYPE_NOTICE = 1;//公告
    public static final int TYPE_QUESTION = 2;//提问
    public static final int TYPE_NEWS = 3;//新闻
    public static final int TYPE_NOTE = 4;//个人记录
    public static final int TYPE_QUESTION_QUICK = 5;//快速提问
    public static final int TYPE_CONFLICT = 6;
    public static final int TYPE_LOCAL_FEATURES = 7;
    /**
     * Group the notice is posted to; for a quick question, updateGroup replaces it with the group
     * the user selects.
     */
    @Extra
    long groupId;
    /**
     * Passed through only to the news request built in createNews.
     */
    @Extra
    String action = "";
    /**
     * Sent as the activity id of a personal log entry in createNote.
     */
    @Extra
    long id;
    @Extra
    int createType;

    @Extra
    String thirdParty;
    @ViewById(resName = "iv_publish")
    ImageView iv_publish;
    @ViewById(resName = "tv_title")
    TextView mTvTitle;
    @ViewById(resName = "et_title")
    EditText mEtTitle;
    @ViewById(resName = "et_content")
    EditText mEtContent;
    @ViewById(resName = "gv_image")
    GridView mGvImage;
    @ViewById(resName = "gv_voices")
    GridView mGvVoices;
    @ViewById(resName = "tv_send")
    TextView mTvSend;
    @ViewById(resName = "type_container")
    View mTypeContainer;
    @ViewById(resName = "tv_type")
    TextView mTvType;
    @ViewById(resName = "tv_confirm")
    TextView mConfirmAgain;
    @ViewById(resName = "tv_group")
    TextView mGroupName;
    @ViewById(resName = "ll_select_group")
    View mGroupSelector;

    @ViewById(resName = "tv_number")
    TextView mTvNumber;

    @ViewById(resName = "sv_question")
    ScrollView mScrollView;
    @ViewById(resName = "listView")
    ListView mListView;
    @ViewById(resName = "ll_question_confirm")
    LinearLayout mLlQuestion_confirm;

    @ViewById(resName = "emptyView")
    View mEmptyView;
    @ViewById(resName = "refreshView")
    PtrClassicFrameLayout refreshView;

    @ViewById(resName = "iv_anonymous_toggle")
    ImageView mIvAnonymousToggle;
    @ViewById(resName = "rl_anonymous_toggle")
    RelativeLayout mRlAnonymousToggle;

    @ViewById(resName = "ed_phone")
    EditText mEtPhone;
    @ViewById(resName = "ll_phone")
    LinearLayout mLlPhone;

    @ViewById(resName = "iv_emergency_toggle")
    ImageView mIvEmergencyToggle;
    @ViewById(resName = "rl_emergency_toggle")
    RelativeLayout mRlEmergencyToggle;

    @ViewById(resName = "tv_bonus")
    TextView mTvBonus;
    @ViewById(resName = "ll_bonus_hint")
    LinearLayout mLlBonus;

    @ViewById(resName = "ll_open")
    View mOpenView;

    /**
     * Filled by getBonusRule and null until a request succeeds; checkParams treats null as not
     * enough points when the emergency toggle is on.
     */
    private BonusRuleData mBonusData;

    /**
     * Kept in fields so onDestroy can cancel a request that is still pending.
     */
    private Call<GroupInfoCreateResult> mGroupInfoCall;
    private Call<GroupQuestionCreateResult> mQuestionCall;
    private QuestionListAdapter mAdapter;
    private HttpUtils mHttpUtils;
    private ImageAddAdapter mImageAdapter;
    private AudioAdapter<FileBean> mAudioAdapter;
    /**
     * Gets one entry per successful upload, images before audio and in upload order; createNotice
     * sends this list directly.
     */
    private List<Attachment> mAttachments = new ArrayList<Attachment>();
    private List<FileBean> mImageList = new ArrayList<FileBean>();
    private static final int REQUEST_CODE_SELECT_GROUP = 10001;
    /**
     * Position of the file now uploading in the current list; it is reset to 0 when the image list
     * finishes and again when the audio list finishes.
     */
    private int mCurrentUploadIndex = 0;
    /**
     * Shared by EditTextManager as the input limit and by the character counter as its
     * denominator.
     */
    private static final int MAX_CONTENT_LENGTH = 500;

    /**
     * Dispatches on the view id; clicked ids with no branch below do nothing in this method.
     */
    @Click(resName = {"iv_back", "iv_image", "iv_voice", "tv_capture", "tv_gallery", "tv_cancel", "type_container", "ll_open", "tv_send", "ll_select_group", "rl_emergency_toggle", "rl_anonymous_toggle", "tv_confirm"})
    void onClickView(View v) {
        int id = v.getId();
        if (id == R.id.iv_back) {
            // While the confirmation panel is showing, back returns to the edit form and keeps the
            // activity open.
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
            // Send order: validate first, then upload images, then audio, then submit. For
            // example, 2 images and 1 clip upload as image 0, image 1, audio 0, and then submit(0)
            // runs.
            if (checkParams()) {
                showLoading("");
                if (mImageList.size() > 0) {
                    // The modulo keeps the start index inside the list; with the index at 0 and 3
                    // images, the chain starts at image 0.
                    int index = mCurrentUploadIndex % mImageList.size();
                    FileBean imageFile = mImageList.get(index);
                    this.upload(getRequestParams(imageFile), mImageList, mCurrentUploadIndex);
                } else if (mAudioList.size() > 0) {
                    int index = mCurrentUploadIndex % mAudioList.size();
                    FileBean audioFile = mAudioList.get(index);
                    this.upload(getRequestParams(audioFile), mAudioList, mCurrentUploadIndex);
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
            // The confirm button submits too, but submit chooses its request from createType only.
            submit(1);
        }
    }

    /**
     * Flips the emergency toggle. When it turns on, the bonus hint is shown using the cached tip,
     * or a fetch is started if no rule is cached yet. When it turns off, the hint is hidden and
     * its text is cleared.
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

    /**
     * Holds the most recent bonus-rule request; each call to getBonusRule replaces it.
     */
    private Call<BonusRuleResult> mRequestCall;

    /**
     * Asks the server for the bonus rule using the session id. On success it caches the data and
     * shows its tip; a failure leaves mBonusData unchanged.
     */
    private void getBonusRule() {
        BonusRuleParam param = new BonusRuleParam(myPrefs.sessionId().get(), 1);

        mRequestCall = userBiz.consumeTip(param);
        MyCallback<BonusRuleResult> cb = new MyCallback<BonusRuleResult>(this, mRequestCall) {

            @Override
            public void onFailureRequest(Call<BonusRuleResult> call, Throwable t) {

            }

            @Override
            public void onSuccessRequest(BonusRuleResult result) {
                // The tip text is set even while the hint row is hidden, so it is already filled
                // when the toggle is turned on.
                mBonusData = result.getData();
                if (mBonusData != null) {
                    mTvBonus.setText(mBonusData.getTip());
                }
            }

            @Override
            public void afterRequest() {

            }
        };
        mRequestCall.enqueue(cb);
    }

    /**
     * Opens the group list in selection mode; the chosen group comes back through onActivityResult
     * under REQUEST_CODE_SELECT_GROUP.
     */
    private void selectGroup() {
        GroupList1dot4Activity_.intent(this).groupType(GroupList1dot4Activity_.TYPE_GROUP_SELECT).startForResult(REQUEST_CODE_SELECT_GROUP);
    }

    /**
     * Built only for TYPE_NEWS in initOptionPicker; for every other type it stays null, so
     * toggleTypeOptions does nothing.
     */
    private OptionsPickerView pvOptions;
    private List<NewsType> mNewsTypeList = new ArrayList<>();
    /**
     * Null until the user picks a type, and createNews then sends classification 0.
     */
    private NewsType mCurrNewsType;

    /**
     * Shows the news-type picker if it is not already open and hides the keyboard so it doesn't
     * cover the picker.
     */
    private void toggleTypeOptions() {
        if (pvOptions != null) {
            if (!pvOptions.isShowing()) {
                pvOptions.show();
            }
            hideSoftKeyBoard(mEtContent);
        }
    }

    /**
     * Shows the emergency and anonymous toggles for question types, both starting unselected.
     */
    private void showQuestionOptions() {
        mRlEmergencyToggle.setVisibility(View.VISIBLE);
        mRlAnonymousToggle.setVisibility(View.VISIBLE);
        mIvEmergencyToggle.setSelected(false);
        mIvAnonymousToggle.setSelected(false);
    }

    /**
     * Hides the question toggles and clears their selection, so a type without them never sends a
     * leftover selection.
     */
    private void closeQuestionOptions() {
        mRlEmergencyToggle.setVisibility(View.GONE);
        mRlAnonymousToggle.setVisibility(View.GONE);
        mIvEmergencyToggle.setSelected(false);
        mIvAnonymousToggle.setSelected(false);
    }

    /**
     * Runs once the views are bound. It registers for EventBus events, which onDestroy undoes, and
     * sets defaults shared by all types before the per-type branches change them.
     */
    @AfterViews
    void onInit() {
        EventBus.getDefault().register(this);
        mTvSend.setVisibility(View.VISIBLE);
        mGroupSelector.setVisibility(View.GONE);
        // The open flag starts selected, so createNote sends open = 1 unless the user turns it
        // off.
        mOpenView.setSelected(true);
        iv_publish.setSelected(true);
        // The question toggles are hidden first, and only the two question branches show them
        // again.
        closeQuestionOptions();
        if (createType == TYPE_QUESTION) {//提问
            showQuestionOptions();
            mTvTitle.setText(R.string.group_question);
            mEtContent.setHint(R.string.edit_question_hint);
        } else if (createType == TYPE_NOTICE) {//通知
            mTvTitle.setText(R.string.notice);
            mEtTitle.setVisibility(View.VISIBLE);
        } else if (createType == TYPE_NEWS) {//资讯
            mEtTitle.setVisibility(View.VISIBLE);
            // Must run before initOptionPicker, which hands mNewsTypeList to the picker.
            initNewsType();
            mTvTitle.setText(R.string.news);
            initOptionPicker();
            mTypeContainer.setVisibility(View.VISIBLE);
        } else if (createType == TYPE_NOTE) {//个人记录
            mTvTitle.setText("写记录");
            mEtTitle.setVisibility(View.GONE);
            mOpenView.setVisibility(View.VISIBLE);
        } else if (TYPE_QUESTION_QUICK == createType) {
            showQuestionOptions();
            setTitleText(R.string.question);
            mGroupSelector.setVisibility(View.VISIBLE);
            mEtContent.setHint(R.string.edit_question_hint);
            mTvSend.setText(R.string.confirm);
        } else if (TYPE_LOCAL_FEATURES == createType) {
            mLlPhone.setVisibility(View.VISIBLE);
        }

        EditTextManager em = new EditTextManager(mEtContent, MAX_CONTENT_LENGTH);
        em.init();

        mEtContent.addTextChangedListener(new android.text.TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Shows the current length against the limit; for example, 12 characters gives
                // "12/500".
                mTvNumber.setText(String.format("%d/%d", s.toString().length(), MAX_CONTENT_LENGTH));

            }
        });
        // The adapter works on mImageList itself, so the removal callback and the pick listener
        // both act on the list that gets uploaded.
        mImageAdapter = new ImageAddAdapter(this, mImageList);
        mGvImage.setAdapter(mImageAdapter);

        mGvImage.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(final AdapterView<?> parent, View view, int position, long id) {
                browseImages(position, getAttachments(mImageList), true);
            }
        });
        setOnImagePickListener(new OnImagePickListener() {
            @Override
            public void onRefresh() {
                mImageAdapter.refresh(mImageList);
                // The image grid is shown only while at least one image is picked.
                mGvImage.setVisibility(mImageList.size() > 0 ? View.VISIBLE : View.GONE);
            }

            @Override
            public void onRefreshCompleted() {

            }
        });

        mImageAdapter.setOnClickListener(new MyBaseAdapter.OnClickListener() {
            @Override
            public void onClick(int position) {
                // Removes the tapped image from the list that will be uploaded, then redraws the
                // grid.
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

    /**
     * Enables the send button when there is text or at least one audio clip; otherwise it dims the
     * button to alpha 0.8 and makes it unclickable.
     */
    private void updateStatus(String s) {
        boolean b = true;

        if (TextUtils.isEmpty(s) && mAudioList.size() <= 0) {
            b = false;

        }
        mTvSend.setClickable(b);
        mTvSend.setAlpha(b ? 1f : 0.8f);
    }

    /**
     * Builds one NewsType for each entry of TYPE_IDS, using TYPES at the same index, so TYPES must
     * be at least as long as TYPE_IDS.
     */
    private void initNewsType() {
        for (int i = 0; i < NewsType.TYPE_IDS.length; i++) {
            NewsType e = new NewsType();
            e.setClassification(NewsType.TYPE_IDS[i]);
            e.setName(NewsType.TYPES[i]);
            mNewsTypeList.add(e);
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Fetches the bonus rule again on every resume, so the cached points stay current after
        // the user returns from another screen.
        getBonusRule();
    }

    /**
     * Closes the loading dialog, unregisters from EventBus, cancels pending notice and question
     * requests and stops audio playback before the base class tears down.
     */
    @Override
    protected void onDestroy() {
        closeLoading();
        EventBus.getDefault().unregister(this);
        if (mQuestionCall != null && !mQuestionCall.isCanceled()) {
            mQuestionCall.cancel();
        }
        if (mGroupInfoCall != null && !mGroupInfoCall.isCanceled()) {
            mGroupInfoCall.cancel();
        }
        stopPlaying();
        super.onDestroy();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only this request code is handed to the base class's permission handler.
        if (requestCode == 9999) {
            handleRequestPermissionResult(requestCode, grantResults);
        }
    }

    /**
     * Hides the keyboard and shows the picture options; choice 0 opens the camera, choice 1 the
     * gallery, and any other choice does nothing.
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
        // At most 9 images: when 9 are already picked, a toast is shown and the camera does not
        // open.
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
            // Passes the images already picked so the gallery can show them as selected.
            openGallery(getSelectedImageModels(mImageList));
        }
    }

    /**
     * Validates input for the current type. It returns false right after showing a toast or
     * dialog, and true when the type has no rule that fails.
     */
    private boolean checkParams() {
        if (createType == TYPE_NOTICE) {
            if (isEmptyText(mEtTitle)) {
                MyToastUtils.showToast(R.string.enter_title);
                return false;
            } else {
                boolean b = EditTextManager.checkText(this, mEtTitle.getText().toString());
                if (!b) return false;
            }
        }
        // For either question type with the emergency toggle on, the rule must be loaded and its
        // cost must not exceed the user's points; cost 20 with 15 points, for example, shows the
        // dialog and returns false.
        if (TYPE_QUESTION_QUICK == createType || TYPE_QUESTION == createType) {
            if (mIvEmergencyToggle.isSelected()) {
                if (mBonusData == null) {
                    Utils.showPointsNotEnoughDialog(this);
                    return false;
                }
                int bonusCost = mBonusData.getBonusCost();
                int bonusPoint = mBonusData.getBonusPoint();
                if (bonusCost > bonusPoint) {
                    Utils.showPointsNotEnoughDialog(this);
                    return false;
                }
            }

            // A question needs text or at least one audio clip; any text given must pass
            // EditTextManager.checkText.
            if (isEmptyText(mEtContent) && mAudioList.isEmpty()) {
                MyToastUtils.showToast("请输入内容或语音");
                return false;
            } else {
                if (!isEmptyText(mEtContent)) {
                    boolean b = EditTextManager.checkText(this, mEtContent.getText().toString());
                    if (!b) return false;
                }
            }
        }
        if (createType == TYPE_NOTE) {
            boolean content_isEmpty = isEmptyText(mEtContent);
            boolean image_isEmpty = mImageList.size() < 1;
            boolean audio_isEmpty = mAudioList.size() < 1;
            // A personal log may have no text when it has at least one image or audio clip.
            if (content_isEmpty) {
                if (audio_isEmpty && image_isEmpty) {
                    MyToastUtils.showToast("发布内容为空");
                    return false;
                }
            } else {
                boolean b = EditTextManager.checkText(this, mEtTitle.getText().toString());
                if (!b) {
                    MyToastUtils.showToast("请输入合法字符");
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Maps createType to a create request: news and local features share createNews, and the two
     * question types differ only in the argument passed to createQuestion.
     */
    private void submit(int requestId) {
        if (createType == TYPE_QUESTION) {
            createQuestion(0);
        } else if (createType == TYPE_NOTICE) {
            createNotice();
        } else if (createType == TYPE_NEWS) {
            createNews();
        } else if (createType == TYPE_LOCAL_FEATURES) {
            createNews();
        } else if (createType == TYPE_NOTE) {
            createNote();
        } else if (createType == TYPE_QUESTION_QUICK) {
            createQuestion(1);
        }
    }

    private void createQuestion(int questionType) {

    }

    /**
     * Sends the notice with mAttachments as filled by the upload callbacks. On success it shows a
     * toast, returns RESULT_OK and finishes; loading is closed in afterRequest and in the failure
     * callback.
     */
    private void createNotice() {
        GroupInfoCreateParam param = new GroupInfoCreateParam(myPrefs.sessionId().get());
        param.setGroupId(groupId);
        param.setContent(mEtContent.getText().toString());
        param.setAttachments(mAttachments);
        param.setTitle(mEtTitle.getText().toString());

        mGroupInfoCall = userBiz.groupInfoSave(param);
        MyCallback<GroupInfoCreateResult> cb = new MyCallback<GroupInfoCreateResult>(this, mGroupInfoCall) {

            @Override
            public void onFailureRequest(Call<GroupInfoCreateResult> call, Throwable t) {
                closeLoading();
            }

            @Override
            public void onSuccessRequest(GroupInfoCreateResult result) {

                MyToastUtils.showToast("成功创建公告");
                setResult(Activity.RESULT_OK);
                finish();
            }

            @Override
            public void afterRequest() {
                closeLoading();
            }
        };
        mGroupInfoCall.enqueue(cb);
    }

    /**
     * Shared by TYPE_NEWS and TYPE_LOCAL_FEATURES. The phone field is visible only for local
     * features but is read here for both.
     */
    private void createNews() {
        int cl = 0;
        if (mCurrNewsType != null) {
            cl = mCurrNewsType.getClassification();
        }
        String title = mEtTitle.getText().toString();
        String content = mEtContent.getText().toString();
        // Attachments are rebuilt from the image and audio lists, whose URLs were set by upload.
        List<Attachment> attachments = new ArrayList<>();
        syncAttachments(attachments);
        NewsCreateParam param = new NewsCreateParam(myPrefs.sessionId().get());
        param.setSessionId(myPrefs.sessionId().get());
        param.setTitle(title);
        param.setClassification(cl);
        param.setAction(action);
        param.setCellPhone(mEtPhone.getText().toString());
        param.setContent(content);
        param.setAttachments(attachments);
        Call<StatusResult> createNewsCall = userBiz.infoSaveInfo(param);
        MyCallback<StatusResult> myCallback = new MyCallback<StatusResult>(this, createNewsCall) {
            @Override
            public void onSuccessRequest(StatusResult result) {
                MyToastUtils.showToast("发布资讯成功");
            }

            @Override
            public void afterRequest() {
                closeLoading();
                // RESULT_OK and finish are done in afterRequest, not in the success callback.
                setResult(Activity.RESULT_OK);
                finish();

            }

            @Override
            public void onFailureRequest(Call<StatusResult> call, Throwable t) {
                closeLoading();

            }
        };
        createNewsCall.enqueue(myCallback);
    }

    /**
     * Sends a personal log entry for the activity id, with its attachments and open flag.
     */
    private void createNote() {
        EventLogCreateParam param = new EventLogCreateParam(myPrefs.sessionId().get());
        param.setContent(mEtContent.getText().toString());
        param.setActivityId(id);
        List<Attachment> attachments = new ArrayList<>();
        syncAttachments(attachments);
        param.setAttachments(attachments);
        param.setOpen(mOpenView.isSelected() ? 1 : 0);
        Call<StatusResult> createNoticeCall = userBiz.activityAddLog(param);
        MyCallback<StatusResult> cb = new MyCallback<StatusResult>(this, createNoticeCall) {
            @Override
            public void onSuccessRequest(StatusResult result) {
                // Guarded so a screen already finishing neither shows the toast nor posts the
                // event.
                if (!isFinishing()) {
                    MyToastUtils.showToast("发表活动记录成功");
                    DataBeanGroupEventLogPosted event = new DataBeanGroupEventLogPosted();
                    // Posted as a sticky event, so a subscriber that registers after this screen
                    // closes still receives it.
                    EventBus.getDefault().postSticky(event);
                    finish();
                }
            }

            @Override
            public void afterRequest() {
                closeLoading();
            }


            @Override
            public void onFailureRequest(Call<StatusResult> call, Throwable t) {
                closeLoading();
            }
        };
        createNoticeCall.enqueue(cb);
    }

    /**
     * 重新装载附件
     */
    private void syncAttachments(List<Attachment> attachments) {
        if (mImageList.size() > 0) {
            for (int i = 0; i < mImageList.size(); i++) {
                FileBean file = mImageList.get(i);
                ImageInfo info = getImageInfo(file.getFilePath());
                Attachment attachment = new Attachment();
                attachment.setUrl(file.getUrl());
                if (info != null) {
                    attachment.setTall(info.getHeight() + "");
                    attachment.setWide(info.getWidth() + "");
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
     * Reads only the image header: with inJustDecodeBounds no bitmap is allocated, yet outWidth
     * and outHeight are filled, for example 1080 and 1920. Returns null for an empty path or a
     * file that does not exist.
     */
    private ImageInfo getImageInfo(String filePath) {
        ImageInfo info = null;
        if (!TextUtils.isEmpty(filePath)) {
            File file = new File(filePath);
            if (file.exists()) {
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inJustDecodeBounds = true;
                BitmapFactory.decodeFile(filePath, options);
                info = new ImageInfo();
                info.setHeight(options.outHeight);
                info.setWidth(options.outWidth);
            }
        }

        return info;
    }

    /**
     * Posts one file. On success it stores the first returned URL in that FileBean, marks it
     * uploaded and adds an attachment. It then starts the next upload from inside the callback, so
     * uploads run one after another, and the last one calls submit.
     */
    private void upload(RequestParams params, final List<FileBean> reqList, final int index) {
        // Created on first use and reused by every upload in the chain.
        if (mHttpUtils == null) {
            mHttpUtils = new HttpUtils();
        }
        mHttpUtils.send(HttpRequest.HttpMethod.POST, "http://backend.example:8080/backend/util/upload", params, new RequestCallBack<String>() {
            @Override
            public void onFailure(HttpException e, String msg) {
                // A failed upload hides the dialog and ends the chain; no later upload or submit
                // starts from here.
                e.printStackTrace();
                hideDialog();
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {

                UpFile bean = JsonParser.getJson(responseInfo.result.toString(), UpFile.class);
                // Any status other than 1 takes the else branch, which closes loading and shows a
                // failure toast unless the screen is finishing.
                if (bean.getStatus() == 1) {
                    List<String> resUrls = null;
                    if (bean.getData() != null) {
                        resUrls = bean.getData().getFileNames();
                    }
                    if (resUrls != null && resUrls.size() > 0 && reqList != null) {
                        // Only the first returned file name is used for this file.
                        String url = resUrls.get(0);
                        FileBean b = reqList.get(index);
                        b.setUrl(url);
                        b.setUpload(true);
                        // The list is identified by reference, not by content, to decide whether
                        // images or audio are uploading.
                        if (mImageList == reqList) {
                            mImageAdapter.refresh(reqList);
                            Attachment attachment = new Attachment();
                            attachment.setType(0);
                            attachment.setUrl(url);
                            mAttachments.add(attachment);
                            // When every image is flagged uploaded, the index goes back to 0 and
                            // audio starts at clip 0, or submit runs if there is no audio. With 3
                            // images, this happens after the third success.
                            if (isUploadedAll(reqList)) {
                                mCurrentUploadIndex = 0;
                                if (mAudioList.size() > 0) {
                                    FileBean voiceFile = mAudioList.get(mCurrentUploadIndex);
                                    upload(getRequestParams(voiceFile), mAudioList, mCurrentUploadIndex);
                                } else {
                                    //发送
                                    submit(0);
                                }
                            } else {
                                // Otherwise the chain moves on to the next position; for example,
                                // a success at index 1 starts the upload at index 2.
                                mCurrentUploadIndex++;
                                upload(getRequestParams(reqList.get(mCurrentUploadIndex)), reqList, mCurrentUploadIndex);
                            }

                        } else if (mAudioList == reqList) {
                            Attachment attachment = new Attachment();
                            attachment.setType(1);
                            attachment.setUrl(url);
                            attachment.setSeconds(b.getSeconds());
                            mAttachments.add(attachment);
                            // The audio list is last, so once it is fully uploaded the post is
                            // submitted.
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
     * Shows the voice grid only when clips exist. It creates the audio adapter once and finds it
     * again through getAdapter, so later calls only refresh it.
     */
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
                    // Guards the position against a list that shrank before the tap arrived.
                    if (mAudioList.size() > position) {
                        FileBean b = mAudioList.get(position);
                        String path = b.getFilePath();
                        startPlaying(path, position);
                    }

                }

                @Override
                public void onRemove(int position) {
                    // Removes the clip from the list that will be uploaded, then calls this method
                    // again so the grid hides when the last clip is gone.
                    mAudioList.remove(position);
                    setAudioData();
                }
            });
            mGvVoices.setAdapter(mAudioAdapter);
        } else {
            mAudioAdapter.refresh(mAudioList);
        }
    }

    /**
     * Builds a single-column picker over mNewsTypeList; a selection stores the chosen type for
     * createNews and shows its name.
     */
    private void initOptionPicker() {
        pvOptions = new OptionsPickerView.Builder(this, new OptionsPickerView.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int options2, int options3, View v) {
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
                .setCancelColor(getResources().getColor(R.color.colorPrimary))
                .setSubmitColor(getResources().getColor(R.color.colorPrimary))
                .setTextColorCenter(0xFF333333)
                .isCenterLabel(false)
                .setLabels("", "", "")
                .setBackgroundId(0x7a333333)
                .build();
        pvOptions.setPicker(mNewsTypeList);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // With RESULT_OK, request 5 passes the captured photo to updateCameraImage and the group
        // request goes to updateGroup. The gallery result is matched by result code 2 and request
        // code 2 and capped at 9 images.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 5:
                    updateCameraImage(mImageList);
                    break;
                case REQUEST_CODE_SELECT_GROUP:
                    updateGroup(data);
                    break;
                default:
                    break;
            }
        } else if (resultCode == 2 && requestCode == 2) {
            updateImage(getImagesFromGallery(data), mImageList, 9);
        }

        // The base class also receives every result after the handling above.
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Reads the group stored under "k_group"; a missing extra or an object of another type leaves
     * groupId and the label unchanged.
     */
    private void updateGroup(Intent data) {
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
     * Creates the question adapter once and attaches it to the list only if it is not attached
     * yet. The click listener captures the list passed in this call, so positions are read from
     * that list.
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
                // Opens the details screen for the tapped question, using its group id and
                // question id.
                QuestionBean bean = list.get(position);
                GroupQuestionDetailsActivity_.intent(GroupNoticeCreateActivity.this).groupId(bean.getGroupId()).questionId(bean.getId()).start();
            }
        });
    }

    @Override
    public void onPlayCompletion(final int position) {
        super.onPlayCompletion(position);
        // Stops the playing animation for the finished clip; the adapter exists only once
        // setAudioData has run.
        if (mAudioAdapter != null) {
            mAudioAdapter.stopPlayAnim(position);
        }
    }

    /**
     * 仅当此Activity是栈中最后一个时才结束
     */
    @Subscribe(priority = 80, threadMode = ThreadMode.MAIN)
    public void onMessageReceiveEvent(DataBeanCloseTopScreen dataBean) {
        // Compared by identity, so only the screen that ActivityCollector reports as the last one
        // answers with RESULT_OK and finishes.
        Activity activity = ActivityCollector.getLast();
        if (activity == this) {
            setResult(Activity.RESULT_OK);
            finish();
        }
    }
}
