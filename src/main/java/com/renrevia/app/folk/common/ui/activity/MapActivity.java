/*
 * onInit centres the map on latLng and, with needLocate, starts a location request whose first
 * accepted fix moves the map again. mCenter holds the point to return: it starts as latLng,
 * follows the end of each map move and is replaced by the fix, and onConfirm refuses to return
 * while it is still null. The map view's lifecycle is forwarded from onResume, onPause and
 * onDestroy.
 */
package com.renrevia.app.folk.common.ui.activity;

import android.content.Intent;
import android.view.View;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.model.LatLng;
import com.renrevia.app.folk.common.utils.BaiduLocUtils;
import com.renrevia.app.folk.common.utils.MyToastUtils;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;

/**
 * Full-screen map. Shows latLng (as a marker when no point is picked) and/or the device location
 * (needLocate); with showPoint the centre pin picks a point, and confirming returns its
 * "latitude"/"longitude".
 */
@EActivity(resName = "activity_map")
public class MapActivity extends BaseActivity {
    /**
     * Zoom for both the given point and the device fix.
     */
    private static final float ZOOM = 16f;

    @Extra
    LatLng latLng;
    /**
     * These apply only when the caller passes no extra, and all three default to true.
     */
    @Extra
    boolean showPoint = true;
    @Extra
    boolean showConfirmBtn = true;
    @Extra
    boolean needLocate = true;

    @ViewById(resName = "mapView")
    MapView mMapView;
    @ViewById(resName = "iv_point")
    View mPointView;
    @ViewById(resName = "tv_confirm")
    View mConfirmView;

    private BaiduMap mBaiduMap;
    /** The point the map is centred on. */
    private LatLng mCenter;
    private LocationClient mLocClient;

    @AfterViews
    void onInit() {
        setTitleText("位置");
        mBaiduMap = mMapView.getMap();
        mPointView.setVisibility(showPoint ? View.VISIBLE : View.GONE);
        mConfirmView.setVisibility(showConfirmBtn ? View.VISIBLE : View.GONE);
        mBaiduMap.setOnMapStatusChangeListener(new BaiduMap.OnMapStatusChangeListener() {
            @Override
            public void onMapStatusChangeStart(MapStatus mapStatus) {
            }

            @Override
            public void onMapStatusChangeStart(MapStatus mapStatus, int reason) {
            }

            @Override
            public void onMapStatusChange(MapStatus mapStatus) {
            }

            @Override
            public void onMapStatusChangeFinish(MapStatus mapStatus) {
                // Each finished move makes the new centre the point that confirm returns.
                mCenter = mapStatus.target;
            }
        });
        if (latLng != null) {
            // Set before any move, so confirm works even if the map never reports a finished move.
            mCenter = latLng;
            if (showPoint) {
                moveTo(latLng);
            } else {
                // Without the pin, latLng goes to showLocationAtMap at the same zoom instead of
                // the centring animation.
                showLocationAtMap(mBaiduMap, latLng.latitude, latLng.longitude, ZOOM);
            }
        }
        if (needLocate) {
            locate();
        }
    }

    private void moveTo(LatLng point) {
        mBaiduMap.animateMapStatus(MapStatusUpdateFactory.newMapStatus(
                new MapStatus.Builder().zoom(ZOOM).target(point).build()));
    }

    /** Centres the map on the device location once. */
    private void locate() {
        // A new client is made on each call; onInit calls this at most once.
        mLocClient = new LocationClient(getApplicationContext());
        LocationClientOption option = new LocationClientOption();
        option.setOpenGps(true);
        option.setCoorType("bd09ll");
        mLocClient.setLocOption(option);
        mLocClient.registerLocationListener(new BDLocationListener() {
            @Override
            public void onReceiveLocation(BDLocation location) {
                if (location == null || mMapView == null) {
                    return;
                }
                // Fixes that BaiduLocUtils rejects are ignored and the client keeps running, so it
                // stops only after the first fix that passes.
                if (!BaiduLocUtils.isLocSuccess(location)) {
                    return;
                }
                mLocClient.stop();
                mCenter = new LatLng(location.getLatitude(), location.getLongitude());
                moveTo(mCenter);
            }
        });
        mLocClient.start();
    }

    @Click(resName = "tv_confirm")
    void onConfirm() {
        if (mCenter == null) {
            MyToastUtils.showToast("正在定位，请稍后");
            return;
        }
        Intent data = new Intent();
        // The coordinates are put as doubles, so the caller must read them with getDoubleExtra.
        data.putExtra("latitude", mCenter.latitude);
        data.putExtra("longitude", mCenter.longitude);
        setResult(RESULT_OK, data);
        finish();
    }

    @Override
    protected void onResume() {
        super.onResume();
        mMapView.onResume();
    }

    @Override
    protected void onPause() {
        mMapView.onPause();
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        if (mLocClient != null) {
            mLocClient.stop();
        }
        mMapView.onDestroy();
        super.onDestroy();
    }
}
