/* Stand-in for Tencent TUIKit (com.tencent.qcloud.uikit, not served): TUIKit's log helper, written to the Android log. */
package com.tencent.qcloud.uikit.common.component.video.util;

import android.util.Log;

public class LogUtil {
    private static final String TAG = "TUIKit";

    public static void e(String msg) {
        Log.e(TAG, String.valueOf(msg));
    }

    public static void e(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }
}
