/*
 * Converts between dp and pixels by display density; the Context overloads use the app's
 * resources, the others Resources.getSystem().
 */
package com.renrevia.app.folk.common.utils;

import android.content.Context;
import android.content.res.Resources;

/**
 * dp / px conversions; the overloads without a Context use the system display metrics.
 */
public class DensityUtil {

    public static int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the int cast rounds positive values to nearest: 10 dp at density 2.75
        // gives 27.5 + 0.5 = 28 px.
        return (int) (dpValue * scale + 0.5f);
    }

    public static int dip2px(float dpValue) {
        final float scale = Resources.getSystem().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    public static int px2dip(Context context, float pxValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (pxValue / scale + 0.5f);
    }

    public static float px2dip(float pxValue) {
        final float scale = Resources.getSystem().getDisplayMetrics().density;
        // Unlike the Context overload, this returns the unrounded quotient.
        return pxValue / scale;
    }
}
