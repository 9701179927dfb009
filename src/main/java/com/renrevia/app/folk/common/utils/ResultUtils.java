/*
 * Handles an expired login: shows a toast, stores the current time in confimTime, opens the login
 * screen and finishes the given activity.
 */
package com.renrevia.app.folk.common.utils;

import android.app.Activity;

import com.renrevia.app.folk.common.R;
import com.renrevia.app.folk.common.prefs.LoginUserPrefs_;
import com.renrevia.app.folk.common.ui.activity.LoginExActivity_;

public class ResultUtils {

    public static void handleNotLogin(Activity activity, LoginUserPrefs_ myPrefs) {
        MyToastUtils.showToast(activity.getResources().getString(R.string.account_has_expired));
        myPrefs.confimTime().put(System.currentTimeMillis());
        LoginExActivity_.intent(activity).start();
        activity.finish();
    }
}
