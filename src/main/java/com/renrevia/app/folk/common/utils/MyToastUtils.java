/*
 * Shows toasts from any thread by running the display step on the main looper, and posts to that
 * looper when called from elsewhere. One shared Toast is kept, and each new message cancels the
 * one still showing. Calls do nothing when the message is empty or the application context is not
 * set yet.
 */
package com.renrevia.app.folk.common.utils;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.Toast;

import com.renrevia.app.folk.common.BesafeApplication;

/**
 * Shows toasts on the application context from any thread. A new message replaces the toast
 * still on screen instead of queueing behind it.
 */
public class MyToastUtils {

    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    /**
     * Last toast made by show(), which always runs on the main thread, so this field is only
     * touched there.
     */
    private static Toast toast;

    public static void showToast(String msg) {
        showToast(msg, Toast.LENGTH_SHORT);
    }

    /**
     * duration is Toast.LENGTH_SHORT or Toast.LENGTH_LONG.
     */
    public static void showToast(final String msg, final int duration) {
        if (TextUtils.isEmpty(msg) || BesafeApplication.applicationContext == null) {
            return;
        }
        // On the main thread the toast is shown at once. From a worker thread it is posted, so it
        // appears after this call has returned.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            show(msg, duration);
        } else {
            MAIN.post(new Runnable() {
                @Override
                public void run() {
                    show(msg, duration);
                }
            });
        }
    }

    public static void showToast(int resId) {
        if (BesafeApplication.applicationContext == null) {
            return;
        }
        // An empty string resource is dropped by the empty-message check in the overload above.
        showToast(BesafeApplication.applicationContext.getString(resId));
    }

    private static void show(String msg, int duration) {
        if (toast != null) {
            toast.cancel();
        }
        toast = Toast.makeText(BesafeApplication.applicationContext, msg, duration);
        toast.show();
    }
}
