/* Stand-in for the Tencent LiteAV player (com.tencent.rtmp, not served; no video decoding on the host): a plain view and a player that reports its play events. */
package com.tencent.rtmp;

import android.os.Bundle;

public interface ITXLivePlayListener {
    void onPlayEvent(int event, Bundle param);

    void onNetStatus(Bundle status);
}
