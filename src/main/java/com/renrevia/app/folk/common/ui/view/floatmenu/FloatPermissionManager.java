package com.renrevia.app.folk.common.ui.view.floatmenu;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

/**
 * Eager singleton that only checks and requests the overlay permission.
 */
public class FloatPermissionManager {

    private static FloatPermissionManager mInstance = new FloatPermissionManager();

    public static FloatPermissionManager getInstance() {
        return mInstance;
    }

    private FloatPermissionManager() {
    }

    /**
     * Returns false only on API 23 and above when the permission is missing and the rationale
     * should be shown. A missing permission with no rationale still returns true.
     */
    public boolean applyFloatWindow(Activity context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            String floatWindowPermission = Manifest.permission.SYSTEM_ALERT_WINDOW;
            //check permission
            int check = ContextCompat.checkSelfPermission(context, floatWindowPermission);
            //if the permission has been rejected
            if (check != PackageManager.PERMISSION_GRANTED && ActivityCompat.shouldShowRequestPermissionRationale(context, floatWindowPermission)) {
                return false;
            } else {
                return true;
            }
        } else {
            return true;
        }
    }

    public void requestFloatWindowPermission(Activity context) {
        requestPermission(context, Manifest.permission.SYSTEM_ALERT_WINDOW);
    }

    public void requestPermission(Activity context, String permission) {
        // Request code 1 is what the activity's onRequestPermissionsResult will receive.
        ActivityCompat.requestPermissions(context, new String[]{permission}, 1);
    }
}
