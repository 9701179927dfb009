/* Stand-in for the Tencent IM SDK (com.tencent.imsdk, native core not loadable on the JVM): one member of a group. */
package com.tencent.imsdk;

public class TIMGroupMemberInfo {
    private final String user;

    TIMGroupMemberInfo(String user) {
        this.user = user;
    }

    public String getUser() {
        return user;
    }
}
