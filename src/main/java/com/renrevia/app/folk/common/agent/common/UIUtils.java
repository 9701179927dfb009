/*
 * Reports whether an activity's window is fullscreen by testing only the FLAG_FULLSCREEN bit of
 * its window attribute flags.
 */
package com.renrevia.app.folk.common.agent.common;

import android.app.Activity;
import android.view.WindowManager;

/**
 * UI工具类
 *
 */
public final class UIUtils {
    public static boolean isActivityFullscreen(Activity activity) {
        WindowManager.LayoutParams attrs = activity.getWindow().getAttributes();
        return ((attrs.flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) == WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }
}
