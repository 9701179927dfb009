/* Stand-in for the Tencent IM SDK (com.tencent.imsdk, native core not loadable on the JVM): a phone maker's push token with its certificate id. */
package com.tencent.imsdk;

public class TIMOfflinePushToken {
    private final long buzid;
    private final String token;

    public TIMOfflinePushToken(long buzid, String token) {
        this.buzid = buzid;
        this.token = token;
    }

    public String getToken() {
        return token;
    }
}
