/*
 * Shows one survey question at a time, lets the user answer it, and submits all answers in one
 * signed request. getData loads the question list, cutoff time and posted flag for questionId,
 * then setData draws the first question. The next and previous click handlers move
 * questionPosition and redraw through setOneQuestionVeiw, and updateViewState adjusts the
 * navigation bar after each move. Answers are written straight into the ListBean objects held in
 * questionList, so paging back and forth keeps them, and submitData reads them all back. Once the
 * cutoff has passed or posted is 1, inputs are drawn read-only and the submit button is hidden.
 */
package com.renrevia.app.folk.common.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.bumptech.glide.Glide;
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
import com.renrevia.app.folk.common.utils.ActivityCollector;
import com.renrevia.app.folk.common.utils.CommonUtil;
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
public class SurveyDetailActivity extends BaseSurveyActivity {
    /**
     * Survey id sent with the session id in getData. It must be present when onCreate runs,
     * because the request is enqueued there.
     */
    @Extra
    Long questionId;
    @Extra
    String title = "";
    /**
     * Filled from the detail response. Each ListBean doubles as the live answer store: the view
     * listeners update its option checked flags, content and otherIsCheck.
     */
    List<SurveyQuestionBean.ListBean> questionList;
    @ViewById(resName = "tv_question")
    TextView tv_question;
    @ViewById(resName = "ll_parent")
    LinearLayout ll_parent;
    @ViewById(resName = "rg_dan")
    RadioGroup mRadioGroup;
    @ViewById(resName = "ll_duo")
    LinearLayout ll_duo;
    @ViewById(resName = "radioLayout")
    LinearLayout mRadioLayout;
    @ViewById(resName = "ll_shang")
    LinearLayout mPreviousLayout;
    @ViewById(resName = "ll_xia")
    LinearLayout mNextLayout;
    @ViewById(resName = "tv_answerContent")
    EditText mAnswerEditor;
    @ViewById(resName = "tv_shang")
    TextView mPreviousTextView;
    @ViewById(resName = "tv_xia")
    TextView mNextTextView;
    @ViewById(resName = "tv_page")
    TextView tv_page;
    @ViewById(resName = "iv_image")
    ImageView iv_image;
    @ViewById(resName = "iv_over")
    ImageView iv_over;
    InputMethodManager inputManager;

    /**
     * Longest title getTitle keeps before cutting it and ending it with an ellipsis.
     */
    private static final int MAX_LEN = 10;

    /**
     * Prefix that getTitle removes from a title wherever it occurs.
     */
    private static final CharSequence TITLE_PREFIX = "【问卷调查】";
    /**
     * Cutoff time in epoch milliseconds from the response. isOver compares the clock against it,
     * and it stays 0 until the response arrives.
     */
    private long mCutoffAt;
    private LayoutInflater mLayoutInflater;
    /**
     * Watcher currently attached to the shared text answer editor, kept so it can be detached
     * before another text question binds its own.
     */
    private TextWatcher mAnswerWatcher;

    /**
     * Zero-based index of the shown question in questionList; the page label shows it plus one.
     */
    int questionPosition = 0;
    private int mNormalTextColor;
    private int mSelectedTextColor;
    /**
     * Flag from the response. A value of 1 disables editing and submitting in the same way a
     * passed cutoff does, while the editable other-answer branches also require it to be 0.
     */
    int posted;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_investigation_detail);

        mNormalTextColor = getResources().getColor(R.color.c666666);
        mSelectedTextColor = getResources().getColor(R.color.colorPrimary);

        // Enqueues the detail request; its callback later fills questionList and draws the first
        // question.
        getData();
        inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
    }

    @AfterViews
    void onInitViews() {
        // Registered here and unregistered in onDestroy; the subscription lets
        // onMessageReceiveEvent close this screen.
        EventBus.getDefault().register(this);
        mLayoutInflater = LayoutInflater.from(this);
        mNextLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Moving on is blocked while the survey is open and isFinishedCurrent reports the
                // current question unanswered. After the cutoff the user may page through freely.
                if (!isOver() && !isFinishedCurrent(questionList, questionPosition)) {
                    MyToastUtils.showToast(getResources().getString(R.string.empty_answer));
                    return;
                }
                // Example with 5 questions: positions 0 to 3 advance and redraw, while position 4
                // is the last and submits instead.
                if (questionPosition < questionList.size() - 1) {
                    questionPosition = questionPosition + 1;
                    setOneQuestionVeiw(questionList.get(questionPosition));

                } else if (questionPosition == questionList.size() - 1) {
                    submitData();
                }
                // Refreshes the previous, next and submit bar for the new position.
                updateViewState();
            }
        });

        mPreviousLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // At the first question nothing moves, but the bar is still refreshed.
                if (questionPosition > 0) {
                    questionPosition = questionPosition - 1;
                    setOneQuestionVeiw(questionList.get(questionPosition));
                }
                // The label is reset here and then overwritten by updateViewState when the new
                // position is the last.
                mNextTextView.setText("下一题");
                updateViewState();
            }
        });
    }

    /**
     * Cleans a title for display: strips TITLE_PREFIX and, when more than MAX_LEN characters
     * remain, keeps the first MAX_LEN - 1 and appends three dots. Example: a 15-character title
     * becomes 9 characters plus the dots, 12 in all. A null title is returned as null.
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

    /**
     * 更新页面可见标记
     */
    private void updateViewState() {
        // The finished marker depends only on the clock, so it is recomputed on every call.
        iv_over.setVisibility(isOver() ? View.VISIBLE : View.GONE);
        if (questionPosition == 0) {
            // INVISIBLE rather than GONE keeps the bar layout in place at the first question.
            mPreviousLayout.setVisibility(View.INVISIBLE);
        } else {
            mPreviousLayout.setVisibility(View.VISIBLE);
        }
        // On the last question the next button becomes submit while answering is still possible.
        // Otherwise it is hidden and made unclickable so no submit can start.
        if (questionPosition == questionList.size() - 1) {
            if (!isOver() && posted != 1) {
                mNextLayout.setVisibility(View.VISIBLE);
                mNextLayout.setClickable(true);
                mNextTextView.setText(R.string.submit);
            } else {
                mNextLayout.setVisibility(View.INVISIBLE);
                mNextLayout.setClickable(false);
            }
        } else {
            mNextLayout.setVisibility(View.VISIBLE);
            mNextLayout.setClickable(true);
            mNextTextView.setText(R.string.next_question);
        }
    }

    void getData() {
        // Requests the question list with the stored session id and questionId.
        Call<SurveyQuestionResult> call = userBiz.surveyDetail(new SurveyQuestionParam(myPrefs.sessionId().get(), questionId));
        call.enqueue(new MyCallback<SurveyQuestionResult>(this, call) {
            @Override
            public void onSuccessRequest(SurveyQuestionResult result) {
                // Status 1 means success. The cutoff, list and posted flag must be stored before
                // setData, because the drawing code reads them through isOver and posted.
                if (result != null && result.getStatus() == 1) {
                    mCutoffAt = result.getData().getCutoffAt();
                    questionList = result.getData().getList();
                    posted = result.getData().posted;
                    setTitleText(result.getData().title);
                    setData();
                } else {
                    // Any other status clears the content area, then shows the error view for that
                    // status and a dialog whose button closes the screen.
                    ll_parent.removeAllViews();
                    showError(ll_parent, result.getStatus());
                    String content = result.getMsg();
                    showAlertDialog(content, new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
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
        // Nothing is drawn for a null or empty list. questionPosition is still 0 here, so the
        // first question is shown.
        if (questionList != null && questionList.size() != 0) {
            updateViewState();
            setOneQuestionVeiw(questionList.get(0));
        }
    }

    /**
     * Redraws the whole question area for the question at questionPosition: page label, optional
     * image, title with its type suffix, then the input matching the type. Listeners capture
     * listBean and write every change into it, so answers survive paging. Read-only mode (cutoff
     * passed or posted is 1) builds the same controls but makes them unclickable.
     */
    private void setOneQuestionVeiw(final SurveyQuestionBean.ListBean listBean) {
        // Example: questionPosition 2 in a list of 5 shows 3/5.
        tv_page.setText((questionPosition + 1) + "/" + questionList.size());
        RadioButton rab;

        CheckBox che;
        String title;
        // A null or empty image URL hides the image view. Otherwise Glide loads it, using the
        // default drawable as both placeholder and error image.
        if (listBean.getImg() == null || listBean.getImg().length() == 0) {
            iv_image.setVisibility(View.GONE);

        } else {

            Glide.with(this).load(listBean.getImg()).
                    placeholder(R.drawable.ic_list_item_default)
                    .error(R.drawable.ic_list_item_default).into(iv_image);

            iv_image.setVisibility(View.VISIBLE);
        }

        int type = listBean.getType();
        // Shows only the container for this type and hides the other two.
        setQuestionVeiw(type);
        title = getTitleTypeText(type);
        title = CommonUtil.getColorText(title, "#4C9FFF");
        // The type suffix is colored through CommonUtil.getColorText and parsed together with the
        // question title by Html.fromHtml.
        tv_question.setText((questionPosition + 1) + ". " + Html.fromHtml(listBean.getTitle() + title));
        //type: 1单选、2多选、其他为文本
        if (type == 1) {//dan
            // Both containers are emptied so buttons from the previous question do not remain.
            mRadioLayout.removeAllViews();
            mRadioGroup.removeAllViews();
            for (int i = 0; i < listBean.getOptions().size(); i++) {
                rab = createRadioButton();
                rab.setText(listBean.getOptions().get(i).getContent());
                // The checked state is set before the listener is attached, so restoring a saved
                // answer does not run that listener.
                rab.setChecked(listBean.getOptions().get(i).getChecked() != 0);

                if (rab != null) {
                    rab.setLayoutParams(mRadioBtnParams);

                    if (isOver() || posted == 1) {
                        rab.setClickable(false);
                    }
                }
                final int finalI = i;
                rab.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        // After the cutoff no answer is written; the handler only keeps next
                        // clickable for paging.
                        if (isOver()) {
                            mNextLayout.setClickable(true);
                        } else {
                            // Stores the new state on the option, since submitData reads checked
                            // flags from these beans.
                            listBean.getOptions().get(finalI).setChecked(isChecked);

                            if (isChecked) {
                                mNextLayout.setClickable(true);
                            } else {
                                changeClickableState(listBean);
                            }
                            // Picking a listed option discards any other-answer text, so a
                            // single-choice question carries either an option or other text.
                            listBean.setContent("");
                        }
                    }
                });

                mRadioGroup.addView(rab);

                // Marks the saved choice through the group as well, so the group's
                // single-selection state matches the bean.
                if (listBean.getOptions().get(i).isChecked()) {
                    mRadioGroup.check(rab.getId());
                }
            }
            // Enables next if a saved option is already checked. This method only ever enables and
            // never disables.
            changeClickableState(listBean);
            // The editable other choice is a radio button followed by an EditText in the same
            // group. The editor is shown only while otherIsCheck is true.
            if (listBean.getOther() == 1 && !isOver() && posted == 0) {
                final RadioButton otherRadio = createRadioButton();
                otherRadio.setLayoutParams(mRadioBtnParams);
                if (listBean.otherTip != null && !listBean.otherTip.equals("")) {
                    otherRadio.setText(listBean.otherTip);
                } else {
                    otherRadio.setText("其他");
                }
                mRadioGroup.addView(otherRadio);

                // Restores the other choice from the bean before its listener below exists.
                otherRadio.setChecked(listBean.otherIsCheck);
                final EditText et = new EditText(this);
                et.setText(listBean.getContent());
                et.setWidth(mRadioGroup.getWidth());
                et.setHeight(DensityUtil.dip2px(SurveyDetailActivity.this, 120));
                et.setHint("说说你的看法...");
                et.setGravity(Gravity.TOP);
                RadioGroup.LayoutParams lp = new RadioGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                lp.setMargins(15, 10, 15, 10);
                et.setLayoutParams(lp);
                et.setTextSize(16);
                
                // Other-answer text is capped at 100 characters.
                et.setFilters(new InputFilter[] {new InputFilter.LengthFilter(100)});
                et.setBackgroundDrawable(getResources().getDrawable(R.drawable.dotted_gray_line));
                et.setPadding(10, 12, 10, 12);
                et.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {

                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                        // Each edit is copied into listBean content, which submitData sends as the
                        // other content.
                        listBean.setContent(et.getText().toString());

                        // An emptied editor falls back to whether a listed option is checked;
                        // non-empty text enables next.
                        if (et.getText().toString().trim().length() == 0) {
                            for (int i = 0; i < listBean.getOptions().size(); i++) {

                                changeClickableState(listBean);
                            }
                        } else {
                            mNextLayout.setClickable(true);

                        }

                        if (otherRadio.isChecked() && !isEmptyText(et)) {
                        }
                    }
                });
                mRadioGroup.addView(et);
                if (!listBean.otherIsCheck) {
                    et.setVisibility(View.GONE);
                } else {
                    et.setVisibility(View.VISIBLE);
                }

                otherRadio.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        // Toggling the other choice always clears the editor. The setText call at
                        // the end fires the watcher above, which writes the empty string into
                        // listBean content.
                        listBean.otherIsCheck = isChecked;
                        if (isChecked) {
                            // The editor opens and the soft keyboard is shown only before the
                            // cutoff.
                            if (!isOver()) {
                                et.setVisibility(View.VISIBLE);
                                et.requestFocus();
                                et.setFocusable(true);
                                et.setFocusableInTouchMode(true);
                                inputManager.showSoftInput(et, 0);
                            }
                        } else {
                            et.setVisibility(View.GONE);
                            inputManager.hideSoftInputFromWindow(et.getWindowToken(), 0);
                        }
                        et.setText("");
                    }
                });
            } else if (listBean.getOther() == 1 && (posted == 1 || isOver())) {
                // Read-only other choice: it is shown checked, with its saved text, only when that
                // text is non-empty, and it can never be clicked.
                RadioButton otherRadioBtn = createRadioButton();
                otherRadioBtn.setLayoutParams(mRadioBtnParams);
                if (listBean.otherTip != null && !listBean.otherTip.equals("")) {
                    otherRadioBtn.setText(listBean.otherTip);
                } else {
                    otherRadioBtn.setText("其他");
                }
                mRadioGroup.addView(otherRadioBtn);

                if (!TextUtils.isEmpty(listBean.getContent())) {
                    otherRadioBtn.setChecked(true);
                    listBean.otherIsCheck = true;
                    TextView tv;
                    tv = new TextView(this);
                    tv.setText(listBean.getContent());

                    tv.setWidth(mRadioGroup.getWidth());
                    tv.setHeight(DensityUtil.dip2px(this, 120));
                    tv.setGravity(Gravity.TOP);
                    RadioGroup.LayoutParams lp = new RadioGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    lp.setMargins(15, 0, 15, 0);
                    tv.setLayoutParams(lp);
                    tv.setTextSize(16);
                    tv.setFilters(new InputFilter[] {new InputFilter.LengthFilter(100)});
                    tv.setBackgroundDrawable(getResources().getDrawable(R.drawable.dotted_gray_line));
                    tv.setPadding(10, 0, 10, 0);
                    mRadioGroup.addView(tv);
                }

                otherRadioBtn.setClickable(false);
            }
        } else if (type == 2) {//duo
            // Rebuilds the check boxes; unlike the single-choice path, any number of options may
            // stay checked.
            ll_duo.removeAllViews();
            for (int i = 0; i < listBean.getOptions().size(); i++) {
                che = createCheckBox();
                if (isOver() || posted == 1) {
                    che.setClickable(false);
                }
                che.setText(listBean.getOptions().get(i).getContent());
                che.setChecked(listBean.getOptions().get(i).getChecked() != 0);
                // Every box after the first gets the shared spacing parameters.
                if (i != 0) {
                    che.setLayoutParams(mCheckBoxParams);
                }
                final int finalI = i;
                che.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        if (isOver()) {
                            mNextLayout.setClickable(true);
                        } else {
                            listBean.getOptions().get(finalI).setChecked(isChecked);
                            if (isChecked) {
                                mNextLayout.setClickable(true);
                            } else {
                                changeClickableState(listBean);
                            }
                            // In the editable layout, the other check box sits second from the end
                            // of ll_duo, just before its editor. If it is checked and saved text
                            // exists, next stays enabled even after the last listed option is
                            // unchecked.
                            if (listBean.getOther() == 1) {
                                CheckBox chqita = (CheckBox) ll_duo.getChildAt(ll_duo.getChildCount() - 2);
                                if (chqita.isChecked() && listBean.getContent().length() != 0) {
                                    mNextLayout.setClickable(true);
                                }
                            }
                        }
                    }
                });
                ll_duo.addView(che);
            }

            changeClickableState(listBean);

            // Editable other choice for multiple choice: a check box plus an EditText appended
            // after the options.
            if (listBean.getOther() == 1 && !isOver() && posted == 0) {
                final CheckBox otherRadio = createCheckBox();
                if (listBean.otherTip != null && !listBean.otherTip.equals("")) {
                    otherRadio.setText(listBean.otherTip);
                } else {
                    otherRadio.setText("其他");
                }
                ll_duo.addView(otherRadio);
                otherRadio.setChecked(listBean.otherIsCheck);

                final EditText et = new EditText(SurveyDetailActivity.this);
                et.setText(listBean.getContent());

                et.setWidth(ll_duo.getWidth());
                et.setHeight(DensityUtil.dip2px(this, 120));
                et.setHint("说说你的看法...");
                et.setGravity(Gravity.TOP);
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                lp.setMargins(15, 10, 15, 10);
                et.setLayoutParams(lp);
                et.setFilters(new InputFilter[] {new InputFilter.LengthFilter(100)});
                et.setTextSize(16);
                et.setBackgroundDrawable(getResources().getDrawable(R.drawable.dotted_gray_line));
                et.setPadding(10, 12, 10, 12);
                et.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {

                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                        Log.e("aaa", "    etafterTextChanged");
                        // Copies the text into listBean content. Unlike the single-choice editor,
                        // empty text here does not re-evaluate the options.
                        listBean.setContent(et.getText().toString());

                        if (et.getText().toString().trim().length() != 0) {
                            mNextLayout.setClickable(true);
                        }
                    }
                });

                ll_duo.addView(et);

                if (!listBean.otherIsCheck) {
                    et.setVisibility(View.GONE);
                } else {
                    et.setVisibility(View.VISIBLE);
                }

                otherRadio.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        // Checking opens and clears the editor for new text. Unchecking clears and
                        // hides it, re-evaluates the listed options and hides the keyboard.
                        listBean.otherIsCheck = isChecked;
                        if (isChecked) {
                            et.setText("");
                            et.setVisibility(View.VISIBLE);
                            et.requestFocus();
                            et.setFocusable(true);
                            et.setFocusableInTouchMode(true);
                            inputManager.showSoftInput(et, 0);
                        } else {
                            et.setText("");
                            et.setVisibility(View.GONE);
                            changeClickableState(listBean);
                            inputManager.hideSoftInputFromWindow(ll_parent.getWindowToken(), 0);
                        }
                    }
                });
            } else if (listBean.getOther() == 1 && (posted == 1 || isOver())) {
                // Read-only other choice for multiple choice: the saved text appears as a plain
                // TextView only when it is non-empty, and the box is never clickable.
                CheckBox otherRadioBtn = createCheckBox();

                if (listBean.otherTip != null && !listBean.otherTip.equals("")) {
                    otherRadioBtn.setText(listBean.otherTip);
                } else {
                    otherRadioBtn.setText("其他");
                }
                ll_duo.addView(otherRadioBtn);
                if (!TextUtils.isEmpty(listBean.getContent())) {
                    otherRadioBtn.setChecked(true);
                    listBean.otherIsCheck = true;
                    TextView tv;
                    tv = new TextView(this);
                    tv.setWidth(ll_duo.getWidth());
                    tv.setHeight(DensityUtil.dip2px(this, 120));
                    tv.setText(listBean.getContent());

                    tv.setGravity(Gravity.TOP);
                    LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    lp.setMargins(15, 10, 15, 10);
                    tv.setLayoutParams(lp);
                    tv.setTextSize(16);
                    tv.setBackgroundDrawable(getResources().getDrawable(R.drawable.dotted_gray_line));
                    tv.setPadding(10, 0, 10, 0);
                    ll_duo.addView(tv);
                }
                otherRadioBtn.setClickable(false);
            }

        } else {
            // drop the watcher bound to the previously shown text question
            if (mAnswerWatcher != null) {
                // The answer editor is one view shared by every text question. Without removal,
                // the earlier watcher would keep writing into the previous question's bean.
                mAnswerEditor.removeTextChangedListener(mAnswerWatcher);
                mAnswerWatcher = null;
            }

            if (!isOver() && posted == 0) {
                // The watcher stores the trimmed text; for example, typing "  ok " saves "ok".
                mAnswerWatcher = new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
                    }

                    @Override
                    public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                    }

                    @Override
                    public void afterTextChanged(Editable editable) {
                        listBean.setContent(mAnswerEditor.getText().toString().trim());
                        if (listBean.getContent().length() != 0) {
                            mNextLayout.setClickable(true);
                        }
                    }
                };
                mAnswerEditor.addTextChangedListener(mAnswerWatcher);
                // setText runs after the watcher is attached, so restoring the saved answer also
                // passes through the watcher and enables next when the answer is not empty.
                mAnswerEditor.setText(listBean.getContent());
                mAnswerEditor.requestFocus();
                mAnswerEditor.setFocusable(true);
                mAnswerEditor.setFocusableInTouchMode(true);
                inputManager.showSoftInput(mAnswerEditor, 0);
            } else {
                // Read-only mode shows the saved text without focus, so it cannot be edited.
                mAnswerEditor.setText(listBean.getContent());
                mAnswerEditor.setFocusable(false);
                mAnswerEditor.setFocusableInTouchMode(false);
            }
        }
    }

    /**
     * Sets next clickable when at least one option of listBean is checked; with none checked, the
     * current state is left unchanged.
     */
    private void changeClickableState(SurveyQuestionBean.ListBean listBean) {
        for (int j = 0; j < listBean.getOptions().size(); j++) {
            if (listBean.getOptions().get(j).isChecked()) {
                mNextLayout.setClickable(true);
            }
        }
    }

    private void setQuestionVeiw(int type) {

        // All three answer containers are hidden first, so exactly one is visible after the call.
        // Any type other than 1 or 2 uses the text editor.
        mAnswerEditor.setVisibility(View.GONE);
        ll_duo.setVisibility(View.GONE);
        mRadioGroup.setVisibility(View.GONE);

        if (type == 1) {
            mRadioGroup.setVisibility(View.VISIBLE);
        } else if (type == 2) {
            ll_duo.setVisibility(View.VISIBLE);
        } else {
            mAnswerEditor.setVisibility(View.VISIBLE);
        }
    }


    /**
     * Answer list that submitData builds fresh for every submit and submitQuestion reads.
     */
    private List<SubmitQuestionBean> submitList;

    /**
     * Turns the in-memory answers into one SubmitQuestionBean per question, in list order. Types 1
     * and 2 send the ids of checked options, and other types send an empty option list. Every
     * question sends its content as other content, which holds the text answer or the other-choice
     * text.
     */
    private void submitData() {
        submitList = new ArrayList<>();

        for (int i = 0; i < questionList.size(); i++) {
            SubmitQuestionBean questionebean = new SubmitQuestionBean();
            questionebean.setId(questionList.get(i).getId());
            List<SubmitQuestionBean.OptionsBean> optionsBeanList = new ArrayList<>();
            questionebean.setOptions(optionsBeanList);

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

    /**
     * Sends the answers with a signature: the MD5 of the questions as JSON with sorted fields, the
     * session id and the current time in milliseconds. That same time value is also sent in the
     * request.
     */
    void submitQuestion() {
        showLoading("正在提交...");

        SubmitSurveyParam param = new SubmitSurveyParam(myPrefs.sessionId().get(), submitList);
        final long timemills = System.currentTimeMillis();

        // SortField fixes the field order, so the same answers always serialize to the same string
        // and yield the same hash for the same time.
        String submitList_str = "questions=" + JSON.toJSONString(submitList, SerializerFeature.SortField) + "&sessionId=" + myPrefs.sessionId().get();
        final String md5 = MD5.md5(submitList_str + "&timemills=" + timemills);
        param.sign = md5;
        param.timemills = timemills;

        Call<BaseResult<BaseData>> call = userBiz.surveySubmit(param);
        call.enqueue(new MyCallback<BaseResult<BaseData>>(this, call) {
            @Override
            public void onSuccessRequest(BaseResult<BaseData> result) {
                // The loading dialog is closed only while the activity is still alive.
                if (!isFinishing()) closeLoading();
                if (result != null && result.getStatus() == 1) {
                    // A nonzero bonus change shows the points dialog instead of finishing here.
                    // Otherwise the code shows a toast, sets RESULT_OK and finishes.
                    if (result.getData().getBonusExchange() != null && result.getData().getBonusExchange().getChange() != 0) {
                        Utils.showPointsChangeDialogByDataResult(SurveyDetailActivity.this, result.getData(), true);
                    } else {
                        MyToastUtils.showToast("提交成功");
                        setResult(RESULT_OK);
                        finish();
                    }

                    // Posted on a separate event bus with a tag, and it runs on both success
                    // paths.
                    org.simple.eventbus.EventBus.getDefault().post("", "survey_list_refresh");

                } else {
                    // A non-success status keeps the screen open and shows the server message.
                    MyToastUtils.showToast(result.getMsg());
                }
            }

            @Override
            public void afterRequest() {
            }

            @Override
            public void onFailureRequest(Call<BaseResult<BaseData>> call, Throwable t) {
                // A network failure leaves the answers and the submit button in place, so the user
                // can tap submit again.
                if (!isFinishing()) closeLoading();
                MyToastUtils.showToast("提交失败");
            }
        });
    }

    /**
     * Tapping the background area hides the soft keyboard.
     */
    @Click(resName = "ll_parent")
    void onViewClick(View view) {
        int id = view.getId();
        if (id == R.id.ll_parent) {
            inputManager.hideSoftInputFromWindow(ll_parent.getWindowToken(), 0);
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
    }

    /**
     * True once the clock passes the cutoff. It is re-evaluated on each call, so the screen can
     * become finished while open, but views already built change only on the next redraw.
     */
    private boolean isOver() {
        return System.currentTimeMillis() > mCutoffAt;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the register call in onInitViews.
        EventBus.getDefault().unregister(this);
    }

    /**
     * Handles a close-top-screen event on the main thread, finishing only when ActivityCollector
     * reports this instance as the last activity.
     */
    @Subscribe(priority = 80, threadMode = ThreadMode.MAIN)
    public void onMessageReceiveEvent(DataBeanCloseTopScreen dataBean) {
        Activity activity = ActivityCollector.getLast();
        if (activity == this) {
            finish();
        }
    }
}
