package com.renrevia.app.folk.common.track.utils;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.Overlay;
import com.baidu.mapapi.model.LatLng;
import com.renrevia.app.folk.common.BesafeApplication;
import com.renrevia.app.folk.common.R;
import com.renrevia.app.folk.common.track.model.CurrentLocation;

/**
 * The map of the track screens: it centres on the user's last known position and keeps one
 * marker on the current position as the track service reports it.
 */
public class MapUtil {

    private static final float DEFAULT_ZOOM = 18f;
    /**
     * The one instance shared by the track screens. It does nothing until init has given it a map
     * view, because updateStatus returns while baiduMap is null.
     */
    private static final MapUtil INSTANCE = new MapUtil();

    private MapView mapView;
    private BaiduMap baiduMap;
    private Overlay positionMarker;
    private BitmapDescriptor positionIcon;

    private MapUtil() {
    }

    public static MapUtil getInstance() {
        return INSTANCE;
    }

    public void init(MapView view) {
        mapView = view;
        baiduMap = view.getMap();
        // The marker kept so far was added to the previous view's map. Forgetting it makes the
        // next marked update add a fresh marker instead of removing one from another map.
        positionMarker = null;
    }

    /**
     * Centres the map on the last position the track service reported, or else on the one saved
     * in the user's preferences.
     */
    public void setCenter(BesafeApplication app) {
        LatLng center = null;
        // The live position from the track service wins over the saved one, and (0, 0) counts as
        // no position.
        if (!CommonUtil.isZeroPoint(CurrentLocation.latitude, CurrentLocation.longitude)) {
            center = new LatLng(CurrentLocation.latitude, CurrentLocation.longitude);
        } else if (app != null && app.getMyPrefs() != null) {
            // Saved coordinates are strings in the preferences. A value that can't be parsed
            // leaves center null.
            try {
                double lat = Double.parseDouble(app.getMyPrefs().latitude().get());
                double lng = Double.parseDouble(app.getMyPrefs().longitude().get());
                if (!CommonUtil.isZeroPoint(lat, lng)) {
                    center = new LatLng(lat, lng);
                }
            } catch (NumberFormatException ignored) {
                // no position saved yet
            }
        }
        // With no known position the map stays where it is.
        if (center != null) {
            updateStatus(center, false);
        }
    }

    /**
     * Moves the map to the position; with showMarker the position marker moves there too.
     */
    public void updateStatus(LatLng currentPoint, boolean showMarker) {
        if (baiduMap == null || currentPoint == null) {
            return;
        }
        if (showMarker) {
            // The icon is created once and reused for every later marker.
            if (positionIcon == null) {
                positionIcon = BitmapDescriptorFactory.fromResource(R.drawable.icon_gcoding);
            }
            // The old marker is removed first, so the map shows one position marker at most.
            if (positionMarker != null) {
                positionMarker.remove();
            }
            positionMarker = baiduMap.addOverlay(new MarkerOptions().position(currentPoint).icon(positionIcon).zIndex(9));
        }
        // The map always moves to zoom 18, with or without a marker.
        baiduMap.animateMapStatus(MapStatusUpdateFactory.newMapStatus(
                new MapStatus.Builder().target(currentPoint).zoom(DEFAULT_ZOOM).build()));
    }

    /**
     * A track service point as a map point (the track service reports Baidu coordinates, the
     * same system the map draws in); null for no point.
     */
    public static LatLng convertTrace2Map(com.baidu.trace.model.LatLng traceLatLng) {
        if (traceLatLng == null) {
            return null;
        }
        // No conversion is done: the latitude and longitude are copied as they are.
        return new LatLng(traceLatLng.latitude, traceLatLng.longitude);
    }
}
