/* Stand-in for vivo push (com.vivo.push, not served): there is no push service on the host, so turning push on fails and no regId comes. */
package com.vivo.push.sdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.vivo.push.model.UPSNotificationMessage;

/** Base of the app's vivo receiver; the push service that would call these methods is absent. */
public abstract class OpenClientPushMessageReceiver extends BroadcastReceiver {
    /**
     * Ignores every broadcast, unlike the real receiver.
     */
    @Override
    public void onReceive(Context context, Intent intent) {
    }

    public void onNotificationMessageClicked(Context context, UPSNotificationMessage message) {
    }

    public void onReceiveRegId(Context context, String regId) {
    }
}
