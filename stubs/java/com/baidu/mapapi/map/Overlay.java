/* Stand-in for the Baidu Map SDK (com.baidu.mapapi, not served; a native renderer): something added to a map. */
package com.baidu.mapapi.map;

import android.os.Bundle;

public class Overlay {
    private BaiduMap mMap;
    private Bundle mExtraInfo;

    Overlay() {
    }

    void attach(BaiduMap map) {
        mMap = map;
    }

    /** Takes this overlay off its map. */
    public void remove() {
        if (mMap != null) {
            mMap.removeOverlay(this);
            mMap = null;
        }
    }

    public Bundle getExtraInfo() {
        return mExtraInfo;
    }

    public void setExtraInfo(Bundle extraInfo) {
        mExtraInfo = extraInfo;
    }
}
