/* Stand-in for ShareSDK (cn.sharesdk, not served; no social apps or accounts on the host): a share is reported as cancelled. */
package cn.sharesdk.sina.weibo;

import cn.sharesdk.framework.Platform;

public class SinaWeibo extends Platform {
    public static final String NAME = "SinaWeibo";

    @Override
    public String getName() {
        return NAME;
    }
}
