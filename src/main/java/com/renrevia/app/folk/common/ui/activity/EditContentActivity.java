/*
 * Opens a single-field text editor for a result. onInit sets up the EditText from the extras: a
 * phone keyboard for type 1, a length filter when maxLength is above 0, prefilled content, and a
 * hint built from the title. onSave checks the trimmed text and returns it together with the
 * caller's position, so the caller knows which row changed.
 */
package com.renrevia.app.folk.common.ui.activity;

import android.content.Intent;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.renrevia.app.folk.common.utils.MyToastUtils;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;

/**
 * Edits one text field of a form (e.g. a resident's name, phone or ID number). inputType 1 takes
 * digits only (phone numbers), anything else plain text; maxLength limits the length when above 0.
 * Saving returns RESULT_OK with "content" and the caller's "position".
 */
@EActivity(resName = "activity_edit_content")
public class EditContentActivity extends BaseActivity {
    public static final int INPUT_TYPE_TEXT = 0;
    public static final int INPUT_TYPE_PHONE = 1;

    @Extra
    String title;
    @Extra
    String content;
    @Extra
    int inputType;
    @Extra
    int maxLength;
    @Extra
    int position;

    @ViewById(resName = "et_content")
    EditText mEtContent;
    @ViewById(resName = "tv_right_title")
    TextView mTvSave;

    @AfterViews
    void onInit() {
        setTitleText(title);
        mTvSave.setVisibility(View.VISIBLE);
        mTvSave.setText("保存");
        // Any inputType other than 1, including an absent extra read as 0, falls back to plain
        // text.
        mEtContent.setInputType(inputType == INPUT_TYPE_PHONE ? InputType.TYPE_CLASS_PHONE : InputType.TYPE_CLASS_TEXT);
        // A maxLength of 0 means no limit, so no filter is set.
        if (maxLength > 0) {
            mEtContent.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxLength)});
        }
        if (!TextUtils.isEmpty(content)) {
            mEtContent.setText(content);
            // Places the cursor after the prefilled text so typing continues at its end.
            mEtContent.setSelection(mEtContent.getText().length());
        }
        mEtContent.setHint("请输入" + (title == null ? "" : title));
    }

    @Click(resName = "tv_right_title")
    void onSave() {
        String text = mEtContent.getText().toString().trim();
        // Because the text is trimmed, whitespace-only input counts as empty. A null title makes
        // the toast ask for "内容".
        if (TextUtils.isEmpty(text)) {
            MyToastUtils.showToast("请输入" + (title == null ? "内容" : title));
            return;
        }
        // The length filter only caps the length, so shorter phone input is caught here. For
        // example, a maxLength of 11 rejects a 10-digit number.
        if (inputType == INPUT_TYPE_PHONE && maxLength > 0 && text.length() != maxLength) {
            MyToastUtils.showToast("请输入" + maxLength + "位号码");
            return;
        }
        hideSoftKeyBoard(mEtContent);
        Intent data = new Intent();
        data.putExtra("content", text);
        data.putExtra("position", position);
        setResult(RESULT_OK, data);
        finish();
    }
}
