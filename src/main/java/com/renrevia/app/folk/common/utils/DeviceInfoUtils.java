/*
 * Caches screen and device facts in public static fields the first time loadData runs, and
 * getMatch scales a size by the ratio of the real screen width to BASE_SCREEN_WIDTH. Until
 * loadData is called, the fields keep their defaults of -1, "" or 0.
 */
package com.renrevia.app.folk.common.utils;

import android.app.Activity;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.Display;

public class DeviceInfoUtils {

    /**
     * 屏幕宽度
     */
    public static int SCREEN_WIDTH = -1;

    /**
     * 屏幕高度
     */
    public static int SCREEN_HEIGHT = -1;
    /**
     * 1/3屏幕宽度
     */
    public static int SCREEN_WIDTH_ONE_THIRD = -1;

    /**
     * 1/2屏幕宽度
     */
    public static int SCREEN_WIDTH_ONE_SECOND = -1;

    /**
     * 1/5屏幕宽度
     */
    public static int SCREEN_WIDTH_ONE_FIFTH = -1;

    /**
     * 系统版本
     */
    public static String SYSTEM_VERSION = "";
    /**
     * 设备型号
     */
    public static String DEVICE_MODEL = "";
    /**
     * 设备密度
     */
    public static double DEVICE_DENSITY = 0;
    /**
     * Stays 375 until loadData replaces it with whatever UiUtils.dip2px returns for 375.
     */
    public static int BASE_SCREEN_WIDTH = 375;

    public static void loadData(final Activity activity) {
        // -1 marks "not loaded yet". Later calls, even from another Activity, keep the first
        // values.
        if (SCREEN_WIDTH == -1) {
            Display mDisplay = activity.getWindowManager().getDefaultDisplay();
            SCREEN_WIDTH = mDisplay.getWidth();
            SCREEN_HEIGHT = mDisplay.getHeight();
            // Integer division truncates: a width of 1080 gives 360, 540 and 216.
            SCREEN_WIDTH_ONE_THIRD = SCREEN_WIDTH / 3;
            SCREEN_WIDTH_ONE_SECOND = SCREEN_WIDTH / 2;
            SCREEN_WIDTH_ONE_FIFTH = SCREEN_WIDTH / 5;
            SYSTEM_VERSION = Build.VERSION.RELEASE;
            DEVICE_MODEL = Build.MODEL;
            DisplayMetrics dm = new DisplayMetrics();
            mDisplay.getMetrics(dm);
            DEVICE_DENSITY = dm.density;
            BASE_SCREEN_WIDTH = UiUtils.dip2px(activity,375.0F);
        }
    }

    public static float getMatch(float dp) {
        float res;
        // For example, with SCREEN_WIDTH 1080 and BASE_SCREEN_WIDTH 720, an input of 10 gives 15.
        res = (float) SCREEN_WIDTH * dp / BASE_SCREEN_WIDTH;
        return res;
    }

}
