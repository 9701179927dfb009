/*
 * initViews titles the screen and attaches an EditTextManager with 100 to the note field. submit
 * checks the note, posts the report with the session and the report's id, then returns the result
 * to the caller. A loading dialog is shown before the request and hidden once it ends.
 */
package com.renrevia.app.folk.common.ui.activity;

import android.content.Intent;
import android.widget.EditText;

import com.renrevia.app.folk.common.bean.clue.FeedbackBean;
import com.renrevia.app.folk.common.bean.clue.FeedbackPostBean;
import com.renrevia.app.folk.common.net.MyCallback;
import com.renrevia.app.folk.common.net.param.FeedbackReportParam;
import com.renrevia.app.folk.common.net.result.FeedbackPostResult;
import com.renrevia.app.folk.common.utils.EditTextManager;
import com.renrevia.app.folk.common.utils.MyToastUtils;
import com.renrevia.app.folk.common.utils.RegexpUtils;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;

import retrofit2.Call;

/**
 * 上报线索: passes a feedback report up (to the community) with a note. On success the report's
 * new status goes back as "status" with RESULT_OK, as CueHandleActivity does for handling.
 */
@EActivity(resName = "activity_cue_report")
public class CueReportActivity extends BaseActivity {

    @ViewById(resName = "et_content")
    EditText etContent;

    /** The report to pass up; required. */
    @Extra("OBJECT")
    FeedbackBean mFeedbackBean;

    @AfterViews
    void initViews() {
        setTitleText("上报线索");
        new EditTextManager(etContent, 100).init();
    }

    @Click(resName = "tv_confirm")
    void submit() {
        String content = etContent.getText().toString();
        // Empty input is caught first; only a non-empty note is checked for emoji or HTML.
        if (isEmptyText(etContent)) {
            MyToastUtils.showToast("请填写上报说明");
            return;
        }
        if (EditTextManager.containsEmoji(content) || RegexpUtils.containHtml(content)) {
            MyToastUtils.showToast("上报说明不能包含表情或网页代码");
            return;
        }
        showMyDialog("");
        Call<FeedbackPostResult> call = userBiz.feedPost(new FeedbackReportParam(
                myPrefs.sessionId().get(), mFeedbackBean.getId(), content));
        call.enqueue(new MyCallback<FeedbackPostResult>(this, call) {
            @Override
            public void afterRequest() {
                hideDialog();
            }

            @Override
            public void onSuccessRequest(FeedbackPostResult response) {
                MyToastUtils.showToast(response.getMsg());
                FeedbackPostBean bean = response.getData();
                // The launching intent is sent back, so the caller gets its own extras plus
                // "status". When the answer has no data, the result is still RESULT_OK, just
                // without "status".
                Intent intent = getIntent();
                if (bean != null) {
                    intent.putExtra("status", bean.getStatusDes());
                }
                setResult(RESULT_OK, intent);
                finish();
            }

            @Override
            public void onFailureRequest(Call<FeedbackPostResult> call, Throwable t) {
                hideDialog();
                showError(t);
            }
        });
    }
}
