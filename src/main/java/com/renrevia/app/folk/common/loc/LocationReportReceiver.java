/*
 * Asks the current activity to submit its location when a broadcast with the matching location
 * action arrives, and does nothing if no activity is set.
 */
package com.renrevia.app.folk.common.loc;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.renrevia.app.folk.common.ui.activity.BaseActivity;

public class LocationReportReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {

        if (intent != null) {
            if ("com.renrevia.app.besafe.action.LOCATION".endsWith(intent.getAction())) {
                if (BaseActivity.mActivity != null) {
                    BaseActivity.mActivity.submitLocation();
                }
            }
        }

    }

}
