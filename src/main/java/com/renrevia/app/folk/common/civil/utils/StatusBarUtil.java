package com.renrevia.app.folk.common.civil.utils;

import android.content.Context;
import android.content.res.Resources;

/**
 * The status bar's height, used to place views that stick below it.
 */
public class StatusBarUtil {

    private static final int DEFAULT_HEIGHT_DP = 24;

    /**
     * The system's status_bar_height in pixels (24 dp when the system does not give it).
     */
    public static int getStatusBarHeight(Context context) {
        Resources res = context.getResources();
        // Looked up by name, since the system resource id is not public.
        int id = res.getIdentifier("status_bar_height", "dimen", "android");
        if (id > 0) {
            return res.getDimensionPixelSize(id);
        }
        // 24 dp rounded to pixels, e.g. density 2.75 gives 66 + 0.5 = 66.5, cast down to 66.
        return (int) (DEFAULT_HEIGHT_DP * res.getDisplayMetrics().density + 0.5f);
    }
}
