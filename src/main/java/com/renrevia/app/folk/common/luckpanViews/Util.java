package com.renrevia.app.folk.common.luckpanViews;

import android.content.Context;

/**
 * Size conversions for the lucky draw views.
 */
public class Util {

    /**
     * dp to pixels, rounded: 10 dp at density 3 gives 30 px.
     */
    public static int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the int cast rounds to nearest: 4 dp at density 2.75 gives 11.5, which
        // becomes 11.
        return (int) (dpValue * scale + 0.5f);
    }
}
