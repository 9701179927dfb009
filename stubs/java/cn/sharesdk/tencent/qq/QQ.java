/* Stand-in for ShareSDK (cn.sharesdk, not served; no social apps or accounts on the host): a share is reported as cancelled. */
package cn.sharesdk.tencent.qq;

import cn.sharesdk.framework.Platform;

public class QQ extends Platform {
    public static final String NAME = "QQ";

    @Override
    public String getName() {
        return NAME;
    }
}
