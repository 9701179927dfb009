/* Stand-in for OPPO/HeyTap push (com.heytap.msp.push, not served): there is no push service on the host, so registration fails without a registration id. */
package com.heytap.msp.push;

import android.content.Context;

import com.heytap.msp.push.callback.ICallBackResultService;

public class HeytapPushManager {
    /** A non-zero code: registration failed (0 would carry a registration id). */
    private static final int CODE_SERVICE_UNAVAILABLE = -1;

    public static void init(Context context, boolean needLog) {
    }

    public static void register(Context context, String appKey, String appSecret, ICallBackResultService callback) {
        if (callback != null) {
            callback.onRegister(CODE_SERVICE_UNAVAILABLE, "push service unavailable");
        }
    }

    public static void requestNotificationPermission() {
    }
}
