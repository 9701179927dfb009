/* Stand-in for the Tencent IM SDK (com.tencent.imsdk, native core not loadable on the JVM): kind of conversation. */
package com.tencent.imsdk;

public enum TIMConversationType {
    C2C,
    Group
}
