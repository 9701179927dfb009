/* Stand-in for MobSDK (com.mob, not served): no Mob service on the host, so init has nothing to set up. */
package com.mob;

import android.content.Context;

public class MobSDK {
    public static void init(Context context, String appKey, String appSecret) {
    }
}
