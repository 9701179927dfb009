/*
 * Declares static login and init entry points that take an account, a password and an
 * EaseMobCallback. The callback reports error, progress and success separately for login and
 * logout.
 */
package com.renrevia.app.folk.common.common;

public class EaseMobMgr {
	public static void login(String account ,String pwd, final EaseMobCallback callback) {
	}
	public static void init(String account, String pwd, EaseMobCallback callback) {
	}
	public interface EaseMobCallback {
		void onLoginError(int code, String message);
		void onLoginProgress(int progress, String status);
		void onLoginSuccess();
		void onLogoutError(int code, String message);
		void onLogoutProgress(int progress, String status);
		void onLogoutSuccess();
	}
}
