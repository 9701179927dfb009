/*
 * Static wrappers over android.util.Log that write each message under the tag "zhs" at the level
 * the method is named for, but only while islog is true.
 */
package com.renrevia.app.folk.common.utils;

import android.util.Log;

public class LogInfo {
	/**
	 * Private, and never changed in this class.
	 */
	private static boolean islog = true;

	public static void v(String msg) {
		if (islog) {
			Log.v("zhs", msg);
		}
	}

	public static void d(String msg) {
		if (islog) {
			Log.d("zhs", msg);
		}
	}

	public static void i(String msg) {
		if (islog) {
			Log.i("zhs", msg);
		}
	}

	public static void w(String msg) {
		if (islog) {
			Log.w("zhs", msg);
		}
	}

	public static void e(String msg) {
		if (islog) {
			Log.e("zhs", msg);
		}
	}
}
