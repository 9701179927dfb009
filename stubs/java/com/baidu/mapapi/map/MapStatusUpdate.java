/* Stand-in for the Baidu Map SDK (com.baidu.mapapi, not served; a native renderer): a change of the map status (centre, zoom, or a box to fit). */
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;

public final class MapStatusUpdate {
    private final LatLng mTarget;
    private final float mZoom;
    private final LatLngBounds mBounds;
    private final int mWidth;
    private final int mHeight;

    MapStatusUpdate(LatLng target, float zoom, LatLngBounds bounds, int width, int height) {
        mTarget = target;
        mZoom = zoom;
        mBounds = bounds;
        mWidth = width;
        mHeight = height;
    }

    /** The status after this update, on a map showing {@code current} in a view of the given size. */
    MapStatus applyTo(MapStatus current, int viewWidth, int viewHeight) {
        if (mBounds != null) {
            int w = mWidth > 0 ? mWidth : viewWidth;
            int h = mHeight > 0 ? mHeight : viewHeight;
            float zoom = current.zoom;
            if (w > 0 && h > 0) {
                double dx = Math.abs(Projection.mercatorX(mBounds.northeast.longitude)
                        - Projection.mercatorX(mBounds.southwest.longitude));
                double dy = Math.abs(Projection.mercatorY(mBounds.southwest.latitude)
                        - Projection.mercatorY(mBounds.northeast.latitude));
                double fit = Math.min(dx > 0 ? w / dx : Double.MAX_VALUE, dy > 0 ? h / dy : Double.MAX_VALUE);
                zoom = (float) Math.min(Projection.MAX_ZOOM, Math.log(fit / 256) / Math.log(2));
            }
            return new MapStatus(mBounds.getCenter(), clampZoom(zoom));
        }
        LatLng target = mTarget != null ? mTarget : current.target;
        float zoom = Float.isNaN(mZoom) ? current.zoom : clampZoom(mZoom);
        return new MapStatus(target, zoom);
    }

    private static float clampZoom(float zoom) {
        return Math.max(Projection.MIN_ZOOM, Math.min(Projection.MAX_ZOOM, zoom));
    }
}
