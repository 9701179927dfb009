/* Stand-in for the Baidu Trace SDK (com.baidu.trace, not served; a cloud track service): an entity's latest recorded position. */
package com.baidu.trace.api.entity;

import com.baidu.trace.model.CoordType;
import com.baidu.trace.model.LatLng;
import com.baidu.trace.model.Point;

public class LatestLocation extends Point {
    private final CoordType coordType;

    public LatestLocation(LatLng location, CoordType coordType, long locTime) {
        super(location, locTime);
        this.coordType = coordType;
    }

    public CoordType getCoordType() {
        return coordType;
    }
}
