/*
 * Holds one shared instance that checks whether the app may draw overlay windows and sends the
 * user to grant that permission. From API 23 on, the check uses Settings.canDrawOverlays and the
 * request opens the system overlay settings for this package. Below that level the check always
 * passes, and the request goes through the runtime permission prompt.
 */
package com.renrevia.app.folk.common.ui.view.floatmenu;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

public class FloatPermissionManager {

    private static FloatPermissionManager mInstance = new FloatPermissionManager();

    public static FloatPermissionManager getInstance() {
        return mInstance;
    }

    private FloatPermissionManager() {
    }

    /**
     * Returns false only on API 23 and above when the app may not draw overlays.
     */
    public boolean applyFloatWindow(Activity context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            String floatWindowPermission = Manifest.permission.SYSTEM_ALERT_WINDOW;
            //check permission
            int check = ContextCompat.checkSelfPermission(context, floatWindowPermission);
            //if the permission has been rejected
            if (!Settings.canDrawOverlays(context)) {
                return false;
            } else {
                return true;
            }
        } else {
            return true;
        }
    }

    public void requestFloatWindowPermission(Activity context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // The package URI narrows the settings screen to this app.
            context.startActivity(new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                    Uri.parse("package:" + context.getPackageName())));
        } else {
            requestPermission(context, Manifest.permission.SYSTEM_ALERT_WINDOW);
        }
    }

    public void requestPermission(Activity context, String permission) {
        // Request code 1 is the code the activity's permission result callback receives.
        ActivityCompat.requestPermissions(context, new String[]{permission}, 1);
    }
}
