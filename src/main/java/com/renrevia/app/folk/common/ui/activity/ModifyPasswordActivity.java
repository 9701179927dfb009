/*
 * Lets the user change their password. Both new-password fields are capped at 20 characters, and
 * submit checks the three fields in a fixed order. Only when every check passes are the old and
 * new passwords sent with the session id held in preferences. A status of 1 saves the new password
 * and closes the screen; any other reply or a failure shows a toast and leaves the form open.
 */
package com.renrevia.app.folk.common.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.renrevia.app.folk.common.R;
import com.renrevia.app.folk.common.net.MyCallback;
import com.renrevia.app.folk.common.net.param.PassNewAcceptParam;
import com.renrevia.app.folk.common.net.result.EmptyResult;
import com.renrevia.app.folk.common.utils.EditTextManager;
import com.renrevia.app.folk.common.utils.MyToastUtils;

import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

import retrofit2.Call;

/**
 * 修改密码
 */
@EActivity
public class ModifyPasswordActivity extends BaseActivity {
	/**
	 * AndroidAnnotations binds these views once setContentView has run, so they are null earlier
	 * in onCreate.
	 */
	@ViewById(resName = "et_newPsw")
	EditText et_newPsw;
	@ViewById(resName = "et_newPsw2")
	EditText et_newPsw2;
	@ViewById(resName = "et_oldPsw")
	EditText et_oldPsw;

	@ViewById(resName = "tv_submit")
	TextView tvSubmit;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_modify_password);

		setTitleText("修改密码");
		tvSubmit.setText(R.string.confirm_submit);

		// Only the two new-password fields get the 20-character manager, so the old-password field
		// has no length cap while typing.
		EditText[] editPassword = {et_newPsw, et_newPsw2};
		for (EditText editText : editPassword) {
			EditTextManager editTextManager = new EditTextManager(editText, 20);
			editTextManager.init();
		}
	}

	@Click(resName = "tv_submit")
	void onViewClick(final View view) {
		// @Click already limits this handler to tv_submit, so the id check always holds here.
		int i = view.getId();
		if (i == R.id.tv_submit) {
			// The first failing check wins and shows a single toast. For example, old "abc123" and
			// new "abc123" pass the length and emoji checks but stop at the same-as-old test.
			if (isEmptyText(et_oldPsw)) {
				MyToastUtils.showToast(getResources().getString(R.string.enter_original_password));
			} else if (EditTextManager.containsEmoji(et_oldPsw.getText().toString())) {
				MyToastUtils.showToast(getResources().getString(R.string.not_support_emoji));
			} else if (isEmptyText(et_newPsw)) {
				MyToastUtils.showToast(R.string.enter_the_new_password);
			} else if (et_newPsw.getText().length() < 6 || et_newPsw.getText().length() > 20) {
				MyToastUtils.showToast(getResources().getString(R.string.enter_6_10_new_passwords));
			} else if (EditTextManager.containsEmoji(et_newPsw.getText().toString())) {
				MyToastUtils.showToast(getResources().getString(R.string.not_support_emoji));
			} else if (isEmptyText(et_newPsw2)) {
				MyToastUtils.showToast(R.string.enter_the_new_password_again);
			} else if (et_newPsw2.getText().length() < 6 || et_newPsw2.getText().length() > 20) {
				MyToastUtils.showToast(getResources().getString(R.string.enter_6_10_new_passwords));
			} else if (EditTextManager.containsEmoji(et_newPsw2.getText().toString())) {
				MyToastUtils.showToast(getResources().getString(R.string.not_support_emoji));
			} else if (et_oldPsw.getText().toString().equals(et_newPsw.getText().toString())) {
				MyToastUtils.showToast("新密码不能与旧密码相同");
			} else if (et_newPsw.getText().toString().equals(et_newPsw2.getText().toString())) {
				changPsw();
			} else {
				MyToastUtils.showToast(getResources().getString(R.string.password_entered_twice_is_not_the_same));
			}
		}
	}

	/***
	 * 修改密码请求
	 */
	void changPsw() {
		showLoading("");
		// Field texts are read at send time, so edits made before this call are what the server
		// receives.
		Call<EmptyResult> call = userBiz.passNewAccept(new PassNewAcceptParam(myPrefs.sessionId().get(), et_oldPsw.getText().toString(), et_newPsw.getText().toString()));
		call.enqueue(new MyCallback<EmptyResult>(this, call) {
			@Override
			public void onSuccessRequest(EmptyResult result) {
				closeLoading();
				// A null result only closes the loading indicator and shows no message.
				if (result != null && result.getStatus() == 1) {
					String password = et_newPsw.getText().toString();
					// The stored password is replaced only after the server confirms with status
					// 1.
					myPrefs.password().put(password);
					MyToastUtils.showToast(getResources().getString(R.string.password_reset_complete));
					finish();
				} else if (result != null) {
					MyToastUtils.showToast(result.getMsg());
				}
			}

			// Nothing runs here; the loading indicator is closed in the success and failure
			// callbacks instead.
			@Override
			public void afterRequest() {

			}

			@Override
			public void onFailureRequest(Call<EmptyResult> call, Throwable t) {
				closeLoading();
				MyToastUtils.showToast(t.getMessage());
			}
		});
	}

}
