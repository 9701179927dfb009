package com.renrevia.app.folk.common.agent;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.renrevia.app.folk.common.agent.common.handler.ConnectHandler;
import com.renrevia.app.folk.common.agent.push.handler.GetTokenHandler;

/**
 * Entry point of the Huawei Mobile Services agent (HMS push), as a plain stand-in: the app
 * runs where Huawei Mobile Services are not installed, so initialising reports false and every
 * request answers with the result code HMS_NOT_AVAILABLE through its handler.
 */
public final class HMSAgent {

    /**
     * This is the same tag as HMSAgentLog, so both write under "HMSAgent".
     */
    private static final String TAG = "HMSAgent";

    private HMSAgent() {
    }

    /**
     * Result codes handed to the handlers.
     */
    public static final class AgentResultCode {
        /** Huawei Mobile Services are not installed or not usable on this device. */
        public static final int HMS_NOT_AVAILABLE = -1000;

        private AgentResultCode() {
        }
    }

    /**
     * False: there are no Huawei Mobile Services to initialise.
     */
    public static boolean init(Context context) {
        Log.i(TAG, "init: Huawei Mobile Services not available");
        // Always false, whatever the context. The context is not read.
        return false;
    }

    /**
     * Reports at once, on the caller's thread, that no connection can be made.
     */
    public static void connect(Activity activity, ConnectHandler handler) {
        Log.i(TAG, "connect: Huawei Mobile Services not available");
        // A null handler is allowed; the call then only logs.
        if (handler != null) {
            // The handler runs before connect returns, on the caller's thread. Code after connect
            // runs after the handler.
            handler.onConnect(AgentResultCode.HMS_NOT_AVAILABLE);
        }
    }

    /**
     * The push part.
     */
    public static final class Push {

        private Push() {
        }

        /**
         * No push token can be had without Huawei Mobile Services; the handler gets the result
         * code at once.
         */
        public static void getToken(GetTokenHandler handler) {
            Log.i(TAG, "getToken: Huawei Mobile Services not available");
            if (handler != null) {
                // As with connect, the handler runs before getToken returns, on the caller's
                // thread.
                handler.onResult(AgentResultCode.HMS_NOT_AVAILABLE);
            }
        }
    }
}
