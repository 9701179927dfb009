/*
 * Shows the account and password form for password login. The form is prefilled from the hosting
 * activity's intent extras when they are present and from saved preferences otherwise. The host
 * reads the entered values through getAccount and getPassword. Each field has a clear icon whose
 * visibility a ClearTextWatcher drives and whose click empties that field.
 */
package com.renrevia.app.folk.common.ui.fragment.login;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.EditText;

import com.renrevia.app.folk.common.R;
import com.renrevia.app.folk.common.common.ClearTextWatcher;
import com.renrevia.app.folk.common.ui.fragment.BaseFragment;
import com.renrevia.app.folk.common.utils.EditTextManager;

import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

@EFragment(resName = "fragment_login")
public class LoginFragment extends BaseFragment {

    @ViewById(resName = "et_account")
    EditText mAccountView;
    @ViewById(resName = "et_password")
    EditText mPasswordView;
    @ViewById(resName = "iv_clear_phone")
    View mClearPhone;
    @ViewById(resName = "iv_clear_pwd")
    View mClearPwd;

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Setup waits for onActivityCreated because it reads the host activity's intent.
        setupView();
    }

    private void setupView() {
        // 如果保存了用户名/密码,就填写到表单; 注册后登录页带来的新账号/密码优先
        Intent intent = getActivity().getIntent();
        // hasExtra is tested, not the value, so an extra that is present always wins over the
        // saved value. For example, with an "account" extra of "a" and a saved account "b", the
        // form shows "a".
        String account = intent.hasExtra("account") ? intent.getStringExtra("account") : myPrefs.account().get();
        String password = intent.hasExtra("password") ? intent.getStringExtra("password") : myPrefs.password().get();
        mAccountView.setText(account);
        mPasswordView.setText(password);

        // Each watcher is given the clear icon that belongs to its own field.
        mAccountView.addTextChangedListener(new ClearTextWatcher(mClearPhone));
        mPasswordView.addTextChangedListener(new ClearTextWatcher(mClearPwd));

        // The manager applies to the password field only and takes effect through init() after
        // construction.
        EditTextManager editTextManager = new EditTextManager(mPasswordView, 20);
        editTextManager.init();
    }

    /**
     * 账号
     */
    public String getAccount() {
        // Returns an empty string instead of null when the view is not bound, so callers can
        // compare or trim the result without a null check.
        return mAccountView != null ? mAccountView.getText().toString() : "";
    }

    /**
     * 密码
     */
    public String getPassword() {
        return mPasswordView != null ? mPasswordView.getText().toString() : "";
    }

    @Click(resName = {"iv_clear_phone", "iv_clear_pwd"})
    void onClickView(View v) {
        // Both clear icons share this handler, and the view id picks which field to empty.
        int id = v.getId();
        if (id == R.id.iv_clear_phone) {
            mAccountView.setText("");
        } else if (id == R.id.iv_clear_pwd) {
            mPasswordView.setText("");
        }
    }

}
