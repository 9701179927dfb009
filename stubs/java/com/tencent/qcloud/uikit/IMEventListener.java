/* Stand-in for Tencent TUIKit (com.tencent.qcloud.uikit, not served): IM connection and account events the app may react to; each does nothing unless overridden. */
package com.tencent.qcloud.uikit;

public abstract class IMEventListener {
    /** The account logged in on another device. */
    public void onForceOffline() {
    }

    public void onConnected() {
    }

    public void onDisconnected(int code, String desc) {
    }

    public void onUserSigExpired() {
    }
}
