/*
 * Edits the user's display name. The screen starts from a copy of the profile fields passed in as
 * "modifyUserBean" plus the stored session id. On confirm it checks the text and sends the whole
 * parameter set to the server. After a successful save it stores the name in preferences and
 * returns RESULT_OK to the caller.
 */
package com.renrevia.app.folk.common.ui.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.renrevia.app.folk.common.R;
import com.renrevia.app.folk.common.net.MyCallback;
import com.renrevia.app.folk.common.net.param.ModifyInfoParam;
import com.renrevia.app.folk.common.net.result.EmptyResult;
import com.renrevia.app.folk.common.utils.EditTextManager;
import com.renrevia.app.folk.common.utils.MyToastUtils;
import com.renrevia.app.folk.common.utils.RegexpUtils;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

import retrofit2.Call;

@EActivity(resName = "activity_personal_name_edit")
public class PersonalInfoEditActivity extends BaseActivity {
    @ViewById(resName = "et_name")
    EditText etName;

    /**
     * A local copy, so edits never touch the caller's parcel.
     */
    private ModifyInfoParam modifyInfoParam = new ModifyInfoParam();

    @AfterViews
    void onInit() {
        setTitleText(getResources().getString(R.string.edit_username));
        setRightText(getResources().getString(R.string.confirm));
        // Without the extra, only the session id is set and the field starts with no name.
        if (getIntent().hasExtra("modifyUserBean")) {
            ModifyInfoParam params = getIntent().getParcelableExtra("modifyUserBean");
            modifyInfoParam.setIcon(params.getIcon());
            modifyInfoParam.setRegionId(params.getRegionId());
            modifyInfoParam.setName(params.getName());
            modifyInfoParam.setAddress(params.getAddress());
            modifyInfoParam.setGender(params.getGender());
        }
        // The session always comes from preferences, not from the extra.
        modifyInfoParam.setSessionId(myPrefs.sessionId().get());
        etName.setText(modifyInfoParam.getName());
    }

    @Click(resName = "tv_right_title")
    void onViewClick(View v) {
        if (v.getId() == R.id.tv_right_title) {
                // Empty input is ignored without a message.
                if (TextUtils.isEmpty(etName.getText()))
                    return;
                final String newName = etName.getText().toString();
                // An unchanged name sends no request.
                if (newName == null || newName.equals(modifyInfoParam.getName()))
                    return;
                // The checks run in order (emoji, HTML, special characters), and the first match
                // shows its message and stops. Only text passing all of them is sent.
                if (EditTextManager.containsEmoji(etName.getText().toString())) {
                    MyToastUtils.showToast(getResources().getString(R.string.not_support_emoji));
                }else if (RegexpUtils.containHtml(etName.getText().toString())) {
                    MyToastUtils.showToast(getResources().getString(R.string.not_support_html));
                }else if (RegexpUtils.containSpecialCharacters(etName.getText().toString())) {
                    MyToastUtils.showToast(getResources().getString(R.string.input_contains_special_characters));
                } else if (RegexpUtils.containHtml(etName.getText().toString())) {
                    MyToastUtils.showToast(getResources().getString(R.string.not_support_html));
                }else{
                    showMyDialog("");
                    modifyInfoParam.setName(newName);
                    modifyUserInfo(modifyInfoParam);
                }
        }
    }

    /**
     * Sends the update. afterRequest closes the dialog whatever the outcome. On failure the screen
     * stays open with the typed text.
     */
    void modifyUserInfo(final ModifyInfoParam params) {
        Call<EmptyResult> call = userBiz.modifyInfo(params);
        call.enqueue(new MyCallback<EmptyResult>(this, call) {
            @Override
            public void onSuccessRequest(EmptyResult result) {
                if (result != null && result.getStatus() == 1) {
                    myPrefs.name().put(params.getName());
                    MyToastUtils.showToast(getResources().getString(R.string.modify_name_successful));
                    Intent intent = getIntent();
                    // Returns the launching intent with RESULT_OK, and the caller then refetches
                    // the profile.
                    setResult(RESULT_OK, intent);
                    finish();
                }
            }

            @Override
            public void afterRequest() {
                hideDialog();
            }

            @Override
            public void onFailureRequest(Call<EmptyResult> call, Throwable t) {

            }


        });
    }
}
