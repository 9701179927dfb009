/*
 * Lets the user write a handling reply to a complaint passed in as the OBJECT extra, and submits
 * it to the server. Clicking the confirm text runs submit, which validates locally, shows a
 * progress dialog and sends the text with the complaint's id. On success it returns the new status
 * description to the caller and closes.
 */
package com.renrevia.app.folk.common.ui.activity;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.renrevia.app.folk.common.R;
import com.renrevia.app.folk.common.bean.clue.FeedbackBean;
import com.renrevia.app.folk.common.bean.clue.FeedbackPostBean;
import com.renrevia.app.folk.common.net.MyCallback;
import com.renrevia.app.folk.common.net.param.FeedbackReportParam;
import com.renrevia.app.folk.common.net.result.FeedbackPostResult;
import com.renrevia.app.folk.common.utils.CommonUtil;
import com.renrevia.app.folk.common.utils.EditTextManager;
import com.renrevia.app.folk.common.utils.MyToastUtils;
import com.renrevia.app.folk.common.utils.RegexpUtils;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;

import retrofit2.Call;

//线索管理的投诉处理
@EActivity(resName = "activity_cue_handle")
public class CueHandleActivity extends BaseActivity {
    @ViewById(resName = "tv_confirm")
    TextView tvConfirm;

    @ViewById(resName = "et_content")
    EditText etContent;

    /**
     * Must be supplied by the caller; submit reads its id without a null check.
     */
    @Extra("OBJECT")
    FeedbackBean mFeedbackListBean;

    @AfterViews
    void initViews() {
        setTitleText(getResources().getString(R.string.handle_cue));
        EditTextManager manager = new EditTextManager(etContent, 100);
        manager.init();
    }

    @Click(resName = "tv_confirm")
    void onViewClick(View view){
        if (view.getId() == R.id.tv_confirm) {
            submit();
        }
    }

    private void submit() {
        // validate
        if (!CommonUtil.isNetworkAvailable(this)) {
            Toast.makeText(this, R.string.network_unavailable, Toast.LENGTH_SHORT).show();
            return;
        }
        if (isEmptyText(etContent)) {
            MyToastUtils.showToast( getResources().getString(R.string.cue_handle_hint));
            return;
        }
        if(EditTextManager.containsEmoji(etContent.getText().toString())){
            MyToastUtils.showToast(getResources().getString(R.string.not_support_emoji));
            return;
        }
        if(RegexpUtils.containHtml(etContent.getText().toString())){
            MyToastUtils.showToast(getResources().getString(R.string.not_support_html));
            return;
        }
        // 反馈处理接口
        showMyDialog("");
        // The request carries the session id, the complaint id and the raw input text; the checks
        // above have already rejected empty, emoji and HTML input.
        Call<FeedbackPostResult> call = userBiz.feedHandle(new FeedbackReportParam(
                myPrefs.sessionId().get(), mFeedbackListBean.getId(), etContent.getText().toString()));

        call.enqueue(new MyCallback<FeedbackPostResult>(this, call) {

            @Override
            public void afterRequest() {
                hideDialog();
            }

            @Override
            public void onSuccessRequest(FeedbackPostResult response) {
                MyToastUtils.showToast(getResources().getString(R.string.successful_treatment));
                FeedbackPostBean feedbackPostBean = response.getData();
                // The launching intent is reused as the result, so its original extras, OBJECT
                // included, go back along with the new status.
                Intent intent = getIntent();
                intent.putExtra("status", feedbackPostBean.getStatusDes());
                setResult(RESULT_OK, intent);
                finish();
            }

            @Override
            public void onFailureRequest(Call<FeedbackPostResult> call, Throwable t) {
                hideDialog();
            }
        });
    }
}
