/* Stand-in for Tencent TUIKit (com.tencent.qcloud.uikit, not served): screen unit conversion. */
package com.tencent.qcloud.uikit.common.utils;

import android.content.res.Resources;

public class UIUtils {
    public static int getPxByDp(int dp) {
        return Math.round(dp * Resources.getSystem().getDisplayMetrics().density);
    }
}
