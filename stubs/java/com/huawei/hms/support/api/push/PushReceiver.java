/* Stand-in for Huawei HMS push (com.huawei.hms, not served): there is no HMS on the host. */
package com.huawei.hms.support.api.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

/** Base of the app's Huawei receiver; the push service that would call onEvent is absent. */
public class PushReceiver extends BroadcastReceiver {
    public enum Event {
        NOTIFICATION_OPENED
    }

    /**
     * The body is empty in this stub, so onEvent is never called. The HMS receiver dispatches its
     * intents to onEvent.
     */
    @Override
    public void onReceive(Context context, Intent intent) {
    }

    public void onEvent(Context context, Event event, Bundle extras) {
    }
}
