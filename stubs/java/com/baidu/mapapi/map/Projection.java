/* Stand-in for the Baidu Map SDK (com.baidu.mapapi, not served; a native renderer): converts between map points and view pixels (Web Mercator, 256-pixel tiles). */
package com.baidu.mapapi.map;

import android.graphics.Point;

import com.baidu.mapapi.model.LatLng;

/**
 * Screen points come from closed-form maths on a fixed status and view size, with latitudes
 * clamped to ±85.05112878 degrees. The SDK's own projection asks its native map engine, so the
 * pixels it returns can differ from these.
 */
public final class Projection {
    static final float MIN_ZOOM = 3f;
    static final float MAX_ZOOM = 21f;
    private static final double MAX_LAT = 85.05112878;

    private final MapStatus mStatus;
    private final int mWidth;
    private final int mHeight;

    Projection(MapStatus status, int width, int height) {
        mStatus = status;
        mWidth = width;
        mHeight = height;
    }

    public Point toScreenLocation(LatLng point) {
        double scale = worldSize(mStatus.zoom);
        double x = (mercatorX(point.longitude) - mercatorX(mStatus.target.longitude)) * scale + mWidth / 2.0;
        double y = (mercatorY(point.latitude) - mercatorY(mStatus.target.latitude)) * scale + mHeight / 2.0;
        return new Point((int) Math.round(x), (int) Math.round(y));
    }

    public LatLng fromScreenLocation(Point point) {
        double scale = worldSize(mStatus.zoom);
        double mx = mercatorX(mStatus.target.longitude) + (point.x - mWidth / 2.0) / scale;
        double my = mercatorY(mStatus.target.latitude) + (point.y - mHeight / 2.0) / scale;
        double lng = mx * 360 - 180;
        double lat = Math.toDegrees(Math.atan(Math.sinh(Math.PI * (1 - 2 * my))));
        return new LatLng(lat, lng);
    }

    static double worldSize(float zoom) {
        return 256 * Math.pow(2, zoom);
    }

    /** 0..1 from west to east. */
    static double mercatorX(double lng) {
        return (lng + 180) / 360;
    }

    /** 0..1 from north to south. */
    static double mercatorY(double lat) {
        double phi = Math.toRadians(Math.max(-MAX_LAT, Math.min(MAX_LAT, lat)));
        return (1 - Math.log(Math.tan(phi) + 1 / Math.cos(phi)) / Math.PI) / 2;
    }
}
