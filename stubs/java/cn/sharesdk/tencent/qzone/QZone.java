/* Stand-in for ShareSDK (cn.sharesdk, not served; no social apps or accounts on the host): a share is reported as cancelled. */
package cn.sharesdk.tencent.qzone;

import cn.sharesdk.framework.Platform;

public class QZone extends Platform {
    public static final String NAME = "QZone";

    @Override
    public String getName() {
        return NAME;
    }
}
