package com.renrevia.app.folk.common.common;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.PowerManager;
import android.provider.Settings;
import android.util.Log;

/**
 * Permission requests the patrol screen needs to keep reporting its position.
 */
public class PermissionUtils {

    /**
     * Asks the user to exempt the app from battery optimisation (so location reports continue
     * while the screen is off), unless it already is.
     */
    public static void setBatteryOptimization(Activity activity) {
        // The battery optimisation exemption exists only from Android 6.0 (M); older systems need
        // nothing.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return;
        }
        PowerManager pm = (PowerManager) activity.getSystemService(Context.POWER_SERVICE);
        // Already exempt, so the dialog is not shown again.
        if (pm == null || pm.isIgnoringBatteryOptimizations(activity.getPackageName())) {
            return;
        }
        Intent intent = new Intent(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS);
        // The request names this app's package, so the system asks about this app alone.
        intent.setData(Uri.parse("package:" + activity.getPackageName()));
        try {
            activity.startActivity(intent);
        } catch (RuntimeException e) {
            Log.e("PermissionUtils", "no battery optimisation settings: " + e.getMessage());
        }
    }
}
