/*
 * Static helpers for the track feature. One tests whether a point is (0, 0) within a small
 * tolerance. The other finds the current process's name: it tries the platform API on newer
 * Android, then the activity manager's process list, then the process's cmdline file.
 */
package com.renrevia.app.folk.common.track.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Build;
import android.os.Process;

import java.io.FileInputStream;
import java.io.IOException;
import java.util.List;

/**
 * Helpers of the track (patrol) feature.
 */
public class CommonUtil {

    /**
     * True when the point is (0, 0), which the track service reports for "no position".
     */
    public static boolean isZeroPoint(double latitude, double longitude) {
        return isEqualToZero(latitude) && isEqualToZero(longitude);
    }

    private static boolean isEqualToZero(double value) {
        // The tolerance is 1e-6 degrees, so 0.0000005 counts as zero but 0.00001 does not.
        return Math.abs(value) < 0.000001;
    }

    /**
     * The name of the process this code runs in (the package name in the main process).
     */
    public static String getCurProcessName(Context context) {
        // API level 28 is where Application.getProcessName() first exists; older versions fall
        // through to the lookups below.
        if (Build.VERSION.SDK_INT >= 28) {
            return android.app.Application.getProcessName();
        }
        int pid = Process.myPid();
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (am != null) {
            List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
            if (processes != null) {
                for (ActivityManager.RunningAppProcessInfo info : processes) {
                    if (info.pid == pid) {
                        return info.processName;
                    }
                }
            }
        }
        // Reached when the manager is missing, its list is null, or no entry matches this pid; the
        // result may then be null.
        return readCmdline(pid);
    }

    private static String readCmdline(int pid) {
        FileInputStream in = null;
        try {
            in = new FileInputStream("/proc/" + pid + "/cmdline");
            byte[] buffer = new byte[256];
            int n = in.read(buffer);
            int end = 0;
            // The name in cmdline ends at the first zero byte. A name longer than 256 bytes is cut
            // short, and an empty file makes read return -1, so the loop is skipped and the result
            // is an empty string.
            while (end < n && buffer[end] != 0) {
                end++;
            }
            return new String(buffer, 0, end, "UTF-8");
        } catch (IOException e) {
            return null;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException ignored) {
                }
            }
        }
    }
}
