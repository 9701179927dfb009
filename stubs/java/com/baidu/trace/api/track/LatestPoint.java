/* Stand-in for the Baidu Trace SDK (com.baidu.trace, not served; a cloud track service): the last recorded point of an entity. */
package com.baidu.trace.api.track;

import com.baidu.trace.model.LatLng;
import com.baidu.trace.model.Point;

public class LatestPoint extends Point {
    public LatestPoint(LatLng location, long locTime) {
        super(location, locTime);
    }
}
