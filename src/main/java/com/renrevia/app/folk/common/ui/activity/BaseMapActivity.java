/*
 * Base screen for Baidu map pages. initMapView stores the map view's measured size on every layout
 * pass, then calls the refreshMap hook. It also hides the view's child at index 1 when that child
 * is an ImageView or ZoomControls. initMap sets zoom level 15 and installs a listener that
 * animates the map to the final status each time a map move ends.
 */
package com.renrevia.app.folk.common.ui.activity;

import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.ZoomControls;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;

/**
 * 地图基类
 */

public class BaseMapActivity extends BaseActivity {
    /**
     * Stay 0 until the first layout pass; every later pass updates them.
     */
    protected int mMapViewWidth;
    protected int mMapViewHeight;

    protected void initMapView(final MapView mapView) {
        // The listener is never removed, so refreshMap runs again on every layout pass.
        mapView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                mMapViewWidth = mapView.getMeasuredWidth();
                mMapViewHeight = mapView.getMeasuredHeight();

                refreshMap();
            }
        });

        // The child is hidden only after a type check; INVISIBLE keeps its layout space.
        View child = mapView.getChildAt(1);
        if (child != null && (child instanceof ImageView || child instanceof ZoomControls)) {
            child.setVisibility(View.INVISIBLE);
        }
    }

    protected void initMap(BaiduMap map) {
        MapStatusUpdate msu = MapStatusUpdateFactory.zoomTo(15f);
        map.setMapStatus(msu);
        map.setOnMapStatusChangeListener(new MyOnMapStatusChangeListener(map));
    }

    /**
     * Empty hook, called after every size update.
     */
    public void refreshMap() {

    }

    private class MyOnMapStatusChangeListener implements BaiduMap.OnMapStatusChangeListener {
        private BaiduMap mMap;

        public MyOnMapStatusChangeListener(BaiduMap map) {
            mMap = map;
        }

        @Override
        public void onMapStatusChangeStart(MapStatus mapStatus) {

        }

        @Override
        public void onMapStatusChangeStart(MapStatus mapStatus, int i) {

        }

        @Override
        public void onMapStatusChange(MapStatus mapStatus) {

        }

        @Override
        public void onMapStatusChangeFinish(MapStatus mapStatus) {
            // Re-applies the status the map ended on as an animated update.
            MapStatusUpdate u = MapStatusUpdateFactory.newMapStatus(mapStatus);
            mMap.animateMapStatus(u);
        }
    }
}
