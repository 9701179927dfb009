/*
 * Queries a device's historical track from the Baidu trace service and draws it on a BaiduMap.
 * queryHistoryTrack sends the request with a listener built in the constructor. The response flows
 * through showHistoryTrack, which converts the track points to LatLng and hands them to an
 * OnViewUpdateListener. Drawing is a separate step: drawHistoryTrack positions start and end
 * markers and a polyline that are created once and reused, and fits the camera. addTraceHisMarker
 * then swaps the old overlays for new ones. setBaiduMap and the map size setters must be called
 * before drawing or recentering.
 */
package com.renrevia.app.folk.common.common;

import android.content.Context;
import android.graphics.Color;
import android.util.Log;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.Overlay;
import com.baidu.mapapi.map.PolylineOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;
import com.baidu.trace.LBSTraceClient;
import com.baidu.trace.api.track.HistoryTrackRequest;
import com.baidu.trace.api.track.HistoryTrackResponse;
import com.baidu.trace.api.track.LatestPointResponse;
import com.baidu.trace.api.track.OnTrackListener;
import com.baidu.trace.api.track.TrackPoint;
import com.baidu.trace.model.ProcessOption;
import com.renrevia.app.folk.common.R;

import java.util.ArrayList;
import java.util.List;

public class TrackManager {

    private static final String TAG = TrackManager.class.getSimpleName();

    private long startTime;
    private long endTime;

    private long serviceId;//轨迹服务serviceId
    private String entityName;//设备名

    public LBSTraceClient mTraceClient = null;//轨迹服务客户端

    /**
     * These public options are kept between draws, so each later draw only moves them instead of
     * building new ones.
     */
    public MarkerOptions startMarker = null;//起点图标
    public MarkerOptions endMarker = null;//终点图标
    public PolylineOptions polyline = null;//路线覆盖物
    public MarkerOptions markerOptions = null;

    public MapStatusUpdate msUpdate = null;

    private BaiduMap mBaiduMap;
    private int mMapWidth;
    private int mMapHeight;
    /**
     * Zoom used when the camera centres on a single point or on bounds with no height or width; it
     * is 19 unless setZoom changes it.
     */
    private float mZoom = 19;

    private OnTrackListener mTrackListener;
    private OnViewUpdateListener mOnViewUpdateListener;

    /**
     * Overlays currently on the map. addTraceHisMarker removes each one before adding its
     * replacement, so repeated draws do not stack copies.
     */
    public Overlay startOverlay;
    public Overlay endOverlay;
    public Overlay polylineOverlay;
    public Overlay newPollineOverlay;
    public BitmapDescriptor bmStart;
    public BitmapDescriptor bmEnd;

    /**
     * The trace client and its callback listener are built here, so queryHistoryTrack can be
     * called right after construction.
     */
    public TrackManager(Context context) {
        mTraceClient = new LBSTraceClient(context);
        initOnTrackListener();

        bmStart = BitmapDescriptorFactory.fromResource(R.drawable.ic_loc_end);
        bmEnd = BitmapDescriptorFactory.fromResource(R.drawable.ic_loc_start);
    }

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public long getServiceId() {
        return serviceId;
    }

    public void setServiceId(long serviceId) {
        this.serviceId = serviceId;
    }

    public String getEntityName() {
        return entityName;
    }

    public void setEntityName(String entityName) {
        this.entityName = entityName;
    }

    public void setBaiduMap(BaiduMap baiduMap) {
        this.mBaiduMap = baiduMap;
    }

    public void setOnViewUpdateListener(OnViewUpdateListener onViewUpdateListener) {
        this.mOnViewUpdateListener = onViewUpdateListener;
    }

    public void setMapWidth(int width) {
        this.mMapWidth = width;
    }

    public void setMapHeight(int height) {
        this.mMapHeight = height;
    }

    public void setZoom(float zoom) {
        this.mZoom = zoom;
    }

    public void initOnTrackListener() {
        mTrackListener = new OnTrackListener() {
            @Override
            public void onLatestPointCallback(LatestPointResponse latestPointResponse) {
                int errorNo = latestPointResponse.getStatus();
                if (errorNo != 0) {

                }
            }

            @Override
            public void onHistoryTrackCallback(HistoryTrackResponse historyTrackResponse) {
                // The response is passed on without checking its status; a null point list becomes
                // an empty list and triggers no update.
                showHistoryTrack(historyTrackResponse);
            }
        };
    }

    /**
     * 查询行驶历史轨迹
     */
    public void queryHistoryTrack(boolean isProcessed) {
        // Without a start time no request is sent.
        if (startTime == 0) {
            return;
        }
        long queryEndTime = endTime;
        if (queryEndTime == 0) {
            // With no end time the window is startTime plus 24*60*60 = 86400; for example, a start
            // of 1000 gives an end of 87400.
            queryEndTime = startTime + 24 * 60 * 60;
        }
        int pageIndex = 1;
        HistoryTrackRequest historyTrackRequest = new HistoryTrackRequest();
        historyTrackRequest.setEntityName(entityName);
        // Only page 1 is requested, with a page size of 5000.
        historyTrackRequest.setPageSize(5000);
        historyTrackRequest.setPageIndex(pageIndex);
        // The service id is read from Global.serviceId; the serviceId field set by setServiceId is
        // not used here.
        historyTrackRequest.setServiceId(Global.serviceId);
        historyTrackRequest.setStartTime(startTime);
        historyTrackRequest.setEndTime(queryEndTime);
        historyTrackRequest.setProcessed(isProcessed);

        ProcessOption processOption = new ProcessOption();
        processOption.setNeedDenoise(true);
        historyTrackRequest.setProcessOption(processOption);

        mTraceClient.queryHistoryTrack(historyTrackRequest, mTrackListener);
    }

    /**
     * 展示历史轨迹
     */
    public void showHistoryTrack(HistoryTrackResponse response) {
        if (response != null) {
            List<LatLng> latLngList = getTrackPoints(response.getTrackPoints());
            // Every call from here passes true as isRedraw.
            if (latLngList != null && latLngList.size() > 0 && mOnViewUpdateListener != null) {//绘制轨迹覆盖到地图上
                mOnViewUpdateListener.onUpdate(true, latLngList);
            }

        }
    }

    /**
     * 解析轨迹点
     */
    private List<LatLng> getTrackPoints(List<TrackPoint> trackPoints) {
        // A list is returned in every case, empty for null input, in the same order as the track
        // points.
        List<LatLng> latLngList = new ArrayList<>();
        if (trackPoints != null) {
            for (TrackPoint trackPoint : trackPoints) {
                LatLng latLng = new LatLng(trackPoint.getLocation().getLatitude(),
                        trackPoint.getLocation().getLongitude());
                latLngList.add(latLng);
            }
        }
        return latLngList;
    }


    /**
     * 绘制历史轨迹
     *
     * @param latLngList 轨迹坐标点
     */
    public void drawHistoryTrack(List<LatLng> latLngList) {
        // Same as the two-argument form with a radius of 0.
        drawHistoryTrack(latLngList, 0);
    }

    public void drawHistoryTrack(List<LatLng> latLngList, double radius) {
        boolean needUpdate = false;
        if (latLngList == null || latLngList.size() == 0) {
            // 当前查询无轨迹点，不绘制
        } else if (latLngList.size() == 1) {
            // The single point is added a second time, so the list becomes two equal points and
            // both markers sit on it. This changes the caller's list, which must therefore be
            // modifiable. The camera only centres on the point. No polyline is built here, but one
            // left from an earlier draw is added again by addTraceHisMarker.
            LatLng latLng = latLngList.get(0);
            latLngList.add(latLng);
            needUpdate = true;
            MapStatusUpdate update = MapStatusUpdateFactory.newLatLng(latLng);
            mBaiduMap.setMapStatus(update);

            if (startMarker == null) {
                // The start marker goes at the last point and the end marker at the first; both
                // are created on first use and only moved afterwards.
                startMarker = new MarkerOptions().position(latLngList.get(latLngList.size() - 1)).icon(bmStart)
                        .zIndex(9).draggable(true);
            }

            // 起点图标
            startMarker.position(latLngList.get(latLngList.size() - 1));

            if (endMarker == null) {
                endMarker = new MarkerOptions().position(latLngList.get(0)).icon(bmEnd).zIndex(9)
                        .draggable(true);
            }
            // 终点图标
            endMarker.position(latLngList.get(0));

        } else if (latLngList.size() > 1) {
            needUpdate = true;
            LatLng llC = latLngList.get(0);
            LatLng llD = latLngList.get(latLngList.size() - 1);
            LatLngBounds.Builder builder = new LatLngBounds.Builder();
            for (LatLng latLng : latLngList) {
                builder.include(latLng);
            }
            LatLngBounds bounds = builder.build();
            // Fitting the bounds uses mMapWidth and mMapHeight, so set them from the map view's
            // size before drawing.
            MapStatusUpdate update = MapStatusUpdateFactory.newLatLngBounds(bounds, mMapWidth,
                    mMapHeight);
            //地图中心点更新
            mBaiduMap.setMapStatus(update);

            if (startMarker == null) {
                startMarker = new MarkerOptions().position(latLngList.get(latLngList.size() - 1)).icon(bmStart)
                        .zIndex(9).draggable(true);
            }

            // 起点图标
            startMarker.position(latLngList.get(latLngList.size() - 1));

            if (endMarker == null) {
                endMarker = new MarkerOptions().position(latLngList.get(0)).icon(bmEnd).zIndex(9)
                        .draggable(true);
            }
            // 终点图标
            endMarker.position(latLngList.get(0));

            // 添加路线（轨迹）
            if (polyline == null) {
                // The polyline keeps the red colour and width 10 it was created with; each later
                // draw only replaces its points.
                polyline = new PolylineOptions().width(10)
                        .color(Color.RED).points(latLngList);
            }

            // Logs the polyline's point count before and after its points are replaced.
            Log.e(TAG, "" + polyline.getPoints().size() + "  qqq " + latLngList.size());
            polyline.points(latLngList);
            Log.e(TAG, "" + polyline.getPoints().size() + "  hhh ");

            // A fresh flat marker, centred on its anchor, is built at the newest point on each
            // draw and kept in markerOptions.
            markerOptions = new MarkerOptions();
            markerOptions.flat(true);
            markerOptions.anchor(0.5f, 0.5f);
            //新点圆形图标
            markerOptions
                    .icon(BitmapDescriptorFactory
                            .fromResource(R.drawable.icon_gcoding));

            markerOptions.position(latLngList.get(latLngList.size() - 1));
        }

        // Empty or null input leaves the map unchanged.
        if (needUpdate) {
            addTraceHisMarker();
        }
    }


    /**
     * 刷新地图
     */
    public void updateMapCenter(ArrayList<LatLng> latLngList) {
        // A null list is ignored; a single point is centred at mZoom.
        if (latLngList != null) {
            if (latLngList.size() == 1) {
                MapStatusUpdate update = MapStatusUpdateFactory.newLatLngZoom(latLngList.get(0), mZoom);
                mBaiduMap.setMapStatus(update);
            } else {
                LatLngBounds.Builder builder = new LatLngBounds.Builder();
                for (LatLng latLng : latLngList) {
                    builder.include(latLng);
                }

                LatLngBounds latLngBounds = builder.build();
                MapStatusUpdate update = MapStatusUpdateFactory.newLatLngBounds(latLngBounds, mMapWidth,
                        mMapHeight);

                LatLng northeast = latLngBounds.northeast;
                LatLng southwest = latLngBounds.southwest;
                // When all points share a latitude or a longitude, the bounds have no height or
                // width, so the camera centres on them at mZoom instead. For example, (30.0,
                // 120.0) and (30.0, 120.5) centre on (30.0, 120.25).
                if (Math.abs(northeast.latitude - southwest.latitude) == 0
                        || Math.abs(northeast.longitude - southwest.longitude) == 0) {

                    MapStatusUpdate msUpdate1 =
                            MapStatusUpdateFactory.newLatLngZoom(latLngBounds.getCenter(), mZoom);
                    mBaiduMap.setMapStatus(msUpdate1);

                } else {
                    mBaiduMap.setMapStatus(update);
                }
            }
        }
    }

    /**
     * 添加轨迹查询覆盖物
     */
    public void addTraceHisMarker() {
        if (startMarker != null) {
            if (startOverlay != null) {
                startOverlay.remove();
            }
            startOverlay = mBaiduMap.addOverlay(startMarker);
        }
        if (endMarker != null) {
            if (endOverlay != null) {
                endOverlay.remove();
            }
            endOverlay = mBaiduMap.addOverlay(endMarker);
        }
        if (polyline != null) {
            if (this.polylineOverlay != null) {
                this.polylineOverlay.remove();
            }
            // The new polyline overlay passes through newPollineOverlay into polylineOverlay, and
            // newPollineOverlay is null again afterwards.
            newPollineOverlay = mBaiduMap.addOverlay(polyline);
            polylineOverlay = newPollineOverlay;
            newPollineOverlay = null;
        }
    }


    /**
     * Called from showHistoryTrack with the parsed points; drawing them is left to the
     * implementer.
     */
    public interface OnViewUpdateListener {
        void onUpdate(boolean isRedraw, List<LatLng> latLngList);
    }

}
