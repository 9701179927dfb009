/*
 * Thin static wrappers around the Xiaomi MiPushClient SDK to register, unregister, pause and
 * resume push and to set or clear aliases. The class also provides a check that tells whether the
 * caller is running in the app's main process.
 */
package com.renrevia.app.folk.common.push.mi;

import android.app.ActivityManager;
import android.content.Context;

import com.xiaomi.mipush.sdk.MiPushClient;

import java.util.List;

public class MiPushUtils {
    /**
     * Returns true only if a running process has this process's pid and a name equal to the
     * package name. A process named after the package plus a suffix fails the name check and gets
     * false.
     */
    public static boolean shouldInit(Context ctx) {
        ActivityManager am = ((ActivityManager) ctx.getSystemService(Context.ACTIVITY_SERVICE));
        List<ActivityManager.RunningAppProcessInfo> processInfos = am.getRunningAppProcesses();
        String mainProcessName = ctx.getPackageName();
        int myPid = android.os.Process.myPid();
        for (ActivityManager.RunningAppProcessInfo info : processInfos) {
            if (info.pid == myPid && mainProcessName.equals(info.processName)) {
                return true;
            }
        }
        return false;
    }

    public static void init(Context ctx, String appId, String appKey) {
        MiPushClient.registerPush(ctx, appId, appKey);
    }

    // 注销push服务
    public static void unregisterPush(Context applicationContext) {
        MiPushClient.unregisterPush(applicationContext);
    }

    public static void unregister(Context context) {
        MiPushClient.unregisterPush(context);
    }

    /**
     * 暂停推送
     */
    public static void pausePush(Context context) {
        // Pause and resume pass the application context even when given an activity context.
        MiPushClient.pausePush(context.getApplicationContext(), null);
    }

    /**
     * 恢复推送
     */
    public static void resumePush(Context context) {
        MiPushClient.resumePush(context.getApplicationContext(), null);
    }

    /**
     * 设置别名
     */
    public static void setAlias(Context applicationContext, String alias, String extra) {
        MiPushClient.setAlias(applicationContext, alias, extra);
    }

    /**
     * 取消别名
     */
    public static void unsetAlias(Context applicationContext, String alias, String extra) {
        MiPushClient.unsetAlias(applicationContext, alias, extra);
    }
}
