/*
 * Base screen for survey pages. onCreate loads the colors, text size and layout params that the
 * RadioButton and CheckBox factories rely on, so the factories only work after onCreate. The other
 * helpers turn a question type into a label suffix. They also decide whether the current question
 * is answered enough to move on, and show or hide the previous and next buttons by position.
 */
package com.renrevia.app.folk.common.ui.activity;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.renrevia.app.folk.common.R;
import com.renrevia.app.folk.common.bean.SurveyQuestionBean;

import java.util.List;

public class BaseSurveyActivity extends BaseActivity {
    protected int mPreviousTextColor;
    protected int mNextTextColor;
    protected int mContentTextColor;
    protected float mContentTextSize;
    /**
     * Built once in onCreate, each with only a top margin taken from resources.
     */
    protected RadioGroup.LayoutParams mRadioBtnParams;
    protected LinearLayout.LayoutParams mCheckBoxParams;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mNextTextColor = getResources().getColor(R.color.colorPrimary);
        mPreviousTextColor = getResources().getColor(R.color.c333333);
        mContentTextColor = getResources().getColor(R.color.c666666);
        // getDimensionPixelSize gives pixels, so the factories set sizes with COMPLEX_UNIT_PX to
        // avoid scaling a second time.
        mContentTextSize = getResources().getDimensionPixelSize(R.dimen.survey_item_text_size);

        mCheckBoxParams = new LinearLayout.LayoutParams(
                RadioGroup.LayoutParams.WRAP_CONTENT,
                RadioGroup.LayoutParams.WRAP_CONTENT);
        mCheckBoxParams
                .topMargin = getResources()
                .getDimensionPixelOffset(R.dimen.survey_item_checker_top_margin);

        mRadioBtnParams = new RadioGroup.LayoutParams(
                RadioGroup.LayoutParams.WRAP_CONTENT,
                RadioGroup.LayoutParams.WRAP_CONTENT);
        mRadioBtnParams
                .topMargin = getResources()
                .getDimensionPixelOffset(R.dimen.survey_item_radio_top_margin);
    }

    /**
     * setButtonDrawable(0) removes the default radio mark. A selector drawable replaces it on the
     * left, and its setBounds call is needed because setCompoundDrawables uses the bounds given.
     */
    protected RadioButton createRadioButton() {
        RadioButton radioBtn = new RadioButton(this);
        Drawable drawable = getResources().getDrawable(R.drawable.survey_radio_selector);
        int width = getResources().getDimensionPixelOffset(R.dimen.survey_item_checker_width);
        int drawablePadding = getResources().getDimensionPixelOffset(R.dimen.survey_item_drawable_padding);
        drawable.setBounds(0, 0, width, width);
        radioBtn.setTextSize(TypedValue.COMPLEX_UNIT_PX, mContentTextSize);
        radioBtn.setTextColor(mContentTextColor);
        radioBtn.setCompoundDrawables(drawable, null, null, null);
        radioBtn.setButtonDrawable(0);
        radioBtn.setCompoundDrawablePadding(drawablePadding);
        return radioBtn;
    }

    /**
     * Same styling as createRadioButton, with the checkbox drawable.
     */
    protected CheckBox createCheckBox() {
        CheckBox checkBox = new CheckBox(this);
        checkBox.setTextColor(mContentTextColor);
        checkBox.setTextSize(TypedValue.COMPLEX_UNIT_PX, mContentTextSize);
        Drawable drawable = getResources().getDrawable(R.drawable.survey_checker_btn);
        int width = getResources().getDimensionPixelOffset(R.dimen.survey_item_checker_width);
        int drawablePadding = getResources().getDimensionPixelOffset(R.dimen.survey_item_drawable_padding);
        drawable.setBounds(0, 0, width, width);
        checkBox.setButtonDrawable(0);
        checkBox.setCompoundDrawables(drawable, null, null, null);
        checkBox.setCompoundDrawablePadding(drawablePadding);
        return checkBox;
    }

    /**
     * Types 1, 2 and 3 give the single-choice, multiple-choice and question-and-answer labels; any
     * other type gives an empty string.
     */
    protected String getTitleTypeText(int type) {
        String typeTitle = "";
        switch (type) {
            case 1:
                typeTitle = "（单选）";
                break;
            case 2:
                typeTitle = "（多选）";
                break;
            case 3:
                typeTitle = "（问答）";
                break;
        }
        return typeTitle;
    }

    /**
     * Returns true when the list is null or empty or currPos is out of range. Type 3 needs
     * non-empty content, checked with isEmptyText. When the "other" choice is enabled and checked,
     * the trimmed content must be non-empty. Otherwise any checked option is enough, and a
     * question without options always passes. E.g. type 2 with options [unchecked, checked]
     * returns true.
     */
    protected boolean isFinishedCurrent(List<SurveyQuestionBean.ListBean> questionList, int currPos) {
        boolean canNext = false;
        if (questionList != null && questionList.size() >= 1
                && (currPos >= 0)
                && questionList.size() > currPos) {
            SurveyQuestionBean.ListBean questionBean = questionList.get(currPos);
            if (questionBean.getType() == 3) {
                String otherText = questionBean.getContent();
                canNext = !isEmptyText(otherText);
            } else {
                List<SurveyQuestionBean.ListBean.OptionsBean> optionsList = questionBean.getOptions();
                if (optionsList != null && optionsList.size() >= 1) {
                    if (questionBean.getOther() == 1 && questionBean.otherIsCheck) {
                        String otherText = questionBean.getContent();
                        canNext = !TextUtils.isEmpty(otherText.trim());
                    } else {
                        for (SurveyQuestionBean.ListBean.OptionsBean optionsBean : optionsList) {
                            if (optionsBean.isChecked()) {
                                canNext = true;
                                break;
                            }
                        }
                    }
                } else {
                    canNext = true;
                }
            }
        } else {
            canNext = true;
        }
        return canNext;
    }

    /**
     * With fewer than 2 questions both buttons are hidden. Otherwise the first position shows only
     * next, the last shows only previous, and any other shows both; e.g. size 3 at position 1
     * shows both. INVISIBLE keeps the buttons' layout space.
     */
    protected void updateViewState(int questionsSize, int currPos, View preBtn, View nextBtn) {
        if (questionsSize < 2) {
            preBtn.setVisibility(View.INVISIBLE);
            nextBtn.setVisibility(View.INVISIBLE);
        } else {
            if (currPos == 0) {
                preBtn.setVisibility(View.INVISIBLE);
                nextBtn.setVisibility(View.VISIBLE);
            } else if (currPos == questionsSize - 1) {
                preBtn.setVisibility(View.VISIBLE);
                nextBtn.setVisibility(View.INVISIBLE);
            } else {
                preBtn.setVisibility(View.VISIBLE);
                nextBtn.setVisibility(View.VISIBLE);
            }
        }
    }
}
