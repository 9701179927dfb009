/* Stand-in for OPPO/HeyTap push (com.heytap.msp.push, not served): there is no push service on the host, so registration fails without a registration id. */
package com.heytap.msp.push.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import com.heytap.msp.push.mode.DataMessage;

/** Base of the app's OPPO data-message service; the push service that would call processMessage is absent. */
public class DataMessageCallbackService extends Service {
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    public void processMessage(Context context, DataMessage message) {
    }
}
