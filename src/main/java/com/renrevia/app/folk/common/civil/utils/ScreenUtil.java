/*
 * Reads heightPixels from the context's display metrics, so the value follows the current
 * configuration, such as the screen's orientation.
 */
package com.renrevia.app.folk.common.civil.utils;

import android.content.Context;

/**
 * Screen size in pixels.
 */
public class ScreenUtil {

    public static int getScreenHeightPx(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }
}
