/*
 * Shows one survey or vote, lets the user pick options and submit a vote, and lets them collect,
 * uncollect or delete the survey. Each resume reloads the data. If a group id was passed, the
 * group's owner is fetched first, and only then the survey itself. setData fills the header, the
 * option list and the submit button, and decides whether options are editable. Votes, collect
 * changes and deletes go back to the server and then reload or close the screen. How the screen
 * reports results to its caller depends on surveyType: NORMAL_SURVEY, GROUP_SURVEY and
 * RURAL_SURVEY each put different extras on the launching Intent.
 */
package com.renrevia.app.folk.common.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.text.Html;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.renrevia.app.folk.common.R;
import com.renrevia.app.folk.common.adapter.SimpleSurveyOptionListAdapter;
import com.renrevia.app.folk.common.bean.BaseData;
import com.renrevia.app.folk.common.bean.SubmitQuestionBean;
import com.renrevia.app.folk.common.bean.contacts.GroupDetailBean;
import com.renrevia.app.folk.common.bean.eventBus.DataBeanCloseTopScreen;
import com.renrevia.app.folk.common.bean.group.vote.SurveyObject;
import com.renrevia.app.folk.common.bean.group.vote.VoteOption;
import com.renrevia.app.folk.common.bean.moment.MomentOption;
import com.renrevia.app.folk.common.common.GlobalDataSet;
import com.renrevia.app.folk.common.common.OnDataCallback;
import com.renrevia.app.folk.common.net.MyCallback;
import com.renrevia.app.folk.common.net.param.SessionAndIdParam;
import com.renrevia.app.folk.common.net.param.SubmitSurveyParam;
import com.renrevia.app.folk.common.net.param.vote.SurveyCollectParam;
import com.renrevia.app.folk.common.net.param.vote.SurveyParam;
import com.renrevia.app.folk.common.net.result.BaseResult;
import com.renrevia.app.folk.common.net.result.EmptyResult;
import com.renrevia.app.folk.common.net.result.GroupDetailResult;
import com.renrevia.app.folk.common.net.result.StatusResult;
import com.renrevia.app.folk.common.net.result.group.vote.SurveyResult;
import com.renrevia.app.folk.common.utils.ActivityCollector;
import com.renrevia.app.folk.common.utils.CommonUtil;
import com.renrevia.app.folk.common.utils.MyToastUtils;
import com.renrevia.app.folk.common.utils.Utils;

import java.util.ArrayList;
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

/**
 * @Description: 问卷/投票详情
 */
@EActivity(resName = "activity_group_vote_details")
public class GroupSurveyDetailsActivity extends BaseDetailsActivity {
    /**
     * Modes passed in through the surveyType extra. They choose what back() hands back to the
     * caller: 0 normal, 1 group, 2 rural.
     */
    public static final int NORMAL_SURVEY = 0;
    public static final int GROUP_SURVEY = NORMAL_SURVEY + 1;
    public static final int RURAL_SURVEY = GROUP_SURVEY + 1;
    /**
     * Cap used only for the "at most N" option mode in updateOptionsStatus.
     */
    private final static int MAX_SELECT_OPTION_COUNT = 2;

    @Extra
    int surveyType = NORMAL_SURVEY;
    /**
     * When this is above zero, loadData first looks up the group owner before fetching the survey.
     */
    @Extra
    long groupId;
    @Extra
    long surveyId;

    @ViewById(resName = "parent")
    RelativeLayout mParent;
    @ViewById(resName = "iv_image")
    ImageView mIvImage;
    @ViewById(resName = "tv_name")
    TextView tvName;
    @ViewById(resName = "tv_time")
    TextView tvTime;
    @ViewById(resName = "tv_from")
    TextView tvFrom;

    @ViewById(resName = "lv_options")
    ListView mLvOptions;

    @ViewById(resName = "submitView")
    View mSubmitView;
    @ViewById(resName = "tv_submit")
    TextView mTvSubmit;
    @ViewById(resName = "tv_title")
    TextView mTvTitle;
    /**
     * Color given to CommonUtil.getColorText for the survey type text that is appended to the
     * title.
     */
    private String mContentColor = "#4C9FFF";

    private SurveyObject mSurveyObject;
    private Call<SurveyResult> mCall;
    private Call<BaseResult<BaseData>> mSubmitCall;
    private SimpleSurveyOptionListAdapter mAdapter;
    private DisplayMetrics mDisplayMetrics;

    /**
     * Padding in dp around the option list while voting is open. onInit turns it into pixels and
     * stores them in mPadding.
     */
    private int mPaddingUnit = 5;
    private int mPadding;
    private List<VoteOption> mOptions;
    /**
     * Owner id of the group from loadGroupDetails. It stays at its previous value, initially 0,
     * when the group lookup fails or groupId is not positive. It is passed to the options dialog.
     */
    long groupUserId;
    /**
     * Set after a successful vote or collect change. In GROUP_SURVEY mode it goes back to the
     * caller as "object_change".
     */
    private volatile boolean dataChange = false;

    @AfterViews
    void onInit() {
        // Registration here is paired with unregister in onDestroy, so DataBeanCloseTopScreen
        // events reach only live screens.
        EventBus.getDefault().register(this);
        mTvSubmit.setText(R.string.group_vote);
        mDisplayMetrics = getResources().getDisplayMetrics();
        // Converts dp to pixels. For example, 5 dp on a density of 2.0 gives 10 px.
        mPadding = (int) (mPaddingUnit * mDisplayMetrics.density);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Data reloads on every resume, not only the first time, so returning from another screen
        // shows fresh vote counts and collect state.
        showLoading("");
        loadData();
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        // Cancelling the pending survey fetch keeps its callback from updating views of a
        // destroyed activity.
        if (mCall != null && !mCall.isCanceled()) {
            mCall.cancel();
        }
        super.onDestroy();
    }

    /**
     * Entry point for every reload, used by onResume and after a vote or collect change.
     */
    private void loadData() {
        if (groupId > 0) {
            loadGroupDetails();
        } else {
            loadSurveyDetails();
        }
    }

    private void loadGroupDetails() {
        // Fetches the group detail only to read its owner id.
        Call<GroupDetailResult> call = userBiz.groupDetail(new SessionAndIdParam(groupId, myPrefs.sessionId().get()));
        call.enqueue(new MyCallback<GroupDetailResult>(this, call) {
            @Override
            public void afterRequest() {

            }

            @Override
            public void onSuccessRequest(GroupDetailResult result) {
                if (result.getData() != null) {
                    GroupDetailBean.ObjectBean obj = result.getData().getObject();
                    if (obj != null) {
                        groupUserId = obj.getUserId();
                    }
                }
                // Whether or not the owner id was found, the survey still loads next.
                loadSurveyDetails();
            }

            @Override
            public void onFailureRequest(Call<GroupDetailResult> call, Throwable t) {
                // A failed group lookup does not block the survey. groupUserId just keeps its old
                // value.
                loadSurveyDetails();
            }
        });
    }

    private void loadSurveyDetails() {
        // The survey id is given both to the constructor and to setSurveyId.
        SurveyParam param = new SurveyParam(myPrefs.sessionId().get(), surveyId);
        param.setSurveyId(surveyId);
        mCall = userBiz.surveyFindOne(param);
        mCall.enqueue(new MyCallback<SurveyResult>(this, mCall) {
            @Override
            public void afterRequest() {
                closeLoading();
            }

            @Override
            public void onFailureRequest(Call<SurveyResult> call, Throwable t) {
                showLoading("");
            }

            @Override
            public void onSuccessRequest(SurveyResult result) {
                // Status 1100 is handled apart from normal data: the server message appears in an
                // alert, and confirming it closes the screen with the deleted result from
                // onRemoveCallback.
                if (result.getStatus() == 1100) {
                    showError(mParent, result.getStatus());
                    String content = result.getMsg();
                    showAlertDialog(content, new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            onRemoveCallback();
                        }
                    });
                } else {
                    SurveyObject obj = null;
                    if (result.getData() != null) {
                        obj = result.getData().getObject();
                    }
                    // A missing data object or survey object falls to setError instead of filling
                    // the views.
                    if (obj != null) {
                        setData(obj);
                    } else {
                        setError();
                    }
                }

            }
        });
    }

    @Override
    public void back() {
        // NORMAL_SURVEY returns the id and the collected flag. The flag is 0 when no survey has
        // loaded yet.
        if (surveyType == NORMAL_SURVEY) {
            int isCollected = mSurveyObject != null ? mSurveyObject.getCollected() : 0;
            Intent data = getIntent();
            data.putExtra("id", surveyId);
            data.putExtra("k_collected", isCollected);
            setResult(RESULT_OK, data);
            finish();
        } else if (surveyType == GROUP_SURVEY) {
            // GROUP_SURVEY returns the whole survey plus the dataChange flag.
            onChangeCallback();
        } else if (surveyType == RURAL_SURVEY) {
            // RURAL_SURVEY just closes. Any other surveyType value leaves back() doing nothing.
            finish();
        }

    }

    /**
     * Fills every view from one survey. On a reload the existing adapter is reused instead of
     * building a new one.
     */
    private void setData(SurveyObject survey) {
        mSurveyObject = survey;
        // The title and the colored type description are put together as one string, then parsed
        // by Html.fromHtml so the type text is rendered with its color.
        StringBuilder titleBuilder = new StringBuilder(survey.getTitle());
        String typeStr = CommonUtil.getColorText(survey.getTypeDesc(), mContentColor);
        titleBuilder.append(typeStr);
        tvName.setText(Html.fromHtml(titleBuilder.toString()));
        tvTime.setText("结束时间：" + survey.getCutoffAt());
        tvFrom.setText(survey.getGroupName());
        mOptions = survey.getOptions();
        // canVote is captured once per load. The item click listener below uses this value until
        // the next setData replaces the listener.
        final boolean canVote = canVote(survey);
        // The open-voting look is a rounded gray background with padding. Closed surveys show the
        // list flat.
        if (canVote) {
            mLvOptions.setBackgroundResource(R.drawable.bg_round_f7f7f7);
            mLvOptions.setPadding(mPadding, mPadding, mPadding, mPadding);
        } else {
            mLvOptions.setBackgroundResource(0);
            mLvOptions.setPadding(0, 0, 0, 0);
        }

        mTvSubmit.setText(getSubmitText(survey.getStatus(), survey.getVoted()));
        // Status 1 means the survey has ended, and the button is shown but not clickable.
        // Otherwise voted == 1 gives a disabled "voted" button, and anything else a clickable vote
        // button.
        boolean isOver = survey.getStatus() == 1;
        if (isOver) { //已结束
            mTvSubmit.setBackgroundResource(R.drawable.submit_btn_selected);
            mSubmitView.setVisibility(View.VISIBLE);
            mTvSubmit.setClickable(false);
        } else {
            boolean isVote = survey.getVoted() == 1;
            if (isVote) {
                mSubmitView.setVisibility(View.VISIBLE);
                mTvSubmit.setClickable(false);
                mTvSubmit.setBackgroundResource(R.drawable.submit_btn_voted);
            } else {
                mSubmitView.setVisibility(View.VISIBLE);
                mTvSubmit.setClickable(true);
                mTvSubmit.setBackgroundResource(R.drawable.submit_btn_normal);
            }
        }

        // On the first load the ListView has no adapter, so one is created. Later loads only
        // update visibility and data.
        mAdapter = (SimpleSurveyOptionListAdapter) mLvOptions.getAdapter();
        boolean showVoteNumber = false;
        if (mSurveyObject != null) {
            // Vote counts show once the user has voted or the survey has ended.
            showVoteNumber = mSurveyObject.getVoted() == 1 || isOver;
        }
        if (mAdapter == null) {
            mAdapter = new SimpleSurveyOptionListAdapter(this, mOptions);
            mAdapter.setType(mSurveyObject != null ? mSurveyObject.getType() : 0);
            mAdapter.setVoteNumberVisibility(showVoteNumber);
            mLvOptions.setAdapter(mAdapter);
        } else {
            mAdapter.setVoteNumberVisibility(showVoteNumber);
            mAdapter.refresh(survey.getOptions());
        }
        // Sets the edit, icon and background flags from canVote on every load, including the
        // first.
        refresh(survey, survey.getOptions());
        mLvOptions.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                if (canVote && mOptions != null) {
                    updateOptionsStatus(survey, mOptions, i);
                }
            }
        });
        // An empty or null image URL hides the image. Otherwise Glide loads it with the same
        // placeholder for loading and for errors.
        if (TextUtils.isEmpty(survey.getImg())) {
            mIvImage.setVisibility(View.GONE);
        } else {
            mIvImage.setVisibility(View.VISIBLE);
            Glide.with(this)
                    .load(survey.getImg())
                    .placeholder(R.drawable.ic_placeholder_1)
                    .error(R.drawable.ic_placeholder_1)
                    .into(mIvImage);
        }
    }

    /**
     * Changes selection flags in place for a click on index selected, then redraws. Radio mode
     * selects the clicked option and clears every other one, so clicking a selected option keeps
     * it selected. Multiple choice toggles only the clicked option. Limited mode always allows
     * deselecting, but selects only while canSelect allows it. If no mode matches, nothing
     * changes.
     */
    private void updateOptionsStatus(SurveyObject bean, List<VoteOption> options, int selected) {
        for (int i = 0; i < options.size(); i++) {
            VoteOption option = options.get(i);
            if (i == selected) {
                if (bean.isRadio()) {//单选
                    options.get(i).setSelected(true);
                } else if (bean.isMultipleChoice()) {//多选
                    options.get(i).setSelected(!option.isSelected());
                } else if (bean.isMultipleChoiceLimit()) {//最多选2项
                    if (option.isSelected()) {
                        options.get(i).setSelected(!option.isSelected());
                    } else {
                        // With a cap of 2 and two options already selected, canSelect returns
                        // false, the toast shows, and the third option stays unselected.
                        if (canSelect(options, MAX_SELECT_OPTION_COUNT)) {
                            options.get(i).setSelected(!option.isSelected());
                        } else {
                            MyToastUtils.showToast("最多可选" + MAX_SELECT_OPTION_COUNT + "项");
                        }
                    }
                }
            } else {
                if (bean.isRadio()) {//单选
                    options.get(i).setSelected(false);
                }
            }
        }
        refresh(bean, options);
    }

    /**
     * Calls canVote three times on the same survey. Editable surveys get icons and no background.
     * Read-only ones get the reverse.
     */
    private void refresh(SurveyObject bean, List<VoteOption> options) {
        mAdapter.setNeedBackground(!canVote(bean));
        mAdapter.setShowOptionIcon(canVote(bean));
        mAdapter.setEdit(canVote(bean));
        mAdapter.setType(bean.getType());
        mAdapter.refresh(options);
    }

    /**
     * Returns false as soon as the running count of selected options reaches maxCount. For
     * example, with maxCount 2 and selections [true, false, true], the count hits 2 at the third
     * item and the method returns false. With only one selected it returns true. With maxCount 0
     * the first item already returns false, and an empty list returns true.
     */
    private boolean canSelect(List<VoteOption> options, int maxCount) {
        int count = 0;
        for (VoteOption option : options) {
            if (option.isSelected()) {
                count++;
            }
            if (count >= maxCount) {
                return false;
            }
        }
        return true;
    }

    /**
     * Voting is allowed only for a loaded survey whose status is 0 and which the user has not
     * voted on.
     */
    private boolean canVote(SurveyObject b) {
        return b != null && b.getStatus() == 0 && !b.isVoted();
    }

    private String getStatusText(int status) {
        return status == 0 ? "进行中" : "已结束";
    }

    private String getSubmitText(int status, int voted) {
        return status == 0 ? (voted == 0 ? "投票" : "已投票") : "已结束";
    }

    private String getTypeText(int type) {
        return type == 1 ? "（单选）" : (type == 2 ? "（多选）" : "（最多选两项）");
    }

    /**
     * Builds a request with one question entry: the survey id and the ids of the options that are
     * currently selected. Both ids are narrowed from long to int.
     */
    private void submitData(SurveyObject surveyObject) {
        List<SubmitQuestionBean> list = new ArrayList<>();
        SubmitQuestionBean mBean = new SubmitQuestionBean();
        mBean.setId((int) surveyObject.getId());
        mBean.setOptions(getOptionBeans(getSelectedOptions(surveyObject.getOptions())));
        list.add(mBean);

        SubmitSurveyParam param = new SubmitSurveyParam(myPrefs.sessionId().get(), list);
        mSubmitCall = userBiz.surveyVoteSubmit(param);
        mSubmitCall.enqueue(new MyCallback<BaseResult<BaseData>>(this, mSubmitCall) {
            @Override
            public void afterRequest() {
                // Skips closing the loading view when the activity is already finishing.
                if (!isFinishing()) {
                    closeLoading();
                }
            }

            @Override
            public void onFailureRequest(Call<BaseResult<BaseData>> call, Throwable t) {
                if (!isFinishing()) {
                    closeLoading();
                }
                Utils.showErrorToast(t);
            }

            @Override
            public void onSuccessRequest(BaseResult<BaseData> result) {
                // Nothing is shown when the response has no data.
                if (result.getData() != null) {
                    if (result.getStatus() == 1) {
                        // A non-zero points change shows the points dialog instead of the plain
                        // success toast.
                        if (result.getData().getBonusExchange() != null && result.getData().getBonusExchange().getChange() != 0) {
                            Utils.showPointsChangeDialogByDataResult(GroupSurveyDetailsActivity.this, result.getData(), false);
                        } else {
                            MyToastUtils.showToast("投票成功");
                        }
                        mTvSubmit.setText("已投票");
                        // Marks the change for the caller and reloads, so the button and vote
                        // counts come from the server.
                        dataChange = true;
                        loadData();
                    } else {
                        MyToastUtils.showToast("投票失败");
                    }
                }
            }
        });
    }

    /**
     * Keeps the original order of the options and returns an empty list when nothing is selected.
     */
    private List<VoteOption> getSelectedOptions(List<VoteOption> options) {
        List<VoteOption> list = new ArrayList<>();
        for (int i = 0; i < options.size(); i++) {
            VoteOption option = options.get(i);
            if (option.isSelected()) {
                list.add(options.get(i));
            }
        }
        return list;
    }

    /**
     * A null input gives an empty list.
     */
    private List<SubmitQuestionBean.OptionsBean> getOptionBeans(List<VoteOption> options) {
        List<SubmitQuestionBean.OptionsBean> list = new ArrayList<>();
        if (options != null) {
            for (VoteOption option : options) {
                SubmitQuestionBean.OptionsBean bean = new SubmitQuestionBean.OptionsBean((int) option.getId());
                list.add(bean);
            }
        }
        return list;
    }

    private void setError() {

    }

    /**
     * Deletes the survey on the server. It is called only after the user confirms in the delete
     * dialog.
     */
    public void deleteVote() {
        showLoading("正在删除");
        SurveyParam param = new SurveyParam(myPrefs.sessionId().get(), surveyId);
        Call<StatusResult> call = userBiz.surveyDelete(param);
        call.enqueue(new MyCallback<StatusResult>(this, call) {
            @Override
            public void afterRequest() {

            }

            @Override
            public void onFailureRequest(Call<StatusResult> call, Throwable t) {
                closeLoading();
                MyToastUtils.showToast("删除失败");
            }

            @Override
            public void onSuccessRequest(StatusResult result) {
                closeLoading();
                MyToastUtils.showToast("删除成功");
                //更新本地删除缓存
                GlobalDataSet.insertRemovedVotetId(surveyId);
                onRemoveCallback();
            }
        });
    }

    /**
     * value 1 collects the survey and 0 uncollects it. After success the data reloads, so
     * getCollected and the options dialog match the server.
     */
    private void toggleCollectVote(final int value) {
        SurveyCollectParam param = new SurveyCollectParam(myPrefs.sessionId().get());
        param.setValue(value);
        param.setSurveyId(surveyId);
        Call<EmptyResult> call = userBiz.surveyCollected(param);
        call.enqueue(new MyCallback<EmptyResult>(this, call) {
            @Override
            public void afterRequest() {

            }

            @Override
            public void onFailureRequest(Call<EmptyResult> call, Throwable t) {
                Utils.showErrorToast(t);
            }

            @Override
            public void onSuccessRequest(EmptyResult result) {
                if (value == 1) {
                    MyToastUtils.showToast("收藏成功");
                } else {
                    MyToastUtils.showToast("取消收藏");
                }
                dataChange = true;
                loadData();
            }
        });
    }


    /**
     * Both the submit button and the title bar's right icon come here. Each action needs a loaded
     * survey.
     */
    @Click(resName = {"tv_submit", "iv_right_title"})
    void onClickView(View view) {
        int id = view.getId();
        if (id == R.id.tv_submit) {//投票
            if (mSurveyObject != null) {
                // A vote is sent only when at least one option is selected.
                if (checkParams()) {
                    showLoading("");
                    submitData(mSurveyObject);
                } else {
                    MyToastUtils.showToast("请选择投票选项");
                }
            }
        } else if (id == R.id.iv_right_title && mSurveyObject != null) {
            // The dialog gets the group owner id, the survey creator id and the collected state.
            // These presumably decide which actions it offers.
            showVoteOptionsDialog(groupUserId, mSurveyObject.getUserId(), mSurveyObject.getCollected() != 0, new OptionCallback() {
                @Override
                public void onCallback(int position, MomentOption item) {
                    MomentOption.OptionType optionType = item.getOptionType();
                    if (MomentOption.OptionType.Delete == optionType) {//删除
                        // Deleting goes through a confirmation dialog before deleteVote runs.
                        showDeleteDialog(surveyId, 0, new OnDataCallback<Long>() {
                            @Override
                            public void onDelete(Long surveyId) {
                                deleteVote();
                            }
                        });
                    } else if (MomentOption.OptionType.Uncollected == optionType) {//取消收藏
                        toggleCollectVote(0);
                    } else if (MomentOption.OptionType.Collect == optionType) {//收藏
                        toggleCollectVote(1);
                    }
                }
            });
        }
    }

    /**
     * Counts the selected entries in mOptions. A null or empty list counts as zero, so it returns
     * false.
     */
    private boolean checkParams() {
        int count = 0;
        if (mOptions != null) {
            for (int i = 0; i < mOptions.size(); i++) {
                if (mOptions.get(i).isSelected()) {
                    count++;
                }
            }
        }
        return count > 0;
    }

    /**
     * Any DataBeanCloseTopScreen finishes this screen, but only when it is the last activity in
     * ActivityCollector. Other instances further down the stack stay open.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, priority = 80)
    public void onMessageReceiveEvent(DataBeanCloseTopScreen dataBean) {
        Activity activity = ActivityCollector.getLast();
        if (activity == this) {
            finish();
        }
    }

    /**
     * Reuses the launching Intent as the result, so the caller's original extras come back with
     * the survey and the change flag.
     */
    private void onChangeCallback() {
        Intent data = getIntent();
        data.putExtra("OBJECT", mSurveyObject);
        data.putExtra("object_change", dataChange);
        setResult(RESULT_OK, data);
        finish();
    }

    /**
     * Same result shape as onChangeCallback, but with "object_deleted" set to true. It is used
     * after a delete and after the status 1100 alert.
     */
    private void onRemoveCallback() {
        Intent data = getIntent();
        data.putExtra("OBJECT", mSurveyObject);
        data.putExtra("object_deleted", true);
        setResult(RESULT_OK, data);
        finish();
    }
}
