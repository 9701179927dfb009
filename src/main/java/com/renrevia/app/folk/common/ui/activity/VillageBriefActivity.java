/*
 * Edits a village's introduction or shows it read-only. The editable extra decides which views
 * show: the text view alone, or the editor together with the save button. Saving trims the text,
 * refuses an empty one, and sends it with the session id. A status 1 reply hides the keyboard,
 * returns the trimmed text and closes the screen, while any other reply keeps the editor open and
 * shows its message.
 */
package com.renrevia.app.folk.common.ui.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.renrevia.app.folk.common.net.MyCallback;
import com.renrevia.app.folk.common.net.param.village.VillageBriefUpdateParam;
import com.renrevia.app.folk.common.net.result.EmptyResult;
import com.renrevia.app.folk.common.utils.MyToastUtils;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;

import retrofit2.Call;

/**
 * The village's introduction (简介). Read-only, or, for the village's editors (editable), an
 * editor whose text is saved to the server; saving returns RESULT_OK with "brief".
 */
@EActivity(resName = "activity_village_brief")
public class VillageBriefActivity extends BaseActivity {
    /**
     * May be null or empty, in which case the read-only view shows a placeholder text and the
     * editor starts empty.
     */
    @Extra
    String brief;
    @Extra
    boolean editable;

    @ViewById(resName = "tv_brief")
    TextView mTvBrief;
    @ViewById(resName = "et_brief")
    EditText mEtBrief;
    @ViewById(resName = "tv_right_title")
    TextView mTvSave;

    @AfterViews
    void onInit() {
        setTitleText("简介");
        // The read-only text and the editor are never shown together; editable picks one of them.
        mTvBrief.setVisibility(editable ? View.GONE : View.VISIBLE);
        mEtBrief.setVisibility(editable ? View.VISIBLE : View.GONE);
        mTvSave.setVisibility(editable ? View.VISIBLE : View.GONE);
        mTvSave.setText("保存");
        mTvBrief.setText(TextUtils.isEmpty(brief) ? "暂无简介" : brief);
        mEtBrief.setText(brief);
    }

    @Click(resName = "tv_right_title")
    void onSave() {
        // Trimmed first, so text made only of spaces counts as empty and no request is sent.
        final String text = mEtBrief.getText().toString().trim();
        if (TextUtils.isEmpty(text)) {
            MyToastUtils.showToast("请输入简介");
            return;
        }
        showLoading("");
        VillageBriefUpdateParam param = new VillageBriefUpdateParam(myPrefs.sessionId().get());
        param.setBrief(text);
        Call<EmptyResult> call = userBiz.villageBriefUpdate(param);
        call.enqueue(new MyCallback<EmptyResult>(this, call) {
            @Override
            public void onSuccessRequest(EmptyResult result) {
                if (result.getStatus() == 1) {
                    hideSoftKeyBoard(mEtBrief);
                    Intent data = new Intent();
                    // The trimmed text is returned, not the raw editor content.
                    data.putExtra("brief", text);
                    setResult(RESULT_OK, data);
                    finish();
                } else {
                    MyToastUtils.showToast(result.getMsg());
                }
            }

            @Override
            public void onFailureRequest(Call<EmptyResult> call, Throwable t) {
                showError(t);
            }

            @Override
            public void afterRequest() {
                closeLoading();
            }
        });
    }
}
