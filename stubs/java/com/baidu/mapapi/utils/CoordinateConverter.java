/* Stand-in for the Baidu Map SDK (com.baidu.mapapi, not served; a native renderer): coordinate conversion; the host's points are already in map coordinates, so the point comes back as given. */
package com.baidu.mapapi.utils;

import com.baidu.mapapi.model.LatLng;

public class CoordinateConverter {
    public enum CoordType {
        GPS, COMMON
    }

    private LatLng mCoord;

    /**
     * The source type is ignored and convert() returns the point unchanged. The Baidu SDK converts
     * from that type (such as GPS) into its BD-09 coordinates.
     */
    public CoordinateConverter from(CoordType type) {
        return this;
    }

    public CoordinateConverter coord(LatLng coord) {
        mCoord = coord;
        return this;
    }

    public LatLng convert() {
        return mCoord;
    }
}
