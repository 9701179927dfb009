package com.renrevia.app.folk.common.agent.common;

import android.util.Log;

/**
 * Log of the HMS agent, under one tag.
 */
public final class HMSAgentLog {

    private static final String TAG = "HMSAgent";

    private HMSAgentLog() {
    }

    public static void d(String msg) {
        // String.valueOf turns a null message into "null" instead of passing null to Log.d.
        Log.d(TAG, String.valueOf(msg));
    }
}
