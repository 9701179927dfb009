/*
 * Lets the user type a reply to one feedback entry, identified by the id passed in as the OBJECT
 * extra, and sends the reply to the server. submit checks the network, then blank text, then
 * emoji, and stops with a toast at the first problem. It then shows a dialog and posts the session
 * id, the feedback id and the text. On success it reports RESULT_OK to the caller and closes; the
 * dialog is hidden on failure and in afterRequest.
 */
package com.renrevia.app.folk.common.ui.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.renrevia.app.folk.common.R;
import com.renrevia.app.folk.common.net.MyCallback;
import com.renrevia.app.folk.common.net.param.FeedbackReportParam;
import com.renrevia.app.folk.common.net.result.FeedbackReplyResult;
import com.renrevia.app.folk.common.utils.CommonUtil;
import com.renrevia.app.folk.common.utils.EditTextManager;
import com.renrevia.app.folk.common.utils.MyToastUtils;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;

import retrofit2.Call;

@EActivity(resName = "activity_reply")
public class ReplyActivity extends BaseActivity {
    /**
     * Sent to the server as the id of the feedback being replied to.
     */
    @Extra("OBJECT")
    long mFeedbackId;
    @ViewById(resName = "et_content")
    EditText etContent;
    @ViewById(resName = "tv_confirm")
    TextView tvConfirm;

    @AfterViews
    void init() {
        setTitleText(getResources().getString(R.string.reply_user));
        EditTextManager textManager = new EditTextManager(etContent, 100);
        textManager.init();
    }

    @Click(resName = {"tv_confirm"})
    void onViewClick(View view) {
        int viewId = view.getId();
        if (viewId == R.id.tv_confirm) {
            submit();
        }
    }

    private void submit() {
        if (!CommonUtil.isNetworkAvailable(this)) {
            Toast.makeText(this, R.string.network_unavailable, Toast.LENGTH_SHORT).show();
            return;
        }
        // Each check returns early, so no dialog is shown and no request is made unless all three
        // pass.
        if (isEmptyText(etContent)) {
            MyToastUtils.showToast(getResources().getString(R.string.cue_hint));
            return;
        }
        // Text containing emoji is rejected before any request is made.
        if (EditTextManager.containsEmoji(etContent.getText().toString())) {
            MyToastUtils.showToast(getResources().getString(R.string.not_support_emoji));
            return;
        }
        showMyDialog("");

        Call<FeedbackReplyResult> call = userBiz.feedReply(new FeedbackReportParam(
                myPrefs.sessionId().get(), mFeedbackId, etContent.getText().toString()));
        call.enqueue(new MyCallback<FeedbackReplyResult>(this, call) {

            @Override
            public void onSuccessRequest(FeedbackReplyResult result) {
                MyToastUtils.showToast(getResources().getString(R.string.reply_successed));
                getIntent();
                // RESULT_OK tells the screen that started this one that a reply was sent.
                setResult(RESULT_OK);
                finish();
            }


            @Override
            public void afterRequest() {
                hideDialog();
            }

            @Override
            public void onFailureRequest(Call<FeedbackReplyResult> call, Throwable t) {
                hideDialog();
            }
        });
    }
}
