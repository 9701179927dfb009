/* Stand-in for the Baidu Map SDK (com.baidu.mapapi, not served; a native renderer): describes a filled area (how it looks is not drawn). */
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

import java.util.List;

public final class PolygonOptions extends OverlayOptions {
    private List<LatLng> mPoints;

    public PolygonOptions points(List<LatLng> points) {
        mPoints = points;
        return this;
    }

    public PolygonOptions stroke(Stroke stroke) {
        return this;
    }

    public PolygonOptions fillColor(int color) {
        return this;
    }

    @Override
    Overlay newOverlay() {
        if (mPoints == null || mPoints.size() < 3) {
            throw new IllegalStateException("when you add polygon, you must at least supply 3 points");
        }
        return new Overlay();
    }
}
