/*
 * Shows a previously answered survey read-only, one question at a time. onCreate trims the title
 * and calls getData, which fetches the survey for questionId with the stored session id. On
 * success it keeps the cutoff time and question list, and setData renders the first question. The
 * previous and next handlers set up in onInitViews move questionPosition and redraw through
 * setOneQuestionVeiw. That method picks the radio, checkbox or free-text container via
 * setQuestionVeiw and rebuilds it from the saved answers, with every control made unclickable.
 */
package com.renrevia.app.folk.common.ui.activity;

import android.os.Bundle;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.renrevia.app.folk.common.R;
import com.renrevia.app.folk.common.bean.BaseData;
import com.renrevia.app.folk.common.bean.SubmitQuestionBean;
import com.renrevia.app.folk.common.bean.SurveyQuestionBean;
import com.renrevia.app.folk.common.net.MyCallback;
import com.renrevia.app.folk.common.net.param.SubmitSurveyParam;
import com.renrevia.app.folk.common.net.param.SurveyQuestionParam;
import com.renrevia.app.folk.common.net.result.BaseResult;
import com.renrevia.app.folk.common.net.result.SurveyQuestionResult;
import com.renrevia.app.folk.common.utils.MyToastUtils;
import com.renrevia.app.folk.common.utils.Utils;

import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;

import retrofit2.Call;

/**
 * 历史问卷 详情
 */

@EActivity
public class SurveyHistroyDetailActivity extends BaseSurveyActivity {

    @ViewById(resName = "tv_page")
    TextView tv_page;
    @ViewById(resName = "iv_over")
    ImageView iv_over;
    @ViewById(resName = "iv_header")
    ImageView iv_header;
    @ViewById(resName = "tv_shang")
    TextView tv_shang;
    @ViewById(resName = "tv_xia")
    TextView tv_xia;
    @ViewById(resName = "tv_question")
    TextView tv_question;
    @ViewById(resName = "rg_dan")
    RadioGroup mRadioGroup;
    @ViewById(resName = "tv_answerContent")
    EditText tv_answerContent;
    @ViewById(resName = "ll_duo")
    LinearLayout mCheckerLayout;
    @ViewById(resName = "contolller")
    View mController;
    @ViewById(resName = "ll_shang")
    LinearLayout ll_shang;
    @ViewById(resName = "ll_xia")
    LinearLayout ll_xia;
    /**
     * Zero-based index into questionList of the question on screen. Only the previous and next
     * handlers change it, and they keep it within 0 to size-1.
     */
    int questionPosition = 0;
    /**
     * Filled only by a status-1 response in getData and null until then, which is why the next
     * handler checks it before moving.
     */
    List<SurveyQuestionBean.ListBean> questionList;
    private List<SubmitQuestionBean> submitList;
    @Extra
    String title;
    @Extra
    Long questionId;
    /**
     * Cutoff from the response, compared with System.currentTimeMillis in isOver, so it is read as
     * epoch milliseconds; it stays 0 until data arrives.
     */
    private long mCutoff;

    @ViewById(resName = "ll_parent")
    LinearLayout ll_parent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_invetion_history_detail);
        // Titles longer than 10 characters keep their first 9 plus an ellipsis, so a 12-character
        // title becomes 9 characters followed by "...".
        int maxLen = 10;
        if (title != null && title.length() > maxLen) {
            title = title.substring(0, maxLen - 1) + "...";
        }
        setTitleText(title);
        // The request starts as soon as the layout is set; its callback later fills questionList
        // and draws the first question.
        getData();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }


    void getData() {

        //获取问卷id的详细信息
        Call<SurveyQuestionResult> call = userBiz.surveyQuestionHistoryDetail(new SurveyQuestionParam(myPrefs.sessionId().get(), questionId));

        call.enqueue(new MyCallback<SurveyQuestionResult>(SurveyHistroyDetailActivity.this, call) {
            @Override
            public void onSuccessRequest(SurveyQuestionResult result) {
                // Only status 1 carries a usable survey; every other status takes the error
                // branch.
                if (result != null && result.getStatus() == 1) {
                    //问卷的本期截至时间
                    mCutoff = result.getData().getCutoffAt();
                    questionList = result.getData().getList();
                    setData();
                } else {
                    // MyCallback passes no null result here, only the statuses it treats as
                    // answered (1100, 1001, 3005).
                    mController.setVisibility(View.GONE);
                    // The error view is drawn into ll_parent after the previous/next controller is
                    // hidden, so there is nothing left to navigate; status 1100 also raises a
                    // dialog whose button closes the screen.
                    showError(ll_parent, result.getStatus());
                    String content = result.getMsg();
                    if (result.getStatus() == 1100) {
                        showAlertDialog(content, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                finish();
                            }
                        });
                    }
                }
            }

            @Override
            public void afterRequest() {
            }

            @Override
            public void onFailureRequest(Call<SurveyQuestionResult> call, Throwable t) {
                // On a network or parse failure only a toast appears; questionList stays null and
                // no question is rendered.
                Utils.showErrorToast(t);
            }
        });

    }

    /**
     * Shows the "over" stamp once the cutoff has passed, then renders question 0 if the list is
     * non-empty; a null or empty list leaves the question area as laid out.
     */
    private void setData() {
        //问卷的本期截至时间
        iv_over.setVisibility(isOver() ? View.VISIBLE : View.GONE);

        if (questionList != null && questionList.size() != 0) {
            //打开问卷默认显示第一题
            setQuestionVeiw(questionList.get(0).getType());
            setOneQuestionVeiw(questionList.get(0));
        }

    }

    /**
     * Over means strictly after the cutoff: with mCutoff 1000 and now 1500 the difference 500 is
     * positive, so the survey counts as closed, while at exactly 1000 it does not.
     */
    private boolean isOver() {
        long now = System.currentTimeMillis();
        long minusTime = now - mCutoff;
        return minusTime > 0;
    }


    /**
     * Redraws the whole question area for one question but takes the counter and arrow state from
     * questionPosition, so callers set questionPosition to this question's index first.
     */
    private void setOneQuestionVeiw(final SurveyQuestionBean.ListBean listBean) {
        int typeNum = 0;
        if (questionList != null) {
            typeNum = questionList.size();
        }
        // The counter is one-based, so position 0 of 5 questions reads "1/5".
        tv_page.setText((questionPosition + 1) + "/" + questionList.size());
        // A null or empty image URL hides the header image; otherwise Glide loads it, showing the
        // default slideshow drawable while loading and on error.
        if (listBean.getImg() == null || listBean.getImg().length() == 0) {
            iv_header.setVisibility(View.GONE);
        } else {
            iv_header.setVisibility(View.VISIBLE);
            Glide.with(this).load(listBean.getImg())
                    .placeholder(com.renrevia.app.folk.common.R.drawable.ic_slideshow_default)
                    .error(com.renrevia.app.folk.common.R.drawable.ic_slideshow_default).into(iv_header);
        }
        setQuestionVeiw(listBean.getType());
        //设置题目类型
        String titleSuffix = getTitleTypeText(listBean.getType());

        // getTitleTypeText turns the question type into a suffix appended to the question text.
        tv_question.setText(listBean.getTitle() + titleSuffix);
        //设置上下的图片
        updateViewState(typeNum, questionPosition, ll_shang, ll_xia);

        //单选
        if (listBean.getType() == 1) {
            // Old buttons are removed because the same RadioGroup is reused for every
            // single-choice question.
            mRadioGroup.removeAllViews();
            for (int i = 0; i < listBean.getOptions().size(); i++) {
                RadioButton rab = createRadioButton();
                rab.setText(listBean.getOptions().get(i).getContent());
                // An option shows as selected when its checked value is non-zero. The button is
                // unclickable so the saved answer cannot be changed.
                rab.setChecked(listBean.getOptions().get(i).getChecked() != 0);
                rab.setClickable(false);
                // Only the first button keeps default layout params; later ones take
                // mRadioBtnParams for spacing between options.
                if (i != 0) {
                    rab.setLayoutParams(mRadioBtnParams);
                }
                mRadioGroup.addView(rab);
                // Checking the id on the group as well keeps the RadioGroup's own selection in
                // step with the button state.
                if (listBean.getOptions().get(i).isChecked()) {
                    mRadioGroup.check(rab.getId());
                }
            }

            //判断其他选项是否存在 如果存在就显示文本输入框
            if (listBean.getOther() == 1) {
                RadioButton otherRadioBtn = createRadioButton();
                otherRadioBtn.setLayoutParams(mRadioBtnParams);
                if (listBean.otherTip != null) {
                    otherRadioBtn.setText(listBean.otherTip);
                } else {
                    otherRadioBtn.setText("其他");
                }
                mRadioGroup.addView(otherRadioBtn);
                if (!TextUtils.isEmpty(listBean.getContent())) {
                    otherRadioBtn.setChecked(true);
                    final TextView tv = new TextView(SurveyHistroyDetailActivity.this);
                    tv.setText(listBean.getOtherContent());
                    // The width comes from the group's current width, so it depends on the group
                    // having already been laid out.
                    tv.setWidth(mRadioGroup.getWidth());
                    tv.setHeight(150);
                    tv.setGravity(Gravity.TOP);
                    final RadioGroup.LayoutParams lp = new RadioGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT);
                    lp.setMargins(15, 0, 15, 0);
                    tv.setLayoutParams(lp);
                    tv.setMaxLines(3);
                    tv.setTextSize(18f);
                    // The 50-character length filter is set before the last setText, so it applies
                    // to the content finally shown.
                    tv.setFilters(new InputFilter[]{new InputFilter.LengthFilter(50)});
                    tv.setBackgroundDrawable(getResources().getDrawable(R.drawable.dotted_gray_line));
                    tv.setPadding(10, 0, 10, 0);
                    tv.setText(listBean.getContent());
                    mRadioGroup.addView(tv);
                }

                otherRadioBtn.setClickable(false);
            }

        }
        //多选
        else if (listBean.getType() == 2) {
            // One container is likewise reused for every multiple-choice question, so its old
            // checkboxes are cleared first.
            mCheckerLayout.removeAllViews();
            for (int i = 0; i < listBean.getOptions().size(); i++) {
                CheckBox che = createCheckBox();
                // Only the first checkbox keeps default layout params; the rest take
                // mCheckBoxParams for spacing.
                if (i != 0) {
                    che.setLayoutParams(mCheckBoxParams);
                }
                che.setText(listBean.getOptions().get(i).getContent());
                che.setChecked(listBean.getOptions().get(i).getChecked() != 0);
                che.setClickable(false);
                mCheckerLayout.addView(che);
            }

            //判断其他选项是否存在 如果存在就显示文本输入框
            if (listBean.getOther() == 1) {
                final CheckBox otherRadioBtn = createCheckBox();
                if (listBean.otherTip != null) {
                    otherRadioBtn.setText(listBean.otherTip);
                } else {
                    otherRadioBtn.setText("其他");
                }
                mCheckerLayout.addView(otherRadioBtn);
                if (!TextUtils.isEmpty(listBean.getContent())) {
                    otherRadioBtn.setChecked(true);
                    final TextView tv = new TextView(SurveyHistroyDetailActivity.this);
                    tv.setWidth(mCheckerLayout.getWidth());
                    tv.setHeight(150);
                    tv.setText(listBean.getContent());
                    tv.setGravity(Gravity.TOP);
                    final LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT);
                    lp.setMargins(15, 10, 15, 10);
                    tv.setLayoutParams(lp);
                    tv.setMaxLines(3);
                    tv.setTextSize(18f);
                    tv.setBackgroundDrawable(getResources().getDrawable(R.drawable.dotted_gray_line));
                    tv.setPadding(10, 12, 10, 12);
                    mCheckerLayout.addView(tv);
                }
                otherRadioBtn.setClickable(false);

            }

        }
        //问答
        else {
            // Free-text answers go into the EditText, which is made unfocusable so the text cannot
            // be edited.
            tv_answerContent.setText(listBean.getContent());
            tv_answerContent.setFocusable(false);
        }

    }


    /**
     * Enables the next button only when at least one option is checked. Disabling it first means a
     * question with no checked option, or no options at all, leaves it off.
     */
    private void changeClickableState(final SurveyQuestionBean.ListBean listBean) {
        ll_xia.setClickable(false);
        for (int j = 0; j < listBean.getOptions().size(); j++) {
            if (listBean.getOptions().get(j).isChecked()) {
                ll_xia.setClickable(true);
            }

        }
    }


    //根据问题类型展示不同的view
    private void setQuestionVeiw(int type) {
        // All three containers are hidden first so only one ends up visible; any type other than 1
        // or 2 falls through to the free-text box.
        tv_answerContent.setVisibility(View.GONE);
        mCheckerLayout.setVisibility(View.GONE);
        mRadioGroup.setVisibility(View.GONE);

        if (type == 1) {
            mRadioGroup.setVisibility(View.VISIBLE);
        } else if (type == 2) {
            mCheckerLayout.setVisibility(View.VISIBLE);
        } else {
            tv_answerContent.setVisibility(View.VISIBLE);
        }
    }

    @AfterViews
    void onInitViews() {

        ll_xia.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (questionList == null) {
                    return;
                }
                // Next moves only while not on the last question. With 3 questions, moving from
                // index 1 to 2 sets the label to "最后一题"; otherwise it reads "下一题", including for a
                // one-question survey.
                if (questionPosition < questionList.size() - 1) {
                    questionPosition++;
                    setOneQuestionVeiw(questionList.get(questionPosition));
                }
                if (questionList.size() > 1 && questionPosition == questionList.size() - 1) {
                    tv_xia.setText("最后一题");
                } else {
                    tv_xia.setText("下一题");
                }

                int typeNum = questionList != null ? questionList.size() : 0;
                updateViewState(typeNum, questionPosition, ll_shang, ll_xia);


            }
        });

        ll_shang.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Previous stops at index 0. Any step back leaves a later question ahead, so the
                // next label is reset.
                if (questionPosition > 0) {
                    questionPosition--;
                    setOneQuestionVeiw(questionList.get(questionPosition));

                }

                tv_xia.setText("下一题");
                int typeNum = questionList != null ? questionList.size() : 0;
                // updateViewState receives the question count and new position to refresh both
                // arrows.
                updateViewState(typeNum, questionPosition, ll_shang, ll_xia);
            }
        });

        //半透明状态栏
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);

    }

    /**
     * Posts submitList with the session id. Status 1 thanks the user and closes the screen; any
     * other status toasts the server message.
     */
    void submitQuestion() {
        Call<BaseResult<BaseData>> call = userBiz.surveySubmit(new SubmitSurveyParam(myPrefs.sessionId().get(), submitList));

        call.enqueue(new MyCallback<BaseResult<BaseData>>(SurveyHistroyDetailActivity.this, call) {
            @Override
            public void onSuccessRequest(BaseResult<BaseData> result) {
                if (result != null && result.getStatus() == 1) {
                    MyToastUtils.showToast("感谢您的参与！");
                    finish();
                } else {
                    MyToastUtils.showToast(result.getMsg());
                }
            }

            @Override
            public void afterRequest() {
            }

            @Override
            public void onFailureRequest(Call<BaseResult<BaseData>> call, Throwable t) {
            }
        });

    }


    @Click(resName = "ll_parent")
    void onViewClick(View view) {
        int id = view.getId();
        if (id == R.id.ll_parent) {
        }
    }


    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
    }

}
