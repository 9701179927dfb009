/*
 * Reads device and package facts through a Context: the screen width from display metrics,
 * dp-to-pixel sizes, the app's version name and code from its own PackageInfo, and connectivity
 * through NetUtils. The no-argument variants use the application context, which must already be
 * set when they are called.
 */
package com.renrevia.app.folk.common.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.util.DisplayMetrics;
import android.util.TypedValue;

import com.renrevia.app.folk.common.BesafeApplication;

/**
 * Facts about the device and the installed app: screen width, version and network state.
 */
public class SystemInfoUtils {

    /**
     * The window width in pixels.
     */
    public static int getWindowsWidth(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return dm.widthPixels;
    }

    public static int dip2px(Context context, float dp) {
        return DensityUtil.dip2px(context, dp);
    }

    public static int dp2px(Context context, float dp) {
        return dip2px(context, dp);
    }

    public static int dpToPx(Resources resources, float dp) {
        // applyDimension returns a float that the cast truncates: 10 dp at density 2.625 is 26.25,
        // returned as 26.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, resources.getDisplayMetrics());
    }

    public static String getAppVersionName(Context context) {
        PackageInfo info = packageInfo(context);
        // Missing package info or a missing version name yields an empty string rather than null.
        return info == null || info.versionName == null ? "" : info.versionName;
    }

    public static String getAppVersionName() {
        return getAppVersionName(BesafeApplication.applicationContext);
    }

    public static int getAppVersionCode(Context context) {
        PackageInfo info = packageInfo(context);
        // 0 is returned when the package info cannot be read.
        return info == null ? 0 : info.versionCode;
    }

    public static String getPackageName() {
        return BesafeApplication.applicationContext.getPackageName();
    }

    public static boolean isNetworkAvailable(Context context) {
        // A null context counts as offline instead of failing.
        return context != null && NetUtils.hasNetwork(context);
    }

    private static PackageInfo packageInfo(Context context) {
        try {
            // Only NameNotFoundException is mapped to null; the callers above turn that into "" or
            // 0.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }
}
