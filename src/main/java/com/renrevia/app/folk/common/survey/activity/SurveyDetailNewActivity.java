/*
 * Shows one survey: it loads the questions, description and cutoff time, and lists them in a
 * RecyclerView under a description header. While the survey is open and not yet posted, the user
 * can submit answers. The getData callback fills the question list shared with the adapter and
 * toggles the submit bar. A submit click checks every question, submitData turns checked options
 * into request beans, and submitQuestion signs and sends them. A greenrobot EventBus close event
 * finishes the screen when it is topmost, and a successful submit posts a list refresh on a second
 * event bus.
 */
package com.renrevia.app.folk.common.survey.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.tencent.qcloud.uikit.business.chat.view.WrapContentLinearLayoutManager;
import com.renrevia.app.folk.common.R;
import com.renrevia.app.folk.common.bean.BaseData;
import com.renrevia.app.folk.common.bean.SubmitQuestionBean;
import com.renrevia.app.folk.common.bean.SurveyQuestionBean;
import com.renrevia.app.folk.common.bean.eventBus.DataBeanCloseTopScreen;
import com.renrevia.app.folk.common.net.MyCallback;
import com.renrevia.app.folk.common.net.param.SubmitSurveyParam;
import com.renrevia.app.folk.common.net.param.SurveyQuestionParam;
import com.renrevia.app.folk.common.net.result.BaseResult;
import com.renrevia.app.folk.common.net.result.SurveyQuestionResult;
import com.renrevia.app.folk.common.survey.adapter.SurveyDetailListAdapter;
import com.renrevia.app.folk.common.ui.activity.BaseSurveyActivity;
import com.renrevia.app.folk.common.utils.ActivityCollector;
import com.renrevia.app.folk.common.utils.DensityUtil;
import com.renrevia.app.folk.common.utils.MD5;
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

@EActivity
public class SurveyDetailNewActivity extends BaseSurveyActivity {

    /**
     * getTitle cuts titles longer than this to MAX_LEN - 1 characters plus "...".
     */
    private static final int MAX_LEN = 10;
    private static final CharSequence TITLE_PREFIX = "【问卷调查】";

    @Extra
    String title = "";

    /**
     * The same list object is passed to the adapter in onCreate. getData appends to it, and
     * submitData and the submit check read the user's choices from it.
     */
    List<SurveyQuestionBean.ListBean> questionList = new ArrayList<>();
    SurveyDetailListAdapter adapter;

    @Extra
    Long questionId;


    @ViewById(resName = "tv_question")
    TextView tv_question;

    @ViewById(resName = "tv_submit")
    TextView tv_submit;

    @ViewById(resName = "recyclerView")
    RecyclerView recyclerView;

    @ViewById(resName = "ll_parent")
    LinearLayout ll_parent;

    @ViewById(resName = "ll_submit")
    LinearLayout ll_submit;

    View mHeader;
    TextView tv_desc;

    int questionPosition = 0;
    private LayoutInflater mLayoutInflater;
    private int mNormalTextColor;
    private int mSelectedTextColor;
    /**
     * submitData rebuilds this just before submitQuestion reads it, so submitQuestion depends on
     * submitData having run first.
     */
    private List<SubmitQuestionBean> submitList;

    /**
     * The cutoff is in epoch milliseconds, as sent by the server. It stays 0 until getData
     * succeeds, so isOver reports true until then.
     */
    private long mCutoffAt;
    /**
     * This server flag is copied to the adapter. A value of 1 hides the submit bar in setData.
     */
    int posted;
    InputMethodManager inputManager;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_investigation_detail_new);
        // The @ViewById fields can be used here because the subclass generated by
        // AndroidAnnotations injects them when setContentView runs.
        tv_submit.setText("确定");
        mNormalTextColor = getResources().getColor(R.color.c666666);
        mSelectedTextColor = getResources().getColor(R.color.colorPrimary);

        // question and answer
        LinearLayoutManager layoutManager = new WrapContentLinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new SurveyDetailListAdapter(questionList);
        recyclerView.setAdapter(adapter);
        // initHeader has to run before the getData callback, which sets tv_desc and may hide
        // mHeader.
        initHeader();
        adapter.addHeaderView(mHeader);

        getData();
        inputManager = (InputMethodManager)this.getSystemService(Context.INPUT_METHOD_SERVICE);

    }

    private View initHeader() {
        // The header is inflated without a parent, so explicit layout params give it full width
        // and 5 dp margins on the left, right and top.
        mHeader = LayoutInflater.from(this).inflate(R.layout.item_survey_detail_header, null);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams
                .MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.leftMargin= DensityUtil.dip2px(5);
        layoutParams.rightMargin=DensityUtil.dip2px(5);
        layoutParams.topMargin=DensityUtil.dip2px(5);
        mHeader.setLayoutParams(layoutParams);
        tv_desc = (TextView) mHeader.findViewById(R.id.tv_desc);

        return mHeader;
    }

    /**
     * This runs during setContentView in onCreate, before any survey data arrives. mCutoffAt is
     * still 0 then, so isOver is true and the empty-answer toast is not reached. It also registers
     * for the close event that onDestroy unregisters.
     */
    @AfterViews
    void onInitViews() {
        EventBus.getDefault().register(this);
        mLayoutInflater = LayoutInflater.from(this);
        if(!isOver() && !isFinishedCurrent(questionList, questionPosition)) {
            MyToastUtils.showToast(getResources().getString(R.string.empty_answer));
        }
    }

    /**
     * Removes TITLE_PREFIX wherever it appears, then shortens long titles. A 12-character title
     * becomes its first 9 characters plus "...", while a 10-character title stays whole. A null
     * title is returned unchanged.
     */
    private String getTitle(String title) {
        if (title != null) {
            if (title.contains(TITLE_PREFIX)) {
                title = title.replace(TITLE_PREFIX, "");
            }
            if (title.length() > MAX_LEN) {
                title = title.substring(0, MAX_LEN - 1) + "...";
            }
        }
        return title;
    }

    void getData() {
        // The request sends the stored session id and the questionId extra.
        Call<SurveyQuestionResult> call = userBiz.surveyDetail(new SurveyQuestionParam(myPrefs
                .sessionId().get(), questionId));
        call.enqueue(new MyCallback<SurveyQuestionResult>(this, call) {
            @Override
            public void onSuccessRequest(SurveyQuestionResult result) {
                if (result != null && result.getStatus() == 1) {
                    mCutoffAt = result.getData().getCutoffAt();
                    // This appends rather than replaces, so a repeated request would duplicate the
                    // questions; onCreate issues it once.
                    questionList.addAll(result.getData().getList());
                    posted = result.getData().posted;
                    adapter.posted = posted;
                    // isOver is computed right after mCutoffAt is set, so the adapter gets a value
                    // based on the server's cutoff.
                    adapter.isOver = isOver();
                    setTitleText(result.getData().title);
                    tv_desc.setText(result.getData().brief);
                    // An empty or null brief hides the whole header.
                    if (TextUtils.isEmpty(result.getData().brief)) {
                        mHeader.setVisibility(View.GONE);
                    }
                    setData();
                }
                else {
                    // When the status is not 1, the page body is replaced by the error view. An
                    // alert shows the server message and closes the screen when clicked.
                    ll_parent.removeAllViews();
                    showError(ll_parent, result.getStatus());
                    String content = result.getMsg();
                    showAlertDialog(content, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            finish();
                        }
                    });
                }
            }

            @Override
            public void afterRequest() {
            }

            @Override
            public void onFailureRequest(Call<SurveyQuestionResult> call, Throwable t) {
            }
        });
    }


    private void setData() {
        // When the server sent no questions, nothing is refreshed and the submit bar keeps
        // whatever visibility it had.
        if (questionList == null || questionList.size() == 0) {
            return;
        }
        // Example: with the cutoff one hour ahead and posted 0, the bar is shown. A past cutoff or
        // posted 1 hides it.
        if (!isOver() && posted != 1) {
            ll_submit.setVisibility(View.VISIBLE);
        } else {
            ll_submit.setVisibility(View.GONE);
        }
        adapter
                .notifyDataSetChanged();

    }

    private void submitData() {
        submitList = new ArrayList<>();
        for (int i = 0; i < questionList.size(); i++) {
            // One bean is built per question, in list order. Each gets the question id and a new
            // options list, attached before the list is filled.
            SubmitQuestionBean questionebean = new SubmitQuestionBean();
            questionebean.setId(questionList.get(i).getId());
            List<SubmitQuestionBean.OptionsBean> optionsBeanList = new ArrayList<>();
            questionebean.setOptions(optionsBeanList);
            // Types 1 and 2 both collect the ids of checked options, and any other type is sent
            // with an empty options list. Every question also sends its free-text content.
            if (questionList.get(i).getType() == 1) {
                optionsBeanList.clear();
                for (int j = 0; j < questionList.get(i).getOptions().size(); j++) {
                    if (questionList.get(i).getOptions().get(j).isChecked()) {
                        int opID = questionList.get(i).getOptions().get(j).getId();
                        optionsBeanList.add(new SubmitQuestionBean.OptionsBean(opID));
                    }
                }

            } else if (questionList.get(i).getType() == 2) {
                optionsBeanList.clear();
                for (int j = 0; j < questionList.get(i).getOptions().size(); j++) {
                    if (questionList.get(i).getOptions().get(j).isChecked()) {
                        int opID = questionList.get(i).getOptions().get(j).getId();
                        optionsBeanList.add(new SubmitQuestionBean.OptionsBean(opID));
                    }
                }
            }
            questionebean.setOtherContent(questionList.get(i).getContent());
            submitList.add(questionebean);
        }
        submitQuestion();
    }

    void submitQuestion() {
        showLoading("正在提交...");
        SubmitSurveyParam param = new SubmitSurveyParam(myPrefs.sessionId().get(), submitList);
        // The signature is the MD5 of "questions=<JSON>&sessionId=<id>&timemills=<ms>". The JSON
        // uses SortField so its field order is fixed. The same timemills value goes into the
        // param, so the signature and the param share this one clock reading.
        long timemills = System.currentTimeMillis();
        String submitList_str = "questions=" + JSON.toJSONString(submitList, SerializerFeature
                .SortField)
                + "&sessionId=" + myPrefs.sessionId().get();
        String md5 = MD5.md5(submitList_str + "&timemills=" + timemills);
        param.sign = md5;
        param.timemills = timemills;
        Call<BaseResult<BaseData>> call = userBiz.surveySubmit(param);
        call.enqueue(new MyCallback<BaseResult<BaseData>>(this, call) {
            @Override
            public void onSuccessRequest(BaseResult<BaseData> result) {
                // The loading view is closed only while the activity is not finishing.
                if (!isFinishing()) {
                    closeLoading();
                }
                if (result != null && result.getStatus() == 1) {
                    // A nonzero points change passes the result data to the points dialog. A
                    // missing bonus record or a zero change passes null instead.
                    if (result.getData().getBonusExchange() != null && result.getData()
                            .getBonusExchange().getChange() != 0) {
                        Utils.showPointsChangeDialogSurveyByDataResult(SurveyDetailNewActivity
                                .this, result.getData(), true);
                    }
                    else {
                        Utils.showPointsChangeDialogSurveyByDataResult(SurveyDetailNewActivity
                                .this, null, true);
                    }
                    // This is posted on org.simple.eventbus, not greenrobot, under the tag
                    // survey_list_refresh with an empty payload.
                    org.simple.eventbus.EventBus.getDefault().post("", "survey_list_refresh");

                }
                else {
                    MyToastUtils.showToast(result.getMsg());
                }
            }

            @Override
            public void afterRequest() {

            }


            @Override
            public void onFailureRequest(Call<BaseResult<BaseData>> call, Throwable t) {
                if (!isFinishing()) {
                    closeLoading();
                }
                MyToastUtils.showToast("提交失败");
            }
        });
    }

    @Click(resName = {"ll_parent", "tv_submit"})
    void onViewClick(View view) {
        int id = view.getId();
        // A tap on the page background hides the soft keyboard.
        if (id == R.id.ll_parent) {
            inputManager.hideSoftInputFromWindow(ll_parent.getWindowToken(), 0);
        } else if (id == R.id.tv_submit) {
            // After the cutoff, a submit tap does nothing. Before it, the first unfinished
            // question shows the empty-answer toast and stops the submission.
            if(!isOver()) {
                for (int i = 0; i < questionList.size(); i++) {
                    if(!isFinishedCurrent(questionList, i)) {
                        MyToastUtils.showToast(getResources().getString(R.string.empty_answer));
                        return;
                    }
                }
                submitData();
            }
        }


    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
    }


    private boolean isOver() {
        // Only a time strictly later than the cutoff counts as over, so at exactly mCutoffAt the
        // survey is still open.
        return System.currentTimeMillis() > mCutoffAt;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(priority = 80, threadMode = ThreadMode.MAIN)
    public void onMessageReceiveEvent(DataBeanCloseTopScreen dataBean) {
        // The activity finishes only when it is the last one ActivityCollector tracks, so a close
        // event leaves any other tracked instances open.
        Activity activity = ActivityCollector.getLast();
        if (activity == this) {
            finish();
        }
    }
}
