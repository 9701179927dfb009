package com.renrevia.app.folk.common.track.utils;

import android.content.Context;

import com.renrevia.app.folk.common.utils.NetUtils;

/**
 * Network check of the track feature: track points are only queried from the server when online.
 */
public class NetUtil {

    public static boolean isNetworkAvailable(Context context) {
        // A null context counts as offline and never reaches NetUtils.
        return context != null && NetUtils.hasNetwork(context);
    }
}
