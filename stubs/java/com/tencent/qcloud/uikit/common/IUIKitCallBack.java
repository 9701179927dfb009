/* Stand-in for Tencent TUIKit (com.tencent.qcloud.uikit, not served): result callback of TUIKit operations. */
package com.tencent.qcloud.uikit.common;

public interface IUIKitCallBack {
    void onSuccess(Object data);

    void onError(String module, int errCode, String errMsg);
}
