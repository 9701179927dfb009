/*
 * Receives Android broadcasts through an onReceive that does nothing, so every intent delivered
 * here is accepted and dropped with no effect on any state.
 */
package com.renrevia.app.folk.common.BroadCast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class PhoneBroadcastReceiver extends BroadcastReceiver {
    private static final String TAG = "message";
    private static boolean incomingFlag = true;
    private static String incomingNumber = null;


    @Override
    public void onReceive(Context context, Intent intent) {
    }



}
