package com.renrevia.app.folk.common.ui.view.floatmenu;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Watches the Home and recent-apps keys (ACTION_CLOSE_SYSTEM_DIALOGS with the reason "homekey" or
 * "recentapps"): the app goes to the background, so the floating emergency button is hidden.
 * Registered by FloatMonkService while it runs.
 */
public class HomeWatcherReceiver extends BroadcastReceiver {
    private static final String SYSTEM_DIALOG_REASON_KEY = "reason";
    private static final String SYSTEM_DIALOG_REASON_HOME_KEY = "homekey";
    private static final String SYSTEM_DIALOG_REASON_RECENT_APPS = "recentapps";

    @Override
    public void onReceive(Context context, Intent intent) {
        // Any other broadcast is ignored.
        if (!Intent.ACTION_CLOSE_SYSTEM_DIALOGS.equals(intent.getAction())) {
            return;
        }
        // reason may be null. Calling equals on the constants handles that.
        String reason = intent.getStringExtra(SYSTEM_DIALOG_REASON_KEY);
        if (SYSTEM_DIALOG_REASON_HOME_KEY.equals(reason) || SYSTEM_DIALOG_REASON_RECENT_APPS.equals(reason)) {
            // Any other reason leaves the button as it is.
            FloatActionController.getInstance().hide();
        }
    }
}
