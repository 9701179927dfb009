package com.renrevia.app.folk.common.utils;

import com.baidu.location.BDLocation;

/**
 * Checks on Baidu location results.
 */
public class BaiduLocUtils {

    /** locType of a fix from the network. */
    private static final int TYPE_NETWORK_LOCATION = 161;
    /** locType of a fix from the offline database. */
    private static final int TYPE_OFFLINE_LOCATION = 66;

    /**
     * True for a usable fix (satellite, network or offline) with coordinates.
     */
    public static boolean isLocSuccess(BDLocation location) {
        if (location == null) {
            return false;
        }
        int type = location.getLocType();
        boolean typeOk = type == BDLocation.TypeGpsLocation || type == TYPE_NETWORK_LOCATION
                || type == TYPE_OFFLINE_LOCATION;
        // 0,0 counts as no fix even when the type is good, and a NaN latitude is also rejected.
        return typeOk && !(location.getLatitude() == 0 && location.getLongitude() == 0)
                && !Double.isNaN(location.getLatitude());
    }
}
