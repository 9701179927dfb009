/* Stand-in for Xiaomi push (com.xiaomi.mipush.sdk, not served): there is no push service on the host, so nothing registers and no token comes. */
package com.xiaomi.mipush.sdk;

import java.util.HashMap;
import java.util.Map;

public class MiPushMessage {
    private final Map<String, String> extra = new HashMap<>();

    public Map<String, String> getExtra() {
        return extra;
    }
}
