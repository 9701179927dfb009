/* Stand-in for the Tencent IM SDK (com.tencent.imsdk, native core not loadable on the JVM): result callback without a value. */
package com.tencent.imsdk;

public interface TIMCallBack {
    void onError(int code, String desc);

    void onSuccess();
}
