/* Stand-in for Xiaomi push (com.xiaomi.mipush.sdk, not served): there is no push service on the host, so nothing registers and no token comes; a push broadcast reaches the app's receiver. */
package com.xiaomi.mipush.sdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Base of the app's Xiaomi receiver. A push broadcast carries the message's extras as string extras;
 * its action names the event (RECEIVE_MESSAGE, MESSAGE_ARRIVED, NOTIFICATION_CLICKED).
 */
public abstract class PushMessageReceiver extends BroadcastReceiver {
    /**
     * This stub never calls onReceiveRegisterResult or onCommandResult, which the real receiver
     * calls with command replies.
     */
    @Override
    public void onReceive(Context context, Intent intent) {
        MiPushMessage message = new MiPushMessage();
        if (intent.getExtras() != null) {
            for (String key : intent.getExtras().keySet()) {
                message.getExtra().put(key, intent.getStringExtra(key));
            }
        }
        String action = String.valueOf(intent.getAction());
        if (action.endsWith("NOTIFICATION_CLICKED")) {
            onNotificationMessageClicked(context, message);
        } else if (action.endsWith("MESSAGE_ARRIVED")) {
            onNotificationMessageArrived(context, message);
        } else {
            onReceivePassThroughMessage(context, message);
        }
    }

    public void onReceivePassThroughMessage(Context context, MiPushMessage message) {
    }

    public void onNotificationMessageClicked(Context context, MiPushMessage message) {
    }

    public void onNotificationMessageArrived(Context context, MiPushMessage message) {
    }

    public void onReceiveRegisterResult(Context context, MiPushCommandMessage message) {
    }

    public void onCommandResult(Context context, MiPushCommandMessage message) {
    }
}
