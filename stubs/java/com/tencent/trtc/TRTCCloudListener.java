/* Stand-in for Tencent TRTC (com.tencent.trtc, not served; no camera, codec or media server on the host): a room client that reports entering and leaving to its listener. */
package com.tencent.trtc;

import android.os.Bundle;

public abstract class TRTCCloudListener {
    /** result &gt; 0: entered, in that many ms; &lt; 0: failed. */
    public void onEnterRoom(long result) {
    }

    public void onExitRoom(int reason) {
    }

    public void onError(int errCode, String errMsg, Bundle extraInfo) {
    }

    public void onWarning(int warningCode, String warningMsg, Bundle extraInfo) {
    }

    public void onUserEnter(String userId) {
    }

    public void onUserExit(String userId, int reason) {
    }

    public void onUserVideoAvailable(String userId, boolean available) {
    }

    public void onUserAudioAvailable(String userId, boolean available) {
    }

    public void onUserSubStreamAvailable(String userId, boolean available) {
    }
}
