/*
 * Lets a user reset a forgotten password by phone: the send button checks the number and requests
 * an SMS code, and the confirm button checks the new password pair and posts it with the entered
 * code. The send button's selected and clickable flags together act as its enabled state.
 * disableSmsBtn locks it before each code request, and enableSmsBtn unlocks it on a rejected or
 * failed reply or when the countdown reaches zero, so it cannot be pressed again while a request
 * or countdown is running. Each clear icon shows only while its field has text, and a successful
 * reset closes the screen.
 */
package com.renrevia.app.folk.common.ui.activity;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.renrevia.app.folk.common.R;
import com.renrevia.app.folk.common.net.MyCallback;
import com.renrevia.app.folk.common.net.param.GetCodeParam;
import com.renrevia.app.folk.common.net.param.PasswordAcceptParam;
import com.renrevia.app.folk.common.net.result.EmptyResult;
import com.renrevia.app.folk.common.ui.view.SDSendValidateButton;
import com.renrevia.app.folk.common.utils.CommonUtil;
import com.renrevia.app.folk.common.utils.EditTextManager;
import com.renrevia.app.folk.common.utils.MyToastUtils;
import com.renrevia.app.folk.common.utils.RegexpUtils;
import com.renrevia.app.folk.common.utils.Utils;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

import retrofit2.Call;

@EActivity
public class ForgetPasswrodActivity extends BaseActivity {

    @ViewById(resName = "et_phone")
    EditText mEtPhone;
    @ViewById(resName = "iv_clear_phone")
    ImageView mClearPhone;
    @ViewById(resName = "et_psw")
    EditText mEtPwd;
    @ViewById(resName = "iv_clear_pwd")
    ImageView mClearPwd;
    @ViewById(resName = "et_psw2")
    EditText mEtPwd2;
    @ViewById(resName = "iv_clear_pwd_2")
    ImageView mClearPwd2;
    @ViewById(resName = "et_code")
    EditText et_code;
    @ViewById(resName = "sd_btn")
    SDSendValidateButton sd_btn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout is set here rather than through the annotation, and it has to be in place
        // before sd_btn is used on the next line; the button starts selected, the same state
        // enableSmsBtn restores.
        setContentView(R.layout.activity_forget_passwrod_1);
        sd_btn.setSelected(true);
    }

    @AfterViews
    void onInitView() {
        setTitleText(getResources().getString(R.string.find_password));
        // Each field gets its own watcher bound to its own clear icon, so each icon follows only
        // its field.
        mEtPhone.addTextChangedListener(new MyTextWatcher(mClearPhone));
        mEtPwd.addTextChangedListener(new MyTextWatcher(mClearPwd));
        mEtPwd2.addTextChangedListener(new MyTextWatcher(mClearPwd2));
        // Both password fields get the same EditTextManager setup with 20; the phone field is not
        // included.
        EditText[] edits = {mEtPwd,mEtPwd2};
        for (EditText edit : edits) {
            EditTextManager editTextManager = new EditTextManager(edit, 20);
            editTextManager.init();
        }
        sd_btn.setListener(new SDSendValidateButton.SDSendValidateButtonListener() {
            @Override
            public void onClickSendValidateButton() {
                // Checks run in order and the first failing one shows its toast: empty, emoji,
                // HTML, then phone format; only a number passing all four is stored and sent.
                if (isEmptyText(mEtPhone)) {
                    MyToastUtils.showToast(getResources().getString(R.string.enter_correct_phone_number));
                } else if (EditTextManager.containsEmoji(mEtPhone.getText().toString())) {
                    MyToastUtils.showToast(getResources().getString(R.string.not_support_emoji));
                } else if (RegexpUtils.containHtml(mEtPhone.getText().toString())) {
                    MyToastUtils.showToast(getResources().getString(R.string.not_support_html));
                } else if (CommonUtil.isValidPhoneNumber("0", mEtPhone.getText().toString())) {
                    phone = mEtPhone.getText().toString();
                    // Deselecting here comes before getSmSCode, which also deselects the button
                    // and makes it unclickable until the request resolves.
                    sd_btn.setSelected(false);
                    getSmSCode();
                } else {
                    MyToastUtils.showToast("请输入正确的手机号");
                }
            }

            @Override
            public void onTick(int timeCount) {
                // For a count of 30 the label reads 剩余30 followed by the button's disable string;
                // at 0 or below the button is re-enabled.
                sd_btn.setText("剩余" + timeCount + sd_btn.getDisableString());
                if (timeCount <= 0) {
                    enableSmsBtn();
                }
            }
        });
    }

    /**
     * Phone number that last passed validation in the send handler; the request itself reads the
     * field again.
     */
    String phone;

    /**
     * Locks the button, then posts the phone number asynchronously; the button is unlocked again
     * only on a failed or rejected reply, or when a successful send's countdown ends.
     */
    void getSmSCode() {
        disableSmsBtn();
        Call<EmptyResult> call = userBiz.getPswCode(new GetCodeParam(mEtPhone.getText().toString()));
        call.enqueue(new MyCallback<EmptyResult>(this, call) {
            @Override
            public void onSuccessRequest(EmptyResult result) {
                if (result != null && result.getStatus() == 1) {
                    // A code counts as sent only when status is 1 and the data reports affected
                    // equal to 1; anything else, such as 0 affected, shows the server message and
                    // re-enables the button.
                    if (result.getData() != null && result.getData().getAffected() == 1) {
                        MyToastUtils.showToast("验证码已发送");
                        // The countdown, not this callback, re-enables the button, through onTick
                        // reaching zero.
                        sd_btn.startTickWork();
                    } else {
                        MyToastUtils.showToast(result.getMsg());
                        enableSmsBtn();
                    }
                } else {
                    // This branch is also reached when result is null, in which case no message is
                    // shown.
                    if (result != null) {
                        MyToastUtils.showToast(result.getMsg());
                    }
                    enableSmsBtn();
                }
            }

            @Override
            public void afterRequest() {

            }

            @Override
            public void onFailureRequest(Call<EmptyResult> call, Throwable t) {
                // A network failure unlocks the button for a retry and shows the throwable's
                // message.
                enableSmsBtn();
                MyToastUtils.showToast(t.getMessage());
            }
        });
    }

    /**
     * Selected plus clickable is the button's enabled state; disableSmsBtn clears both.
     */
    private void enableSmsBtn() {
        sd_btn.setSelected(true);
        sd_btn.setClickable(true);
    }

    private void disableSmsBtn() {
        sd_btn.setSelected(false);
        sd_btn.setClickable(false);
    }

    /**
     * One handler serves the confirm button and the three clear icons, told apart by view id.
     */
    @Click(resName = {"tv_confirm", "iv_clear_phone", "iv_clear_pwd","iv_clear_pwd_2"})
    void onClickView(View view) {
        int id = view.getId();
        if (id == R.id.iv_clear_phone) {
            mEtPhone.setText("");
        } else if (id == R.id.iv_clear_pwd) {
            mEtPwd.setText("");
        } else if (id == R.id.iv_clear_pwd_2) {
            mEtPwd2.setText("");
        } else if (id == R.id.tv_confirm) {
            submit();
        }
    }

    /**
     * Validates in order and stops at the first failure: phone length, first password empty and
     * length, second password empty and length, HTML in either password, then equality; only after
     * all of these pass does it show loading and submit.
     */
    private void submit() {
        // Only the length is checked here, so any 11 or more characters pass; a 10-character entry
        // is rejected.
        if (mEtPhone.getText().toString().length() < 11) {
            MyToastUtils.showToast("请输入正确的手机号");
            return;
        }
        if (isEmptyText(mEtPwd)) {
            MyToastUtils.showToast(R.string.enter_the_new_password);
            return;
        }

        // Accepted length is 6 to 21 inclusive: 5 characters fail, 6 and 21 pass, 22 fails.
        if (mEtPwd.getText().toString().length() < 6||mEtPwd.getText().toString().length()>21) {
            MyToastUtils.showToast(R.string.enter_6_10_new_passwords);
            return;
        }
        if (isEmptyText(mEtPwd2)) {
            MyToastUtils.showToast(R.string.enter_the_new_password_again);
            return;
        }
        if (mEtPwd2.getText().toString().length() < 6||mEtPwd2.getText().toString().length()>21) {
            MyToastUtils.showToast(R.string.enter_6_10_new_passwords);
            return;
        }
        if (RegexpUtils.containHtml(mEtPwd.getText().toString())) {
            MyToastUtils.showToast(getResources().getString(R.string.not_support_html));
            return;
        }
        if (RegexpUtils.containHtml(mEtPwd2.getText().toString())) {
            MyToastUtils.showToast(getResources().getString(R.string.not_support_html));
            return;
        }
        // Compared only after both passwords pass the length and HTML checks, so a mismatch
        // message comes last.
        if (!mEtPwd.getText().toString().equals(mEtPwd2.getText().toString())) {
            MyToastUtils.showToast("两次密码输入不相同");
            return;
        }
        // The loading indicator shown here is closed by the request callbacks in passwordAccept.
        showLoading("");
        passwordAccept();

    }
    /**
     * Sends the phone, the first password (already equal to the second) and the code as typed; on
     * status 1 it toasts and finishes, and any other status leaves the screen open with no
     * message.
     */
    void passwordAccept(){
        Call<EmptyResult> call = userBiz.pswAccept(new PasswordAcceptParam(mEtPhone.getText().toString(), mEtPwd.getText().toString(),et_code.getText().toString()));
        call.enqueue(new MyCallback<EmptyResult>(this, call) {
            @Override
            public void onSuccessRequest(EmptyResult result) {
                if (result != null && result.getStatus() == 1) {
                    MyToastUtils.showToast("修改成功,请登录");
                    finish();
                }
            }

            @Override
            public void afterRequest() {
                // Loading is closed here and again in the failure callback.
                closeLoading();
            }

            @Override
            public void onFailureRequest(Call<EmptyResult> call, Throwable t) {
                closeLoading();
                Utils.showErrorToast(t);
            }
        });
    }

    /**
     * Shows its clear view while the watched text is non-empty and hides it with GONE, taking no
     * space, once the text is emptied; a null view is ignored.
     */
    private class MyTextWatcher implements TextWatcher {
        private View mClearView;

        public MyTextWatcher(View clearView) {
            mClearView = clearView;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            if (s.length() > 0) {
                if (mClearView != null) {
                    mClearView.setVisibility(View.VISIBLE);
                }
            } else {
                if (mClearView != null) {
                    mClearView.setVisibility(View.GONE);
                }
            }
        }
    }
}
