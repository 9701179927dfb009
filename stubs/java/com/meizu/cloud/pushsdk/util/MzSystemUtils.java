/* Stand-in for Meizu push (com.meizu.cloud.pushsdk, not served): there is no push service on the host. */
package com.meizu.cloud.pushsdk.util;

import android.content.Context;
import android.os.Build;

public class MzSystemUtils {
    /** True on a Meizu device (by build brand or manufacturer). */
    public static boolean isBrandMeizu(Context context) {
        return "meizu".equalsIgnoreCase(Build.BRAND) || "meizu".equalsIgnoreCase(Build.MANUFACTURER);
    }
}
