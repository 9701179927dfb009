/*
 * Binds survey questions into list rows, builds the answer controls for each question type, and
 * writes the user's answers back into the bound question objects. convert reads the question's
 * type: 1 is single choice, 2 is multiple choice, and any other value is free text. It shows the
 * matching container through setQuestionVeiw, then fills it with buttons from createRadioButton or
 * createCheckBox, plus an optional "other" entry that has a text box. The public fields posted and
 * isOver are shared by every row and decide whether controls stay editable or are drawn read-only.
 * Listeners capture the row's ListBean, so taps and typing update that bean's option flags,
 * content and otherIsCheck in place.
 */
package com.renrevia.app.folk.common.survey.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.Html;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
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

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.renrevia.app.folk.common.BesafeApplication;
import com.renrevia.app.folk.common.R;
import com.renrevia.app.folk.common.bean.SurveyQuestionBean;
import com.renrevia.app.folk.common.utils.CommonUtil;
import com.renrevia.app.folk.common.utils.DensityUtil;
import com.renrevia.app.folk.common.utils.GlideRoundTransform;

import java.util.List;

public class SurveyDetailListAdapter extends BaseQuickAdapter<SurveyQuestionBean.ListBean, BaseViewHolder> {

    /**
     * One shared params object is used for every checkbox after the first in each row. convert
     * resets its topMargin from a dimension resource on each bind, so many views hold this same
     * instance at once.
     */
    protected LinearLayout.LayoutParams mCheckBoxParams = new LinearLayout.LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    /**
     * Shared by every radio button in every single-choice group. Its topMargin is refreshed in
     * convert before any button is built.
     */
    protected RadioGroup.LayoutParams mRadioBtnParams = new RadioGroup.LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

    /**
     * Compared with 0 and 1 in convert. 0 lets choices be edited and adds the editable "other"
     * box, 1 locks choice buttons and shows "other" read-only, and the free-text box is locked for
     * any nonzero value.
     */
    public int posted;//是否提交过
    /**
     * When true, every control is built locked, and the option listeners stop writing checked
     * flags into the bean.
     */
    public boolean isOver;//是否可填/可填或者已提交后变成待审核那块，都不可答题/修改，而且也不需求验证是否答题
    /**
     * Looked up again on every bind, then used by the "other" and free-text handlers to show or
     * hide the soft keyboard.
     */
    InputMethodManager inputManager;

    /**
     * Every row inflates item_survey_detail. The list may be null, as the annotation allows.
     */
    public SurveyDetailListAdapter(@Nullable List<SurveyQuestionBean.ListBean> data) {
        super(R.layout.item_survey_detail, data);

    }


    /**
     * Only delegates to the base class, so replacing an item behaves exactly as the base adapter
     * defines.
     */
    @Override
    public void setData(int index, @NonNull SurveyQuestionBean.ListBean data) {
        super.setData(index, data);

    }

    /**
     * Holders are recycled, so all three answer containers are hidden first and then exactly one
     * is shown; otherwise a row could keep the container of the question it showed before. Type 3
     * and any unknown type both get the free-text box.
     */
    private void setQuestionVeiw(BaseViewHolder viewHolder, int type) {
        viewHolder.setVisible(R.id.tv_answerContent, false);
        viewHolder.setVisible(R.id.ll_duo, false);
        ((RadioGroup) viewHolder.getView(R.id.rg_dan)).setVisibility(View.GONE);
        if (type == 1) {
            ((RadioGroup) viewHolder.getView(R.id.rg_dan)).setVisibility(View.VISIBLE);
        } else if (type == 2) {
            viewHolder.setVisible(R.id.ll_duo, true);
        } else {//问答
            viewHolder.setVisible(R.id.tv_answerContent, true);
        }
    }

    /**
     * The returned suffix is appended to the title after colouring. An unknown type gives an empty
     * suffix, though convert still treats that question as free text.
     */
    protected String getTitleTypeText(int type) {
        String result;
        switch (type) {
            case 1:
                result = "（单选）";
                break;
            case 2:
                result = "（多选）";
                break;
            case 3:
                result = "（问答）";
                break;
            default:
                result = "";
                break;
        }
        return result;
    }

    /**
     * Runs for every row bind. The order matters: margins and the input manager are prepared
     * before the controls that use them, the image is handled, the right container is shown, the
     * title is set, and only then are the type-specific controls rebuilt from the bean's current
     * state.
     */
    @Override
    protected void convert(BaseViewHolder helper, final SurveyQuestionBean.ListBean listBean) {
        // The margin is read from resources before the option loops attach the shared params.
        mCheckBoxParams.topMargin = mContext.getResources()
                .getDimensionPixelOffset(R.dimen.survey_item_checker_top_margin);
        mRadioBtnParams.topMargin = mContext.getResources()
                .getDimensionPixelOffset(R.dimen.survey_item_radio_top_margin);
        inputManager = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
        View line_bottom = helper.getView(R.id.iv_over);
        if (isOver) {
        }
        // The view looked up as line_bottom is hidden for every row, whatever isOver holds.
        line_bottom.setVisibility(View.GONE);

        //加载图片
        if (listBean.getImg() != null && listBean.getImg().length() != 0) {
            // The URL is stored on the view under its own id, so the asynchronous callback below
            // can tell whether this holder still shows the same question when the bitmap arrives.
            helper.getView(R.id.iv_image).setTag(R.id.iv_image, listBean.getImg());
            Glide.with(mContext)
                    .load(listBean.getImg())
                    .asBitmap()
                    .into(new SimpleTarget<Bitmap>() {
                        @Override
                        public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                            // The bitmap's own size sets the aspect ratio of the view.
                            int w = resource.getWidth();
                            int h = resource.getHeight();
                            Log.e("width_height", "width " + w + "--------height " + h);
                            // This callback runs after loading finishes. It skips the result when
                            // the holder has since been bound to a different image.
                            if (!listBean.getImg().equals(helper.getView(R.id.iv_image).getTag(R.id.iv_image))) {
                                return;
                            }
                            // The view gets a fixed width with a height that keeps the bitmap's
                            // ratio. For example, with a 1080 px screen and dip2px(30) returning
                            // 90, the width is 990; a 600x400 bitmap then gives 990*400/600 = 660
                            // px, cut to an int by the division. The cast assumes the image sits
                            // in a LinearLayout.
                            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) helper.getView(R.id.iv_image).getLayoutParams();
                            // A view that has never been laid out may have no params yet, so new
                            // ones are built with the same width and height formula.
                            if (null == params) {
                                params = new LinearLayout.LayoutParams(BesafeApplication.screenWidth - DensityUtil.dip2px(30), (BesafeApplication.screenWidth - DensityUtil.dip2px(30)) * h / w);
                            } else {
                                params.width = BesafeApplication.screenWidth - DensityUtil.dip2px(30);
                                params.height = (BesafeApplication.screenWidth - DensityUtil.dip2px(30)) * h / w;
                            }
                            helper.getView(R.id.iv_image).setLayoutParams(params);
                            ((ImageView) helper.getView(R.id.iv_image)).setImageBitmap(resource);
                        }
                    });
            // The view becomes visible right away, before the bitmap has loaded.
            helper.setVisible(R.id.iv_image, true);
        } else {
            // Clearing the tag makes any pending load for a previous image fail the equality check
            // in its callback, so a late bitmap cannot land in a row that has no image.
            helper.getView(R.id.iv_image).setTag(R.id.iv_image, null);
            helper.setVisible(R.id.iv_image, false);
        }
        setQuestionVeiw(helper, listBean.getType());

        //问题显示
        int type = listBean.getType();
        // getColorText wraps the type suffix in the given colour, and Html.fromHtml renders the
        // title together with the suffix. The number in front is the holder's adapter position.
        String titleSuffix = CommonUtil.getColorText(getTitleTypeText(type), "#4C9FFF");
        helper.setText(R.id.tv_question, helper.getAdapterPosition() + ". " + Html.fromHtml(listBean.getTitle() + titleSuffix));


        // Both containers are emptied because a recycled holder still carries the buttons it built
        // for an earlier question.
        if (type == 1) {//单选
            ((LinearLayout) helper.getView(R.id.radioLayout)).removeAllViews();
            ((RadioGroup) helper.getView(R.id.rg_dan)).removeAllViews();
            RadioButton rab;
            for (int i = 0; i < listBean.getOptions().size(); i++) {
                // rbtn and rab name the same new button. rbtn is the one added to the group and
                // checked below.
                RadioButton rbtn = rab = createRadioButton();

                rab.setText(listBean.getOptions().get(i).getContent());
                // The initial state comes from the int getChecked, and the listener is attached
                // only afterwards, so restoring it does not write back to the bean.
                rab.setChecked(listBean.getOptions().get(i).getChecked() != 0);
                if (rab != null) {
                    rab.setLayoutParams(mRadioBtnParams);
                    // Only clickability is removed, so a locked button still shows its restored
                    // checked state.
                    if (isOver || posted==1) {//提交过了，不准修改
                        rab.setClickable(false);
                    }
                }
                // A copy of the loop index is captured because the listener needs the index of its
                // own option.
                int finalI = i;
                rab.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        // Choosing any ordinary option clears the stored "other" content, so a
                        // single-choice answer keeps either an option or "other" text. Both writes
                        // are skipped once isOver is true.
                        if (!isOver) {
                            listBean.getOptions().get(finalI).setChecked(isChecked);
                            listBean.setContent("");
                        }
                    }
                });
                ((RadioGroup) helper.getView(R.id.rg_dan)).addView(rbtn);
                // Here the boolean isChecked decides the group's checked id, so the group records
                // the restored choice as its selection.
                if (listBean.getOptions().get(i).isChecked()) {
                    ((RadioGroup) helper.getView(R.id.rg_dan)).check(rbtn.getId());
                }
            }

            //单选带其他
            if (listBean.getOther() == 1 && !isOver && posted==0) {
                final RadioButton otherRadio = createRadioButton();
                otherRadio.setLayoutParams(mRadioBtnParams);
                if (listBean.otherTip != null && !listBean.otherTip.equals("")) {
                    otherRadio.setText(listBean.otherTip);
                } else {
                    otherRadio.setText("其他");
                }
                ((RadioGroup) helper.getView(R.id.rg_dan)).addView(otherRadio);
                // The checked state is restored before the listener is attached, so a rebind does
                // not fire it and clear the saved text.
                otherRadio.setChecked(listBean.otherIsCheck);
                final EditText et = new EditText(mContext);
                et.setText(listBean.getContent());
                // The width is read from the group at bind time; the MATCH_PARENT params set below
                // also apply.
                et.setWidth(((RadioGroup) helper.getView(R.id.rg_dan)).getWidth());
                et.setMinHeight(DensityUtil.dip2px(mContext, 88));
                et.setHint("说说你的看法...");
                et.setGravity(Gravity.TOP);
                RadioGroup.LayoutParams lParams = new RadioGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                lParams.setMargins(15, 10, 15, 10);
                et.setLayoutParams(lParams);
                et.setBackground(mContext.getResources().getDrawable(R.drawable.dotted_gray_line));
                et.setTextSize(16);
                // Typing is capped at 100 characters, and the same limit is used in every "other"
                // box.
                et.setFilters(new InputFilter[]{new InputFilter.LengthFilter(100)});
                et.setPadding(DensityUtil.dip2px(10), DensityUtil.dip2px(12), DensityUtil.dip2px(10), DensityUtil.dip2px(12));
                et.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {

                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                        // Every edit is stored at once and untrimmed, unlike the free-text answer,
                        // which is trimmed.
                        listBean.setContent(et.getText().toString());

                    }
                });
                ((RadioGroup) helper.getView(R.id.rg_dan)).addView(et);
                // The box is shown only while "other" is checked, which matches the state restored
                // from otherIsCheck.
                if (!listBean.otherIsCheck) {
                    et.setVisibility(View.GONE);
                } else {
                    et.setVisibility(View.VISIBLE);
                }
                // Also fires when the group unchecks "other" because another option was picked,
                // which hides the box and the keyboard. Both directions end with setText(""), and
                // through the text watcher that empties the bean's content.
                otherRadio.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        listBean.otherIsCheck = isChecked;
                        if (isChecked) {
                            // Showing the box and the keyboard is skipped once isOver is true, but
                            // the flag and the text are still reset.
                            if (!isOver) {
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
            } else if (listBean.getOther() == 1 && (posted==1 || isOver)) {
                RadioButton otherRadioBtn = createRadioButton();
                otherRadioBtn.setLayoutParams(mRadioBtnParams);
                if (listBean.otherTip != null && !listBean.otherTip.equals("")) {
                    otherRadioBtn.setText(listBean.otherTip);
                } else {
                    otherRadioBtn.setText("其他");
                }
                ((RadioGroup) helper.getView(R.id.rg_dan)).addView(otherRadioBtn);
                // The button is ticked only when there is saved text. For example, content "abc"
                // gives a checked button with "abc" shown below it, while empty content gives an
                // unticked label and no text view. It also sets otherIsCheck to true on the bean.
                if (!TextUtils.isEmpty(listBean.getContent())) {
                    otherRadioBtn.setChecked(true);
                    listBean.otherIsCheck=true;
                    // A plain TextView replaces the editor, so the saved text cannot be changed.
                    TextView et = new TextView(mContext);
                    et.setText(listBean.getContent());
                    et.setWidth(((RadioGroup) helper.getView(R.id.rg_dan)).getWidth());
                    et.setMinHeight(DensityUtil.dip2px(mContext, 88));
                    et.setGravity(Gravity.TOP);
                    RadioGroup.LayoutParams lParams = new RadioGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    lParams.setMargins(15, 0, 15, 0);
                    et.setLayoutParams(lParams);
                    et.setTextSize(16);
                    et.setFilters(new InputFilter[]{new InputFilter.LengthFilter(100)});
                    et.setBackground(mContext.getResources().getDrawable(R.drawable.dotted_gray_line));
                    et.setPadding(DensityUtil.dip2px(10), DensityUtil.dip2px(12), DensityUtil.dip2px(10), DensityUtil.dip2px(12));
                    ((RadioGroup) helper.getView(R.id.rg_dan)).addView(et);
                }
                // The button is made non-clickable only after its checked state has been set.
                otherRadioBtn.setClickable(false);
            }
        } else if (type == 2) {//多选
            ((LinearLayout) helper.getView(R.id.ll_duo)).removeAllViews();
            CheckBox che;
            for (int i = 0; i < listBean.getOptions().size(); i++) {
                che = createCheckBox();
                if (isOver || posted==1) {//提交过了，不准修改
                    che.setClickable(false);
                }
                che.setText(listBean.getOptions().get(i).getContent());
                che.setChecked(listBean.getOptions().get(i).getChecked() != 0);
                // The first checkbox keeps default params with no top margin. Each later one gets
                // the shared params and their margin.
                if (i != 0) {
                    che.setLayoutParams(mCheckBoxParams);
                }
                int finalI = i;
                che.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        // Unlike single choice, ticking an option does not clear the "other"
                        // content, so options and "other" text can both be kept.
                        if (!isOver) {
                            listBean.getOptions().get(finalI).setChecked(isChecked);
                            if (listBean.getOther() == 1) {
                                CheckBox otherRadio = (CheckBox) ((LinearLayout) helper.getView(R.id.ll_duo)).getChildAt(((LinearLayout) helper.getView(R.id.ll_duo)).getChildCount() - 2);
                            }
                        }
                    }
                });
                ((LinearLayout) helper.getView(R.id.ll_duo)).addView(che);
            }
            //多选带其他
            if (listBean.getOther() == 1 && !isOver && posted==0) {
                // Built the same way as the single-choice "other" entry, but as a checkbox that is
                // independent of the options.
                final CheckBox otherRadio = createCheckBox();//带输入框的
                if (listBean.otherTip != null && !listBean.otherTip.equals("")) {
                    otherRadio.setText(listBean.otherTip);
                } else {
                    otherRadio.setText("其他");
                }
                ((LinearLayout) helper.getView(R.id.ll_duo)).addView(otherRadio);
                // The checked state is restored before the listener is attached, for the same
                // reason as in the single-choice case.
                otherRadio.setChecked(listBean.otherIsCheck);
                final EditText et = new EditText(mContext);
                et.setText(listBean.getContent());
                et.setWidth(((LinearLayout) helper.getView(R.id.ll_duo)).getWidth());
                et.setMinHeight(DensityUtil.dip2px(mContext, 88));
                et.setHint("说说你的看法...");
                et.setGravity(Gravity.TOP);
                LinearLayout.LayoutParams lParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                lParams.setMargins(15, 10, 15, 10);
                et.setLayoutParams(lParams);
                // The same 100-character cap as in single choice.
                et.setFilters(new InputFilter[]{new InputFilter.LengthFilter(100)});
                et.setTextSize(16);
                et.setBackground(mContext.getResources().getDrawable(R.drawable.dotted_gray_line));
                et.setPadding(DensityUtil.dip2px(10), DensityUtil.dip2px(12), DensityUtil.dip2px(10), DensityUtil.dip2px(12));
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
                        // Each keystroke writes the untrimmed text into the bean.
                        listBean.setContent(et.getText().toString());
                    }
                });
                ((LinearLayout) helper.getView(R.id.ll_duo)).addView(et);
                if (!listBean.otherIsCheck) {
                    et.setVisibility(View.GONE);
                } else {
                    et.setVisibility(View.VISIBLE);
                }
                // This handler does not check isOver; the branch is built only when isOver was
                // false at bind time.
                otherRadio.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        listBean.otherIsCheck = isChecked;
                        if (isChecked) {
                            // As in the single-choice case, toggling "other" either way clears the
                            // text and, through the text watcher, the stored content.
                            et.setText("");
                            et.setVisibility(View.VISIBLE);
                            et.requestFocus();
                            et.setFocusable(true);
                            et.setFocusableInTouchMode(true);
                            inputManager.showSoftInput(et, 0);
                        } else {
                            et.setText("");
                            et.setVisibility(View.GONE);
                            inputManager.hideSoftInputFromWindow(et.getWindowToken(), 0);
                        }
                    }
                });
            } else if (listBean.getOther() == 1 && (posted==1 || isOver)) {//提交过了，或者不能再填了
                CheckBox otherRadioBtn = createCheckBox();
                if (listBean.otherTip != null && !listBean.otherTip.equals("")) {
                    otherRadioBtn.setText(listBean.otherTip);
                } else {
                    otherRadioBtn.setText("其他");
                }
                ((LinearLayout) helper.getView(R.id.ll_duo)).addView(otherRadioBtn);
                if (!TextUtils.isEmpty(listBean.getContent())) {
                    otherRadioBtn.setChecked(true);
                    // Marks the bean as having "other" selected whenever saved content exists.
                    listBean.otherIsCheck=true;
                    TextView et = new TextView(mContext);
                    et.setWidth(((LinearLayout) helper.getView(R.id.ll_duo)).getWidth());
                    et.setMinHeight(DensityUtil.dip2px(mContext, 88));
                    et.setText(listBean.getContent());
                    et.setGravity(Gravity.TOP);
                    LinearLayout.LayoutParams lParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    lParams.setMargins(15, 10, 15, 10);
                    et.setLayoutParams(lParams);
                    et.setTextSize(16);
                    et.setBackground(mContext.getResources().getDrawable(R.drawable.dotted_gray_line));
                    et.setPadding(DensityUtil.dip2px(10), DensityUtil.dip2px(12), DensityUtil.dip2px(10), DensityUtil.dip2px(12));
                    ((LinearLayout) helper.getView(R.id.ll_duo)).addView(et);
                }
                // Locking happens after the checked state is set.
                otherRadioBtn.setClickable(false);
            }
        } else {// 问答题
            // The free-text EditText is reused across rows, so the watcher from the previous bind
            // is kept in the view's tag and removed here. If it stayed, typing would also write
            // into the previous question's bean.
            Object oldWatcher = helper.getView(R.id.tv_answerContent).getTag(R.id.tv_answerContent);
            if (oldWatcher instanceof TextWatcher) {
                ((EditText) helper.getView(R.id.tv_answerContent)).removeTextChangedListener((TextWatcher) oldWatcher);
                helper.getView(R.id.tv_answerContent).setTag(R.id.tv_answerContent, null);
            }
            // Any nonzero posted value, not only 1, locks this box. Because the old watcher is
            // gone, setText here writes nothing back.
            if (isOver || posted != 0) {//提交过了，不准修改
                ((EditText) helper.getView(R.id.tv_answerContent)).setText(listBean.getContent());
                ((EditText) helper.getView(R.id.tv_answerContent)).setFocusable(false);
                ((EditText) helper.getView(R.id.tv_answerContent)).setFocusableInTouchMode(false);
            } else {
                // Stores the trimmed text, so "  yes " is saved as "yes".
                TextWatcher answerWatcher = new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {

                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                        listBean.setContent(((EditText) helper.getView(R.id.tv_answerContent)).getText().toString().trim());
                    }
                };
                ((EditText) helper.getView(R.id.tv_answerContent)).addTextChangedListener(answerWatcher);
                // Keeping the watcher in the tag lets the next bind of this holder find it and
                // remove it.
                helper.getView(R.id.tv_answerContent).setTag(R.id.tv_answerContent, answerWatcher);
                ((EditText) helper.getView(R.id.tv_answerContent)).setText(listBean.getContent());
                ((EditText) helper.getView(R.id.tv_answerContent)).setFocusableInTouchMode(true);
                // Asks for the keyboard each time the row is bound while editable.
                inputManager.showSoftInput(((EditText) helper.getView(R.id.tv_answerContent)), 0);
            }

        }


    }

    /**
     * Builds a radio button whose indicator is the survey selector, drawn as the left compound
     * drawable. setCompoundDrawables uses the drawable's own bounds, so setBounds to a dSize
     * square must come first, or nothing is drawn. The text size is applied in raw pixels from the
     * dimension.
     */
    protected RadioButton createRadioButton() {
        RadioButton radioBtn = new RadioButton(mContext);
        Drawable radioBtnDrawable = mContext.getResources()
                .getDrawable(R.drawable.survey_radio_selector);
        int dSize = mContext.getResources()
                .getDimensionPixelOffset(R.dimen.survey_item_checker_width);
        int drawablePadding = mContext.getResources()
                .getDimensionPixelOffset(R.dimen.survey_item_drawable_padding);
        radioBtnDrawable.setBounds(0, 0, dSize, dSize);
        radioBtn.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                mContext.getResources()
                        .getDimensionPixelSize(R.dimen.survey_item_text_size));
        radioBtn.setTextColor(mContext.getResources().getColor(R.color.c999999));
        radioBtn.setCompoundDrawables(radioBtnDrawable, null, null, null);
        // Removes the platform's radio circle so that only the custom drawable marks the state.
        radioBtn.setButtonDrawable(0);
        radioBtn.setCompoundDrawablePadding(drawablePadding);
        return radioBtn;
    }

    /**
     * Same approach as createRadioButton: the default box is removed and a sized selector drawable
     * is drawn on the left with the shared text size, colour and padding.
     */
    protected CheckBox createCheckBox() {
        CheckBox checkBox = new CheckBox(mContext);
        checkBox.setTextColor(mContext.getResources().getColor(R.color.c999999));
        checkBox.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                mContext.getResources()
                        .getDimensionPixelSize(R.dimen.survey_item_text_size));
        Drawable drawable = mContext.getResources()
                .getDrawable(R.drawable.survey_checker_btn);
        int checkerSize = mContext.getResources()
                .getDimensionPixelOffset(R.dimen.survey_item_checker_width);
        int drawablePadding = mContext.getResources()
                .getDimensionPixelOffset(R.dimen.survey_item_drawable_padding);
        // Bounds are required here too, because the drawable is attached with
        // setCompoundDrawables.
        drawable.setBounds(0, 0, checkerSize, checkerSize);
        checkBox.setButtonDrawable(0);
        checkBox.setCompoundDrawables(drawable, null, null, null);
        checkBox.setCompoundDrawablePadding(drawablePadding);
        return checkBox;
    }

    /**
     * Loads into the view through Glide with a centre crop followed by a rounded transform. Empty
     * data loads the defaultIcon resource itself, and otherwise the URL is loaded with defaultIcon
     * as the placeholder.
     */
    private void bindImageData(final String data, ImageView imageView, int
            defaultIcon, final boolean isImage) {
        // A null view returns at once, so no request is started.
        if (imageView == null) {
            return;
        }
        // TextUtils.isEmpty treats null and "" alike, so either one falls back to the default
        // resource.
        if (TextUtils.isEmpty(data)) {
            if (isImage) {
                Glide.with(mContext)
                        .load(defaultIcon)
                        .transform(new CenterCrop(mContext), new GlideRoundTransform(mContext))
                        .dontAnimate()
                        .into(imageView);
            } else {
                Glide.with(mContext)
                        .load(defaultIcon)
                        .dontAnimate()
                        .transform(new CenterCrop(mContext), new GlideRoundTransform(mContext))
                        .into(imageView);
            }
        } else {
            if (isImage) {
                Glide.with(mContext)
                        .load(data)
                        .placeholder(defaultIcon)
                        .placeholder(defaultIcon)
                        .dontAnimate()
                        .transform(new CenterCrop(mContext), new GlideRoundTransform(mContext))
                        .into(imageView);
            } else {
                Glide.with(mContext)
                        .load(data)
                        .placeholder(defaultIcon)
                        .placeholder(defaultIcon)
                        .dontAnimate()
                        .transform(new CenterCrop(mContext), new GlideRoundTransform(mContext))
                        .into(imageView);
            }
        }

    }
}
