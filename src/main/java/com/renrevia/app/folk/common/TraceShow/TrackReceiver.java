package com.renrevia.app.folk.common.TraceShow;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.PowerManager;
import android.util.Log;

import com.renrevia.app.folk.common.utils.MyToastUtils;

/**
 * Keeps the track running while the screen is off: on screen-off it holds a partial wake lock
 * (so points are still gathered), and releases it when the screen comes back. GPS status
 * broadcasts of the track service are shown as a toast.
 */
public class TrackReceiver extends BroadcastReceiver {

    private static final String ACTION_GPS_STATUS = "com.baidu.trace.action.GPS_STATUS";
    private static final String EXTRA_STATUS_MESSAGE = "statusMessage";

    /**
     * Given by whoever registers the receiver. When it is null, screen events do nothing.
     */
    private final PowerManager.WakeLock wakeLock;

    public TrackReceiver(PowerManager.WakeLock wakeLock) {
        this.wakeLock = wakeLock;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (Intent.ACTION_SCREEN_OFF.equals(action)) {
            // The isHeld checks stop a repeated screen-off from acquiring twice and a screen-on
            // without a prior screen-off from releasing an unheld lock.
            if (wakeLock != null && !wakeLock.isHeld()) {
                wakeLock.acquire();
            }
        } else if (Intent.ACTION_SCREEN_ON.equals(action) || Intent.ACTION_USER_PRESENT.equals(action)) {
            if (wakeLock != null && wakeLock.isHeld()) {
                wakeLock.release();
            }
        } else if (ACTION_GPS_STATUS.equals(action)) {
            // null when the broadcast carries no such extra.
            String message = intent.getStringExtra(EXTRA_STATUS_MESSAGE);
            Log.i("TrackReceiver", "GPS status: " + message);
            MyToastUtils.showToast(message);
        }
    }
}
