/* Stand-in for Xiaomi push (com.xiaomi.mipush.sdk, not served): there is no push service on the host, so nothing registers and no token comes. */
package com.xiaomi.mipush.sdk;

import android.content.Context;

public class MiPushClient {
    /** No push service: registration never produces a token, so no register result is delivered. */
    public static void registerPush(Context context, String appId, String appKey) {
    }

    public static void unregisterPush(Context context) {
    }

    public static void pausePush(Context context, String category) {
    }

    public static void resumePush(Context context, String category) {
    }

    public static void setAlias(Context context, String alias, String category) {
    }

    public static void unsetAlias(Context context, String alias, String category) {
    }
}
