/*
 * init wires the map, a reverse geocoder and, when needed, a location client. Every change of the
 * map centre goes through onCenterChanged, which records the point, clears the old name and
 * address and starts a reverse geocode whose reply fills mPoiName, mAddress and the card. A
 * finished map drag and moveTo both feed onCenterChanged, and locate feeds moveTo, so the given
 * point, the user's fix and manual panning all take the same path. Confirming reaches onConfirm
 * only when the current centre already has a non-empty address.
 */
package com.renrevia.app.folk.common.ui.activity;

import android.support.v7.widget.CardView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.renrevia.app.folk.common.R;
import com.renrevia.app.folk.common.utils.MyToastUtils;

/**
 * Picking a place on the map: the place is under the pin in the middle of the map; moving the
 * map moves it, and its name and address (reverse geocoding) show in the card. It starts at the
 * given point or, without one, at the user's position (also on "locate again"). What confirming
 * does is up to the screen. Views and extras are set by the screen's generated subclass, which
 * calls init / onClickView.
 */
abstract class LocationPickActivity extends BaseMapActivity {

    /**
     * Zoom used by moveTo for the given point and for the user's fix alike.
     */
    private static final float ZOOM = 18f;

    // extras
    LatLng latLng;
    /**
     * showPoint adds a fixed marker at latLng besides the centre pin; needLocate also locates when
     * latLng is given.
     */
    boolean showPoint;
    int alarmType;
    boolean showConfirmBtn;
    boolean needLocate;

    View mRootView;
    View mTitleView;
    TextView mTvRight;
    CardView mCvAddress;
    MapView mMapView;
    ImageView mPointView;
    TextView mTvPoi;
    TextView mTvAddress;

    protected BaiduMap mBaiduMap;
    /** The place under the pin, its name and address. */
    protected LatLng mCenter;
    /**
     * Both are reset to empty on every centre change, so an empty mAddress means the geocode for
     * the current centre has not answered.
     */
    protected String mPoiName = "";
    protected String mAddress = "";

    private LocationClient mLocationClient;
    private GeoCoder mGeoCoder;

    /** The place was confirmed (mCenter, mPoiName and mAddress are set). */
    protected abstract void onConfirm();

    void init() {
        initMapView(mMapView);
        mBaiduMap = mMapView.getMap();
        initMap(mBaiduMap);
        mBaiduMap.setOnMapStatusChangeListener(new BaiduMap.OnMapStatusChangeListener() {
            @Override
            public void onMapStatusChangeStart(MapStatus status) {
            }

            @Override
            public void onMapStatusChangeStart(MapStatus status, int reason) {
            }

            @Override
            public void onMapStatusChange(MapStatus status) {
            }

            @Override
            public void onMapStatusChangeFinish(MapStatus status) {
                // Only the end of a move counts, so one drag starts one geocode rather than one
                // per frame.
                onCenterChanged(status.target);
            }
        });
        mGeoCoder = GeoCoder.newInstance();
        mGeoCoder.setOnGetGeoCodeResultListener(new OnGetGeoCoderResultListener() {
            @Override
            public void onGetGeoCodeResult(GeoCodeResult result) {
            }

            @Override
            public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
                // A failed or null reply keeps name and address empty and the card on its loading
                // text, so confirm stays refused.
                if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR) {
                    return;
                }
                mAddress = result.getAddress() == null ? "" : result.getAddress();
                // The first nearby POI names the place; with none, the address doubles as the
                // name.
                mPoiName = result.getPoiList() != null && !result.getPoiList().isEmpty()
                        ? result.getPoiList().get(0).name : mAddress;
                showPlace();
            }
        });
        if (latLng != null) {
            if (showPoint) {
                mBaiduMap.addOverlay(new MarkerOptions().position(latLng)
                        .icon(BitmapDescriptorFactory.fromResource(R.drawable.icon_gcoding)));
            }
            moveTo(latLng);
        }
        // With needLocate the map first moves to latLng and then to the user's fix when it
        // arrives, so the fix wins.
        if (latLng == null || needLocate) {
            locate();
        }
    }

    private void moveTo(LatLng point) {
        // The centre is updated at once rather than after the animation; if the finish callback
        // then reports exactly the same point, onCenterChanged drops it.
        mBaiduMap.animateMapStatus(MapStatusUpdateFactory.newLatLngZoom(point, ZOOM));
        onCenterChanged(point);
    }

    private void onCenterChanged(LatLng center) {
        // Only exact equality of both coordinates counts as unchanged; a null centre is ignored.
        if (center == null || (mCenter != null && mCenter.latitude == center.latitude
                && mCenter.longitude == center.longitude)) {
            return;
        }
        mCenter = center;
        mPoiName = "";
        mAddress = "";
        mTvPoi.setText("正在获取位置…");
        mTvAddress.setText("");
        mGeoCoder.reverseGeoCode(new ReverseGeoCodeOption().location(center));
    }

    private void showPlace() {
        mTvPoi.setText(mPoiName);
        mTvAddress.setText(mAddress);
    }

    /** Centres the map on the user's position. */
    protected void locate() {
        // The client is built and its listener registered once, so repeated locate taps reuse
        // them.
        if (mLocationClient == null) {
            mLocationClient = new LocationClient(getApplicationContext());
            LocationClientOption option = new LocationClientOption();
            option.setOpenGps(true);
            option.setCoorType("bd09ll");
            option.setIsNeedAddress(true);
            mLocationClient.setLocOption(option);
            mLocationClient.registerLocationListener(new BDLocationListener() {
                @Override
                public void onReceiveLocation(BDLocation location) {
                    // Stopping after each fix makes every locate call yield one position; the next
                    // call finds the client stopped and starts it again.
                    mLocationClient.stop();
                    // A fix that arrives after finish is dropped.
                    if (location == null || isFinishing()) {
                        return;
                    }
                    moveTo(new LatLng(location.getLatitude(), location.getLongitude()));
                }
            });
        }
        if (mLocationClient.isStarted()) {
            mLocationClient.requestLocation();
        } else {
            mLocationClient.start();
        }
    }

    void onClickView(View view) {
        int id = view.getId();
        if (id == R.id.tv_cancel) {
            finish();
        } else if (id == R.id.iv_re_locate) {
            locate();
        } else if (id == R.id.v_explain) {
            AlarmExplainActivity_.intent(this).start();
        } else if (id == R.id.tv_confirm) {
            // Right after any move mAddress is empty again, so confirm waits for the geocode of
            // the current centre.
            if (mCenter == null || TextUtils.isEmpty(mAddress)) {
                MyToastUtils.showToast("正在获取位置，请稍候");
            } else {
                onConfirm();
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (mMapView != null) {
            mMapView.onResume();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (mMapView != null) {
            mMapView.onPause();
        }
    }

    @Override
    protected void onDestroy() {
        // The location client and geocoder are stopped and released before the map view is
        // destroyed, with the super call last.
        if (mLocationClient != null) {
            mLocationClient.stop();
        }
        if (mGeoCoder != null) {
            mGeoCoder.destroy();
        }
        if (mMapView != null) {
            mMapView.onDestroy();
        }
        super.onDestroy();
    }
}
