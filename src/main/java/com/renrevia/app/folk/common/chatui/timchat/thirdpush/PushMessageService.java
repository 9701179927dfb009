/*
 * Receives push data messages through DataMessageCallbackService and passes each one unchanged to
 * the superclass implementation.
 */
package com.renrevia.app.folk.common.chatui.timchat.thirdpush;

import android.content.Context;

import com.heytap.msp.push.mode.DataMessage;
import com.heytap.msp.push.service.DataMessageCallbackService;

public class PushMessageService extends DataMessageCallbackService {

    @Override
    public void processMessage(Context context, DataMessage message) {
        super.processMessage(context, message);
    }

}
