/*
 * Shows the phone number and verification code form for code-based login, and requests an SMS code
 * for the number. Pressing the send button runs local checks, disables the button and enqueues the
 * request. On success the button's countdown starts, and each tick relabels the button until the
 * count reaches zero and the button is re-enabled. A rejected or failed request re-enables the
 * button at once. The host reads the phone and code through getAccount and getCode.
 */
package com.renrevia.app.folk.common.ui.fragment.login;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.renrevia.app.folk.common.R;
import com.renrevia.app.folk.common.common.ClearTextWatcher;
import com.renrevia.app.folk.common.net.MyCallback;
import com.renrevia.app.folk.common.net.param.GetCodeParam;
import com.renrevia.app.folk.common.net.result.EmptyResult;
import com.renrevia.app.folk.common.ui.fragment.BaseFragment;
import com.renrevia.app.folk.common.ui.view.SDSendValidateButton;
import com.renrevia.app.folk.common.utils.CommonUtil;
import com.renrevia.app.folk.common.utils.EditTextManager;
import com.renrevia.app.folk.common.utils.MyToastUtils;
import com.renrevia.app.folk.common.utils.RegexpUtils;

import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

import retrofit2.Call;

@EFragment(resName = "fragment_login_quick")
public class LoginQuickFragment extends BaseFragment {

	@ViewById(resName = "iv_clear_phone")
	ImageView mIvClearPhone;
	@ViewById(resName = "et_code")
	EditText mEtCode;
	@ViewById(resName = "et_phone")
	EditText mAccountEdit;
	@ViewById(resName = "sd_btn")
	SDSendValidateButton mSdBtn;

	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		setupView();
	}

	private void setupView() {
		// Selected marks the send button as ready; the flow below turns it off while a request or
		// countdown is pending.
		mSdBtn.setSelected(true);

		mAccountEdit.addTextChangedListener(new ClearTextWatcher(mIvClearPhone));
		mSdBtn.setListener(new SDSendValidateButton.SDSendValidateButtonListener() {
			@Override
			public void onClickSendValidateButton() {
				// The checks run in order: empty, emoji, HTML, then phone format. The first one
				// that fails shows its toast and returns, so an empty field, for instance, sends
				// no request.
				if (TextUtils.isEmpty(mAccountEdit.getText())) {
					MyToastUtils.showToast(getResources().getString(R.string.please_enter_phone_number));
					return;
				}

				if (EditTextManager.containsEmoji(mAccountEdit.getText().toString())) {
					MyToastUtils.showToast(getResources().getString(R.string.not_support_emoji));
					return;
				}
				if (RegexpUtils.containHtml(mAccountEdit.getText().toString())) {
					MyToastUtils.showToast(getResources().getString(R.string.not_support_html));
					return;
				}
				if (!CommonUtil.isValidPhoneNumber("0", mAccountEdit.getText().toString())) {
					MyToastUtils.showToast(R.string.enter_correct_phone_number);
					return;
				}

				// 为了防止重复点击,先把按钮设置为不可选
				if (mSdBtn != null) {
					mSdBtn.setSelected(false);
				}
				// 发送获验证码的网络请求
				getSmSCode();
			}

			@Override
			public void onTick(int timeCount) {
				if (mSdBtn != null) {
					// At zero the button is re-enabled before its text is set, so the last label
					// shows a count of 0.
					if (timeCount <= 0) {
						enableSmsBtn();
					}
					// 刷新ui
					mSdBtn.setText("剩余" + timeCount + mSdBtn.getDisableString());
				}
			}
		});
	}

	/**
	 * 账号
	 */
	public String getAccount() {
		return mAccountEdit != null ? mAccountEdit.getText().toString() : "";
	}

	/**
	 * 验证码
	 */
	public String getCode() {
		return mEtCode != null ? mEtCode.getText().toString() : "";
	}

	private void getSmSCode() {
		disableSmsBtn();
		// The request carries the phone text as typed at this moment; edits made while the request
		// is in flight do not change it.
		Call<EmptyResult> call = userBiz.getPswCode(new GetCodeParam(mAccountEdit.getText().toString()));
		call.enqueue(new MyCallback<EmptyResult>(this, call) {
			@Override
			public void onSuccessRequest(EmptyResult result) {
				// A response counts as sent only when the status is 1 and the data's affected
				// count is 1. Any other response, including a null one, re-enables the button, and
				// the message toast appears only when the result itself is non-null.
				if (result != null && result.getStatus() == 1 && result.getData() != null && result.getData()
						.getAffected() == 1) {
					MyToastUtils.showToast("验证码已发送");
					if (mSdBtn != null) {
						// The countdown started here drives onTick, and the button stays disabled
						// until onTick sees zero.
						mSdBtn.startTickWork();
					}
				} else {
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
				// A failure shows the throwable's message and re-enables the button so the user
				// can try again.
				MyToastUtils.showToast(t.getMessage());
				enableSmsBtn();
			}
		});
	}

	private void enableSmsBtn() {
		// The null check is needed because this is also called from network and countdown
		// callbacks.
		if (mSdBtn != null) {
			mSdBtn.setSelected(true);
			mSdBtn.setClickable(true);
		}
	}

	/**
	 * Clearing clickable, not just selected, stops further taps while the request is pending.
	 */
	private void disableSmsBtn() {
		if (mSdBtn != null) {
			mSdBtn.setSelected(false);
			mSdBtn.setClickable(false);
		}
	}

	@Click(resName = {"iv_clear_phone"})
	void onClickView(View v) {
		if (v.getId() == R.id.iv_clear_phone) {
			mAccountEdit.setText("");
		}
	}

}
