/*
 * Draws camera markers on a BaiduMap. setBaiduMap and setCameraLiveMarkers must both be called
 * before addCameraToMap, which works on the caller's own marker list. It first removes every
 * marker already in that list from the map and clears the list. It then adds one marker per camera
 * and stores each new marker back in the same list, so an empty camera list just clears the map.
 */
package com.renrevia.app.folk.common.common;

import android.os.Bundle;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLng;
import com.renrevia.app.folk.common.R;
import com.renrevia.app.folk.common.bean.CameraBean;

import java.util.List;

public class CameraMapUtils {
    private BaiduMap mBaiduMap;
    private List<Marker> mCameraLiveMarkers;

    public void setBaiduMap(BaiduMap baiDuMap) {
        this.mBaiduMap = baiDuMap;
    }

    public void setCameraLiveMarkers(List<Marker> cameraLiveMarkers) {
        mCameraLiveMarkers = cameraLiveMarkers;
    }

    public void addCameraToMap(List<CameraBean.CamerasEntity> cameras) {
        int i;
        for (i = 0; i < mCameraLiveMarkers.size(); i++) {
            mCameraLiveMarkers.get(i).remove();
        }
        mCameraLiveMarkers.clear();
        for (i = 0; i < cameras.size(); i++) {
            BitmapDescriptor mBitmapDescriptor = BitmapDescriptorFactory.fromResource(R.drawable.icon_alarm_camare);
            // Latitude and longitude arrive as strings. A value that Double.parseDouble rejects
            // throws here, and markers from earlier iterations stay on the map and in the list.
            LatLng mLatlng = new LatLng(Double.parseDouble(cameras.get(i).getLatitude()), Double.parseDouble(cameras.get(i).getLongitude()));
            OverlayOptions mMarkerOption = new MarkerOptions()
                    .position(mLatlng).icon(mBitmapDescriptor)
                    .zIndex(4).draggable(false);
            Marker mCameraMarker = (Marker) mBaiduMap.addOverlay(mMarkerOption);
            mCameraLiveMarkers.add(mCameraMarker);
            Bundle bundle = new Bundle();
            // The camera entity is stored on the marker under "infoCamare", so code reading the
            // marker's extra info can recover which camera it belongs to.
            bundle.putSerializable("infoCamare", cameras.get(i));
            mCameraMarker.setExtraInfo(bundle);
        }
    }
}
