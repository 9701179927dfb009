/*
 * Shows a patrol trace on a Baidu map: a base route passed in as extras and, when both a start and
 * an end time are given, the recorded history track for that period, fetched through TrackManager.
 * Drawing waits for either the map-loaded callback or the first layout pass that gives the map
 * view a nonzero size, because each draw clears the map and fits the camera to the points using
 * the stored map width and height. The base route is drawn as a blue dotted polyline when track is
 * true, otherwise as points. The history track is drawn by TrackManager, which is asked to
 * recenter the map only when no base route was given.
 */
package com.renrevia.app.folk.common.ui.activity;

import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.map.PolylineOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;
import com.baidu.trace.api.track.HistoryTrackResponse;
import com.baidu.trace.api.track.OnTrackListener;
import com.baidu.trace.api.track.TrackPoint;
import com.renrevia.app.folk.common.BesafeApplication;
import com.renrevia.app.folk.common.R;
import com.renrevia.app.folk.common.common.Global;
import com.renrevia.app.folk.common.common.TrackManager;
import com.renrevia.app.folk.common.utils.TimeUtils;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;

@EActivity(resName = "activity_task_trace_browser")
public class TaskTraceBrowserActivity extends BaseActivity {
    private static final String TAG = TaskTraceBrowserActivity.class.getSimpleName();

    private static final int TRACE_HISTORY_TIME = 10001;

    @ViewById
    MapView mapView;
    @ViewById
    TextView durationView, startTimeView, endTimeView;
    @ViewById
    View timeViewParent;

    /**
     * Base route. When it is null or empty, nothing is drawn before the history query, and the
     * history result decides the map center.
     */
    @Extra
    ArrayList<LatLng> points;
    /**
     * Both times must be non-empty for the history query to run; they are turned into seconds by
     * TimeUtils.getTimeSecond. result is only displayed in durationView.
     */
    @Extra
    String startTime, endTime, result;
    /**
     * Chooses how the base route is drawn: a polyline when true, separate points when false.
     */
    @Extra
    boolean track;

    private BesafeApplication mApp;
    private String mEndTimeStr;
    private String mStartTimeStr;

    private OnTrackListener mTrackListener;
    private BaiduMap mMap;
    private TrackManager mTrackManager;
    /**
     * Map size in pixels, used to fit trace bounds. The layout listener treats zero as "not
     * measured yet" and fills these values once.
     */
    private int mMapWidth;
    private int mMapHeight;
    /**
     * Taken from the "entityId" extra. It stays null when the extra is absent and is handed to
     * TrackManager as it is.
     */
    private String mEntityName;

    @AfterViews
    void onAfterViews() {
        setTitleText(getResources().getString(R.string.patrol_trace));
        durationView.setText(result);
        mTrackManager = new TrackManager(this);
        mEndTimeStr = endTime;
        mStartTimeStr = startTime;
        if (getIntent().hasExtra("entityId")) {
            mEntityName = getIntent().getStringExtra("entityId");
        }
        initMap();
        // These reads can still be 0 here if layout has not run yet; the global layout listener
        // fills them in later.
        mMapWidth = mapView.getWidth();
        mMapHeight = mapView.getHeight();
    }

    private void initMap() {
        mMap = mapView.getMap();
        // Whichever comes first, the map-loaded callback or the first sized layout, starts a draw.
        // Both may fire, and each run begins by clearing the map.
        mMap.setOnMapLoadedCallback(new BaiduMap.OnMapLoadedCallback() {
            @Override
            public void onMapLoaded() {
                showHistoryTrace();
            }
        });
        mapView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // The listener stays registered and runs on every layout pass. The check lets it
                // act only the first time both sizes become positive while a stored size is still
                // zero.
                int w = mapView.getWidth();
                int h = mapView.getHeight();
                // 地图尺寸确定后再绘制轨迹
                if ((mMapWidth == 0 || mMapHeight == 0) && w > 0 && h > 0) {
                    mMapWidth = w;
                    mMapHeight = h;
                    showHistoryTrace();
                }
            }
        });
    }

    /**
     * 初始化轨迹服务
     */
    private void initTrack() {
        mApp = (BesafeApplication) getApplication();
        // 初始化轨迹服务监听器
        mTrackListener = new OnTrackListener() {
            // 历史轨迹回调
            @Override
            public void onHistoryTrackCallback(HistoryTrackResponse response) {
                // A null or empty point list draws nothing and leaves the map as it is. Otherwise
                // the base line is drawn first and the history follows in red.
                List<TrackPoint> trackPoints = response.getTrackPoints();
                if (trackPoints != null && trackPoints.size() > 0) {
                    List<LatLng> latLngs = getPoints(trackPoints);
                    drawBaseLine();
                    drawTrace(mMap, latLngs, mMapWidth, mMapHeight, Color.RED);
                }
            }
        };
    }

    /**
     * Draws nothing when points is null or empty. A polyline also needs at least two points,
     * because drawTrace skips shorter lists.
     */
    private void drawBaseLine() {
        if (points != null && points.size() > 0) {
            if (track) {
                drawTrace(mMap, points, mMapWidth, mMapHeight, Color.BLUE);
            } else {
                drawPoints(mMap, points, mMapWidth, mMapHeight);
            }
        }
    }

    /**
     * 轨迹点转换为地图坐标点
     */
    private List<LatLng> getPoints(List<TrackPoint> points) {
        // Converts trace-SDK coordinates to map-SDK LatLng one to one, in order. An empty input
        // gives an empty list.
        List<LatLng> list = new ArrayList<>();
        for (TrackPoint p : points) {
            com.baidu.trace.model.LatLng latLng = p.getLocation();
            LatLng point = new LatLng(latLng.getLatitude(), latLng.getLongitude());
            list.add(point);
        }
        return list;
    }

    private void showHistoryTrace() {
        // Removes overlays from any earlier run so the base line is not drawn twice.
        clearTrace();
        drawBaseLine();
        // If either time is empty, the time row is hidden and no history query is sent, so only
        // the base line shows.
        if (TextUtils.isEmpty(startTime) || TextUtils.isEmpty(endTime))
            timeViewParent.setVisibility(View.GONE);
        else {
            timeViewParent.setVisibility(View.VISIBLE);
            updateTime(startTime, endTime);
            queryTrack();
        }
    }

    private void updateTime(String startTime, String endTime) {
        startTimeView.setText(startTime);
        endTimeView.setText(endTime);
    }

    /**
     * 清除轨迹
     */
    private void clearTrace() {
        mMap.clear();
    }

    private void queryTrack() {
        // Configures the shared TrackManager with the service id, the entity, the map and its
        // current size, and the time window in seconds.
        mTrackManager.setServiceId(Global.serviceId);
        mTrackManager.setEntityName(mEntityName);
        mTrackManager.setBaiduMap(mMap);
        mTrackManager.setMapWidth(mMapWidth);
        mTrackManager.setMapHeight(mMapHeight);
        mTrackManager.setStartTime(TimeUtils.getTimeSecond(mStartTimeStr));
        mTrackManager.setEndTime(TimeUtils.getTimeSecond(mEndTimeStr));
        mTrackManager.queryHistoryTrack(true);
        mTrackManager.setOnViewUpdateListener(new TrackManager.OnViewUpdateListener() {
            @Override
            public void onUpdate(boolean bsuccess, List<LatLng> tracePoints) {
                // The cast requires the list delivered by TrackManager to be an ArrayList.
                mTrackManager.drawHistoryTrack(tracePoints);
                if (needUpadteCenter()) {
                    mTrackManager.updateMapCenter((ArrayList<LatLng>) tracePoints);
                }
            }
        });
    }

    /**
     * True when there is no base route. In that case the history track sets the map center;
     * otherwise the bounds already set by drawBaseLine are kept.
     */
    private boolean needUpadteCenter() {
        return points == null || points.size() < 1;
    }

    /**
     * 绘制虚线轨迹并将地图缩放到轨迹范围
     */
    public void drawTrace(BaiduMap map, List<LatLng> locationList, int mMapWidth, int mMapHeight, int color) {
        // Lists with fewer than two points draw nothing and leave the camera unchanged. For points
        // (30.0,120.0) and (30.1,120.2), the bounds have a south-west corner at (30.0,120.0) and a
        // north-east corner at (30.1,120.2), and the map zooms to fit that box into mMapWidth by
        // mMapHeight pixels.
        if (locationList != null && locationList.size() > 1) {
            OverlayOptions ooPolyline = new PolylineOptions().width(10).color(color).points(locationList).dottedLine(true);
            map.addOverlay(ooPolyline);
            LatLngBounds.Builder latbounds = new LatLngBounds.Builder();
            for (LatLng p : locationList) {
                latbounds = latbounds.include(p);
            }
            LatLngBounds latlngBounds = latbounds.build();
            MapStatusUpdate u = MapStatusUpdateFactory.newLatLngBounds(latlngBounds, mMapWidth, mMapHeight);
            map.setMapStatus(u);
        }
    }
}
