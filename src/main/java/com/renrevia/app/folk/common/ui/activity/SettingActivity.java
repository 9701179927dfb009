/*
 * Shows the settings screen and keeps its toggles in step with the server. onCreate starts a
 * version check, and the base class reports the result through onVersionChecked to show or hide
 * the upgrade label. Every onResume reloads the setting options, so both toggle icons reflect the
 * server each time the screen returns. One click handler, guarded against fast repeat taps, routes
 * to sub-screens, the push-sound and phone-visibility toggles, or logout. Logout first ends the IM
 * session and then the platform session, whatever the IM result.
 */
package com.renrevia.app.folk.common.ui.activity;

import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.tencent.imsdk.TIMCallBack;
import com.tencent.imsdk.TIMManager;
import com.renrevia.app.folk.common.R;
import com.renrevia.app.folk.common.bean.PersonOptionsDataBean;
import com.renrevia.app.folk.common.net.MyCallback;
import com.renrevia.app.folk.common.net.param.PhonePublicParam;
import com.renrevia.app.folk.common.net.param.SessionParam;
import com.renrevia.app.folk.common.net.param.UserParam;
import com.renrevia.app.folk.common.net.result.BaseResult;
import com.renrevia.app.folk.common.net.result.EmptyResult;
import com.renrevia.app.folk.common.net.result.LoginResult;
import com.renrevia.app.folk.common.ui.view.floatmenu.FloatActionController;
import com.renrevia.app.folk.common.ui.view.floatmenu.FloatPermissionManager;
import com.renrevia.app.folk.common.utils.ButtonFastClick;
import com.renrevia.app.folk.common.utils.MyToastUtils;

import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

import retrofit2.Call;

/**
 * 设置界面
 */
@EActivity
public class SettingActivity extends BaseActivity {

	/**tv_upgrade ：更新UI*/
	@ViewById(resName = "tv_upgrade")
	TextView mTvUpgrade;
	/**
	 * Selected state means push sound is on; it starts selected in onCreate until getPersonalInfo
	 * returns the server value.
	 */
	@ViewById(resName = "iv_silent")
	ImageView mIvPushVoice;
	@ViewById(resName = "iv_phone_public")
	ImageView mIvPhonePublic;
	@ViewById(resName = "rl_phone_public")
	RelativeLayout mRlPhonePublic;

	/**
	 * This field and phoneNumberHideCall keep the latest in-flight visibility request, so
	 * cancelPhonePublicRequest can cancel it before another starts.
	 */
	private Call<EmptyResult> phonePublicCall;
	private Call<EmptyResult> phoneNumberHideCall;
	private boolean hasNewVersion = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_set);
		setTitleText("设置");
		// Optimistic default shown before the server options arrive in onResume.
		mIvPushVoice.setSelected(true);
		// The result arrives through onVersionChecked below, not as a return value.
		versionCheck(false, false);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Running this in onResume rather than onCreate refreshes both toggles after returning
		// from any sub-screen.
		getPersonalInfo();
	}

	/**
	 * 获取个人信息：页面显示元数据
	 */
	private void getPersonalInfo() {
		UserParam userParam = new UserParam(myPrefs.sessionId().get());
		Call<BaseResult<PersonOptionsDataBean>> call = userBiz.settingOptions(userParam);
		call.enqueue(new MyCallback<BaseResult<PersonOptionsDataBean>>(this, call) {
			@Override
			public void onSuccessRequest(BaseResult<PersonOptionsDataBean> result) {
				// A null result or null data leaves both icons in their current state.
				if (result != null && result.getData() != null) {
					// The server flags are ints and only exactly 1 counts as on, so 0, 2 or -1 all
					// show the toggle off.
					boolean pushVoice = result.getData().getPushVoiceAllowed() == 1;
					boolean phonePublic = result.getData().getCellPhoneOpened() == 1;
					mIvPushVoice.setSelected(pushVoice);
					mIvPhonePublic.setSelected(phonePublic);
				}
			}

			@Override
			public void afterRequest() {

			}

			@Override
			public void onFailureRequest(Call<BaseResult<PersonOptionsDataBean>> call, Throwable t) {
				// A failed request only shows a toast; the icons keep whatever state they had.
				MyToastUtils.showToast("当前网络不稳定，请检查网络");
			}

		});
	}

	@Override
	protected void onVersionChecked(boolean hasNewVersion) {
		mTvUpgrade.setVisibility(hasNewVersion ? View.VISIBLE : View.GONE);
	}

	@Click(resName = { "ll_changePSW", "tv_loginOut",
			"ll_aboutus", "ll_ProductFeedback", "ll_faq",
			"rl_phone_public", "iv_silent"
	})
	void onViewClick(View view) {
		// A second tap inside the guard window returns here and is dropped.
		if (ButtonFastClick.isFastDoubleClickLong())
			return;//防重复点击
		int id = view.getId();
		if (id == R.id.ll_changePSW) {
			ModifyPasswordActivity_.intent(this).start();
		} else if (id == R.id.ll_ProductFeedback) {
			ProductFeedBcakActivity_.intent(this).start();
		} else if (id == R.id.ll_aboutus) {
			AboutUsActivity_.intent(this).start();
		} else if (id == R.id.iv_silent) {
			changeMessageTone();
		} else if (id == R.id.rl_phone_public) {
			changePhonePublicStatus();
		} else if (id == R.id.tv_loginOut) {
			// Disabled so logout can't be started twice; only the platform-logout failure path
			// re-enables it.
			view.setEnabled(false);
			logoutThirdParty();
		} else if (id == R.id.ll_faq) {
			showFAQ();
		}
	}

	@Override
	public void logoutThirdParty() {// 退出第三方
		//logout from TIM
		TIMManager.getInstance().logout(new TIMCallBack() {
			@Override
			public void onError(int code, String desc) {
				//错误码code和错误描述desc，可用于定位请求失败原因
				//TIM logout failed, still log out from Platform
				logoutPlatform();
			}

			@Override
			public void onSuccess() {
				//登出成功
				//logout from TIM success trigger logout from Platform
				logoutPlatform();
			}
		});
	}
	
	@Override
	public void logoutPlatform() {// 退出平台
		Call<LoginResult> call = userBiz.logout(new SessionParam(myPrefs.sessionId().get()));
		call.enqueue(new MyCallback<LoginResult>(this, call) {
			@Override
			public void onSuccessRequest(LoginResult result) {
				// The loading indicator is closed before loginOut is posted to the UI thread.
				SettingActivity.this.closeLoading();
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						SettingActivity.this.loginOut();
					}
				});
			}

			@Override
			public void afterRequest() {}

			@Override
			public void onFailureRequest(Call<LoginResult> call, Throwable t) {
				SettingActivity.this.closeLoading();
				MyToastUtils.showToast(t.getMessage());
				// Re-enabling the button lets the user retry after the platform logout fails.
				findViewById(R.id.tv_loginOut).setEnabled(true);
			}
		});
	}
	
	/**
	 * 显示FAQ： 跳转到显示
	 */
	private void showFAQ() {
		FAQActivity_.intent(this).type(2).start();
	}

	private void changePhonePublicStatus() {
		// The icon flips before any request, so its selected state is the wanted new value and
		// picks which request to send.
		mIvPhonePublic.setSelected(!mIvPhonePublic.isSelected());
		if (mIvPhonePublic.isSelected()) {//手机号码公开显示
			changePhonePublic();
		}else {//手机号码隐藏
			changePhoneNumberHide();
		}
	}

	private void changePhoneNumberHide() {
		// Both pending visibility requests are cancelled, so only this newest toggle's request
		// stays in flight.
		cancelPhonePublicRequest();
		PhonePublicParam param = new PhonePublicParam(myPrefs.sessionId().get());
		phoneNumberHideCall = userBiz.phonePublic(param);
		phoneNumberHideCall.enqueue(new MyCallback<EmptyResult>(this, phoneNumberHideCall) {
			@Override
			public void onSuccessRequest(EmptyResult result) {
				// Success needs status 1 and exactly one affected record; any other reply only
				// toasts and leaves the icon as toggled.
				if (result.getStatus() == 1 && result.getData().getAffected() == 1) {
					MyToastUtils.showToast("设置手机号隐藏成功");
				}else
					MyToastUtils.showToast("设置手机号隐藏失败");
			}
			@Override
			public void afterRequest() {}

			@Override
			public void onFailureRequest(Call<EmptyResult> call, Throwable t) {
				MyToastUtils.showToast("设置手机号隐藏失败");
				// The icon returns to public because the hide request never completed.
				mIvPhonePublic.setSelected(true);
			}
		});
	}

	private void changePhonePublic() {
		cancelPhonePublicRequest();
		PhonePublicParam param = new PhonePublicParam(myPrefs.sessionId().get());
		phonePublicCall = userBiz.phonePublic(param);
		phonePublicCall.enqueue(new MyCallback<EmptyResult>(this, phonePublicCall) {
			@Override
			public void onSuccessRequest(EmptyResult result) {
				if (result.getStatus() == 1 && result.getData().getAffected() == 1) {
					MyToastUtils.showToast("设置手机号公开显示成功");
				}else
					MyToastUtils.showToast("设置手机号公开显示失败");
			}

			@Override
			public void afterRequest() {}

			@Override
			public void onFailureRequest(Call<EmptyResult> call, Throwable t) {
				MyToastUtils.showToast("设置手机号公开显示失败");
				// The icon returns to hidden because the public request never completed.
				mIvPhonePublic.setSelected(false);
			}
		});
	}

	/**
	 * Both calls are cancelled whichever one is pending; cancelling a finished call has no effect
	 * in Retrofit.
	 */
	private void cancelPhonePublicRequest() {
		if (phonePublicCall != null) {
			phonePublicCall.cancel();
		}
		if (phoneNumberHideCall != null) {
			phoneNumberHideCall.cancel();
		}
	}

	private void changeMessageTone() {
		changeMessageFoServer();
	}

	private void changeMessageFoServer() {
		Call<EmptyResult> call = userBiz.pushVoiceToggle(new SessionParam(myPrefs.sessionId().get()));
		call.enqueue(new MyCallback<EmptyResult>(this, call) {
			@Override
			public void onSuccessRequest(EmptyResult result) {
				// Unlike the phone toggle, this icon flips only after the server succeeds, so a
				// failure changes nothing on screen.
				mIvPushVoice.setSelected(!mIvPushVoice.isSelected());
			}

			@Override
			public void afterRequest() {

			}

			@Override
			public void onFailureRequest(Call<EmptyResult> call, Throwable t) {

			}
		});
	}

	void logOut() {
		clearPushInfo();
	}
	
	private void switchFloatMenu() {
		// Shows the float menu when it is hidden and hides it when it is shown.
		if(!isOpenFloatMenu()){
			openFloatMenu();
		}else{
			closeFloatMenu();
		}
	}

	private void openFloatMenu() {
		// When the overlay is allowed, the menu starts with the current session id.
		boolean permission = FloatPermissionManager.getInstance().applyFloatWindow(this);
		if(permission){
			FloatActionController.getInstance().sessionId(myPrefs.sessionId().get()).startMonkServer(this);
		}else{
			// On API 23 and later the overlay permission is requested at runtime; below that only
			// a toast is shown.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
				FloatPermissionManager.getInstance().requestFloatWindowPermission(this);

			} else {
				Toast.makeText(this, "请在清单文件添加权限", Toast.LENGTH_SHORT).show();
			}
		}
	}
	
	private void closeFloatMenu() {
		FloatActionController.getInstance().hide();
	}
	
	private boolean isOpenFloatMenu() {
		return FloatActionController.getInstance().isShow();
	}
}
