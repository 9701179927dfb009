/* Stand-in for Meizu push (com.meizu.cloud.pushsdk, not served): there is no push service on the host. */
package com.meizu.cloud.pushsdk;

import android.content.Context;

public class PushManager {
    /** No push service: registration never produces a push id. */
    public static void register(Context context, String appId, String appKey) {
    }
}
