package com.renrevia.app.folk.common.utils;

import android.util.Log;

/**
 * Error-level logging with a default tag; long messages are split so logcat does not cut them.
 */
public class LogUtils {

    private static final String TAG = "folk";
    /**
     * Each logcat entry stays below logcat's length limit per entry.
     */
    private static final int MAX_CHUNK = 3000;

    public static void e(String msg) {
        e(TAG, msg);
    }

    public static void e(String tag, String msg) {
        // A null message is logged as the text "null" rather than throwing.
        String text = String.valueOf(msg);
        if (text.length() <= MAX_CHUNK) {
            Log.e(tag, text);
            return;
        }
        // A 7000-character message becomes three entries of 3000, 3000 and 1000 characters, in
        // order.
        for (int start = 0; start < text.length(); start += MAX_CHUNK) {
            Log.e(tag, text.substring(start, Math.min(text.length(), start + MAX_CHUNK)));
        }
    }
}
