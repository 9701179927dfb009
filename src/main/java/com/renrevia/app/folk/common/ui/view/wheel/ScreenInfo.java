package com.renrevia.app.folk.common.ui.view.wheel;

import android.app.Activity;
import android.util.DisplayMetrics;

/**
 * Size and density of the screen an activity is shown on (used to size the date wheels).
 */
public class ScreenInfo {
    private final Activity activity;
    private int width;
    private int height;
    private float density;
    private int densityDpi;

    public ScreenInfo(Activity activity) {
        this.activity = activity;
        DisplayMetrics metric = new DisplayMetrics();
        // Read once here. The fields are not updated if the display later rotates or resizes.
        activity.getWindowManager().getDefaultDisplay().getMetrics(metric);
        width = metric.widthPixels;
        height = metric.heightPixels;
        density = metric.density;
        densityDpi = metric.densityDpi;
    }

    public Activity getActivity() {
        return activity;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }
}
