/* Stand-in for ShareSDK (cn.sharesdk, not served; no social apps or accounts on the host): a share is reported as cancelled. */
package cn.sharesdk.framework;

import java.util.HashMap;

public interface PlatformActionListener {
    void onComplete(Platform platform, int action, HashMap<String, Object> result);

    void onError(Platform platform, int action, Throwable t);

    void onCancel(Platform platform, int action);
}
