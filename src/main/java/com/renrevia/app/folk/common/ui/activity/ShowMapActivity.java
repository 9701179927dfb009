/*
 * Shows a Baidu map with an optional red pin at the latitude and longitude passed as string
 * extras, plus markers for any cameras passed in the cameras extra. onCreate sets up the map and a
 * marker click handler that opens the live view for a camera marker. CameraMapUtils adds the
 * camera markers and records them in mMarkers. Each onResume forwards resume to the MapView and,
 * when both coordinates are present, adds the pin and animates to zoom 17. onPause and onDestroy
 * forward the rest of the lifecycle, and the map references are then released.
 */
package com.renrevia.app.folk.common.ui.activity;

import android.content.Context;
import android.os.Bundle;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLng;
import com.renrevia.app.folk.common.R;
import com.renrevia.app.folk.common.bean.CameraBean;
import com.renrevia.app.folk.common.common.CameraMapUtils;
import com.renrevia.app.folk.common.common.LaunchUtils;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;

@EActivity
public class ShowMapActivity extends BaseActivity {
    /**
     * Decimal strings, for example "30.5" and "114.3". Both must be non-null for the pin, and text
     * Double.parseDouble cannot read throws NumberFormatException in onResume.
     */
    @Extra
    String latitude, longtitude;
    //视频列表
    @Extra
    ArrayList<CameraBean.CamerasEntity> cameras;

    private CameraMapUtils mCameraMapUtils;

    /**
     * Handed to CameraMapUtils so it can record the camera markers it creates.
     */
    private List<Marker> mMarkers = new ArrayList<>();

    private BaiduMap mBaiduMap;


    private MapView mMapView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_show_map);
        mMapView = (MapView) findViewById(R.id.mMapView);
        mMapView.showZoomControls(false);
        mBaiduMap = mMapView.getMap();
        setTitleText("位置信息");
        mBaiduMap.setOnMarkerClickListener(new BaiduMap.OnMarkerClickListener() {
            @Override
            public boolean onMarkerClick(Marker marker) {
                // A marker that carries an extra bundle consumes the click even if the bundle has
                // no camera under "infoCamare". A marker without one returns false so the map's
                // default handling applies; the location pin added in onResume has no bundle.
                boolean consume = true;
                Bundle bundle = marker.getExtraInfo();
                if (bundle != null) {
                    CameraBean.CamerasEntity camareBean = (CameraBean.CamerasEntity) marker.getExtraInfo().get("infoCamare");
                    if (camareBean != null) {
                        LaunchUtils.startLive(getActivity(), camareBean);
                    }
                    return consume;
                }
                return !consume;
            }
        });

        // Camera markers are set up only for a non-empty list; otherwise mCameraMapUtils stays
        // null.
        if (cameras != null && cameras.size() > 0) {
            mCameraMapUtils = new CameraMapUtils();

            // 将在地图中找到的实况camara保存下来
            mCameraMapUtils.setBaiduMap(mBaiduMap);
            mCameraMapUtils.setCameraLiveMarkers(mMarkers);
            mCameraMapUtils.addCameraToMap(cameras);

        }

    }

    /**
     * Gives the anonymous marker listener this activity as the Context for LaunchUtils.startLive.
     */
    private Context getActivity() {
        return this;
    }

    @Override
    protected void onResume() {
        super.onResume();
        mMapView.onResume();
        if (latitude != null && longtitude != null) {
            LatLng ll = new LatLng(Double.parseDouble(latitude), Double.parseDouble(longtitude));
            // Centres on the pin at zoom level 17 when the camera is animated below.
            MapStatusUpdate u = MapStatusUpdateFactory.newLatLngZoom(ll, 17);
            OverlayOptions options = new MarkerOptions()
                    .position(ll)
                    .icon(BitmapDescriptorFactory.fromResource(R.drawable.icon_location_red))
                    .zIndex(4)
                    .draggable(true);
            // The pin is draggable and drawn at z-index 4.
            mBaiduMap.addOverlay(options);

            mBaiduMap.animateMapStatus(u);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        mMapView.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        // Overlays are cleared while the map is still live, then the MapView is destroyed and both
        // references are set to null so nothing uses them afterwards.
        mBaiduMap.clear();
        mMapView.destroyDrawingCache();
        mMapView.onDestroy();
        mMapView = null;
        if (mBaiduMap != null) {
            mBaiduMap = null;
        }
        super.onDestroy();
    }
}
