package com.renrevia.app.folk.common.utils;

import android.os.SystemClock;

import com.renrevia.app.folk.common.BesafeApplication;

/**
 * Guards buttons against double taps: a check returns true when the previous accepted tap of the
 * same kind was too recent, and the caller then ignores the tap. Taps of an earlier application
 * instance (the host starts a new one, with its clock from zero, for each run) do not count.
 */
public class ButtonFastClick {

    private static final long SHORT_INTERVAL = 500;
    private static final long LONG_INTERVAL = 1500;

    private static long lastShortClick;
    private static long lastLongClick;
    private static Object application;

    private static boolean sameRun() {
        Object app = BesafeApplication.getInstance();
        if (app != application) {
            application = app;
            lastShortClick = 0;
            lastLongClick = 0;
            return false;
        }
        return true;
    }

    public static synchronized boolean isFastDoubleClickShort() {
        long now = SystemClock.elapsedRealtime();
        if (sameRun() && lastShortClick != 0 && now - lastShortClick < SHORT_INTERVAL) {
            return true;
        }
        lastShortClick = now;
        return false;
    }

    public static synchronized boolean isFastDoubleClickLong() {
        long now = SystemClock.elapsedRealtime();
        if (sameRun() && lastLongClick != 0 && now - lastLongClick < LONG_INTERVAL) {
            return true;
        }
        lastLongClick = now;
        return false;
    }
}
