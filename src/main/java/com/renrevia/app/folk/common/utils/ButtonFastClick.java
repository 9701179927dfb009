package com.renrevia.app.folk.common.utils;

import android.os.SystemClock;

/**
 * Guards buttons against double taps: a check returns true when the previous accepted tap of the
 * same kind was too recent, and the caller then ignores the tap.
 */
public class ButtonFastClick {

    private static final long SHORT_INTERVAL = 500;
    private static final long LONG_INTERVAL = 1500;

    private static long lastShortClick;
    private static long lastLongClick;

    public static synchronized boolean isFastDoubleClickShort() {
        long now = SystemClock.elapsedRealtime();
        if (lastShortClick != 0 && now >= lastShortClick && now - lastShortClick < SHORT_INTERVAL) {
            return true;
        }
        lastShortClick = now;
        return false;
    }

    public static synchronized boolean isFastDoubleClickLong() {
        long now = SystemClock.elapsedRealtime();
        if (lastLongClick != 0 && now >= lastLongClick && now - lastLongClick < LONG_INTERVAL) {
            return true;
        }
        lastLongClick = now;
        return false;
    }
}
