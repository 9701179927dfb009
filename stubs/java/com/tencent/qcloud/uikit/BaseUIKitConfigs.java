/* Stand-in for Tencent TUIKit (com.tencent.qcloud.uikit, not served): TUIKit's settings, here the app's IM event listener (the in-process IM service never disconnects or forces an account offline, so it is kept but not called). */
package com.tencent.qcloud.uikit;

public class BaseUIKitConfigs {
    private IMEventListener imEventListener;

    public static BaseUIKitConfigs getDefaultConfigs() {
        return new BaseUIKitConfigs();
    }

    public BaseUIKitConfigs setIMEventListener(IMEventListener listener) {
        this.imEventListener = listener;
        return this;
    }
}
