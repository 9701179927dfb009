/*
 * Shows a patrol task on a Baidu map. Patrol points passed in as extras are drawn as a dotted
 * polyline or as markers, and a history trace is drawn through TrackManager; both are drawn once
 * the map has loaded. The cb_change check box switches the camera between following the operator's
 * own location and framing those points or the trace, and onReceiveLocationToChildren applies the
 * same choice on every location fix. Track start and stop callbacks from the base activity drive
 * the patrol start and stop requests, with mRecordId holding the server record id, or -1 when none
 * is open. While a trace runs, leaving the screen needs confirmation.
 */
package com.renrevia.app.folk.common.ui.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.Overlay;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.map.PolylineOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;
import com.renrevia.app.folk.common.R;
import com.renrevia.app.folk.common.bean.task.TaskLocation;
import com.renrevia.app.folk.common.bean.task.TaskLocationsBean;
import com.renrevia.app.folk.common.common.TrackManager;
import com.renrevia.app.folk.common.net.MyCallback;
import com.renrevia.app.folk.common.net.param.SessionAndIdParam;
import com.renrevia.app.folk.common.net.param.TaskLocationParam;
import com.renrevia.app.folk.common.net.result.EmptyResult;
import com.renrevia.app.folk.common.net.result.PatrolStartResult;
import com.renrevia.app.folk.common.net.result.TaskLocationResult;
import com.renrevia.app.folk.common.ui.view.CustomDialog;
import com.renrevia.app.folk.common.utils.MyToastUtils;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;

import retrofit2.Call;

/**
 * 巡逻轨迹浏览,包括部位打卡覆盖物
 */
@EActivity(resName = "activity_location_browser")
public class LocationBrowserActivity extends BaiduMapBaseActivity02 {
    private static final String TAG = LocationBrowserActivity.class.getSimpleName();

    /**
     * Checked means the camera follows the operator's location; unchecked means it frames the
     * patrol points or, failing those, the history trace.
     */
    @ViewById(resName = "cb_change")
    CheckBox cb_change;
    @Extra("id")
    long id;
    /**
     * Chooses how drawTrack shows two or more patrol points: 2 draws a dotted polyline and fits
     * the camera to it, 1 draws markers, and any other value draws nothing; a single point is
     * drawn as a marker whatever this is.
     */
    @Extra
    int geo;
    /**
     * Stays -1 when the extra is absent; initData draws a dotted line only when this is 0 and
     * markers otherwise.
     */
    @Extra
    int taskType = -1;
    @Extra
    String bianhao;
    @Extra
    boolean track;

    /**
     * Static, so the last polyline options built by drawTrack or initData are shared class-wide
     * and outlive this activity instance.
     */
    public static PolylineOptions polylineTask = null;
    private TrackManager mTrackManager;
    /**
     * Coordinates parsed by the latest drawTrack or initData call; showLocationList frames these
     * and browserHistoryTrace hands them on. It is only this one ArrayList, cleared and refilled.
     */
    private List<LatLng> mLocationList = new ArrayList<>();
    /**
     * Id of the open server patrol record, or -1 when none is open; patrolStart sets it and
     * patrolStop resets it.
     */
    private long mRecordId = -1;
    /**
     * Makes onReceiveLocationToChildren frame the points unconditionally on the first fix only.
     */
    private boolean locationShowed = false;
    /**
     * When present, the title becomes the attach-location string and the map frames these points
     * instead of the trace.
     */
    @Extra(value = "OBJECT2")
    ArrayList<TaskLocation> mLocations;
    @Extra
    String title;
    @Extra("OBJECT")
    ArrayList<LatLng> traceList;//历史巡逻轨迹
    /**
     * Zoom level used whenever the camera follows the operator's location.
     */
    private float mZoom = 19f;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Runs once the views are bound, so cb_change is set here; mTrackManager must exist before the
     * check-box listener or the map-load callback can use it.
     */
    @AfterViews
    void initViews() {
        //设置标题
        if (mLocations != null) {
            setTitleText(R.string.attach_location);
        } else {
            setTitleText(R.string.location_trace);
        }
        //初始化百度地图
        initBaiduMaps();
        //初始化轨迹管理器
        mTrackManager = new TrackManager(this);
        // TrackManager draws onto the same map instance as this activity.
        mTrackManager.setBaiduMap(mBaiduMap);
        // Sets the base-class start and end marker bitmaps before onMapLoaded triggers any
        // drawing.
        setStartEndMakerIcon();

        cb_change.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Checked: redraws the red marker and animates to myLatLng at zoom 19. Unchecked:
                // patrol points take priority over the history trace, and with neither the camera
                // stays put.
                if (isChecked) {//定位到当前操作者
                    //更新最新操作者的位置

                    if (myLatLng != null) {
                        LatLng latLng = new LatLng(lastLocation.getLatitude(), lastLocation.getLongitude());
                        drawLocPoint(mBaiduMap, latLng, mZoom, R.drawable.icon_location_red);
                        MapStatusUpdate u = MapStatusUpdateFactory.newLatLngZoom(myLatLng, mZoom);
                        mBaiduMap.animateMapStatus(u);
                    }

                } else {//定位到轨迹
                    if (mLocations != null && mLocations.size() > 0) {
                        showLocationList();
                    } else if (traceList != null && traceList.size() > 0) {
                        mTrackManager.updateMapCenter(traceList);
                    }
                }
            }
        });

        // Drawing waits for the map to load, so the width and height read from mMapView in
        // drawTrack and drawTrace come from a laid-out view rather than zero.
        mBaiduMap.setOnMapLoadedCallback(new BaiduMap.OnMapLoadedCallback() {
            @Override
            public void onMapLoaded() {
                //绘制巡逻点
                drawTrack(mLocations);
                //绘制历史轨迹
                drawTrace(traceList);
            }
        });
    }

    /**
     * True when either the history trace or the patrol-point list has at least one entry.
     */
    private boolean hasTraceOrLines() {
        return (traceList != null && traceList.size() > 0) || (mLocations != null && mLocations.size() > 0);
    }

    /**
     * Fetches the task's brief and locations by id. On status 1 it fills tv_taskContent and passes
     * the locations to initData; failures and other statuses change nothing.
     */
    void getData() {
        Call<TaskLocationResult> call = userBiz.taskLocations(new TaskLocationParam(myPrefs.sessionId().get(), id));
        call.enqueue(new MyCallback<TaskLocationResult>(this, call) {
            @Override
            public void onSuccessRequest(TaskLocationResult result) {
                if (result != null && result.getStatus() == 1) {
                    TextView tv_taskContent = (TextView) LocationBrowserActivity.this.findViewById(R.id.tv_taskContent);
                    tv_taskContent.setText(result.getData().getBrief());
                    initData(result.getData().getLocations());
                }
            }

            @Override
            public void afterRequest() {}

            @Override
            public void onFailureRequest(Call<TaskLocationResult> call, Throwable t) { }
        });
    }

    /**
     * 绘制历史轨迹
     */
    private void drawTrace(List<LatLng> tracePoints) {
        // TrackManager gets the current map size before drawing so it can fit the trace to the
        // view; a null or empty list draws nothing.
        if (tracePoints != null && tracePoints.size() > 0) {
            mTrackManager.setMapHeight(mMapView.getHeight());
            mTrackManager.setMapWidth(mMapView.getWidth());
            mTrackManager.drawHistoryTrack(tracePoints);
        }
    }

    /**
     * 绘制巡逻点
     */
    private void drawTrack(List<TaskLocation> list) {
        // For example, 3 points with geo 2 give one dotted polyline and a camera fit over all
        // three, while 1 point gives a single marker whatever geo is.
        if (list != null && list.size() >= 1) {
            mLocationList.clear();
            for (int i = 0; i < list.size(); i++) {
                // A coordinate string that is not numeric throws NumberFormatException and stops
                // the drawing partway.
                LatLng latLng = new LatLng(Double.parseDouble(list.get(i).getLatitude()), Double.parseDouble(list.get(i).getLongitude()));
                mLocationList.add(latLng);
            }

            if (mLocationList.size() > 1) {
                if (geo == 2) {
                    polylineTask = new PolylineOptions().width(10)    //设置线宽
                            .color(0xff0000ff)  //设置线的颜色
                            .points(mLocationList)    //设置点的位置
                            .dottedLine(true);
                    mBaiduMap.addOverlay(polylineTask);
                    //调整地图缩放比例，使其尽量多的显示下所有的点
                    showLocationList();
                } else if (geo == 1) {
                    drawPoints(mBaiduMap, mLocationList, mMapView.getWidth(), mMapView.getHeight());
                }

            } else if (mLocationList.size() == 1) {
                drawPoints(mBaiduMap, mLocationList, mMapView.getWidth(), mMapView.getHeight());
            }
        }
    }

    /**
     * Replaces mLocationList with the server locations. With taskType 0, fewer than two points
     * draw nothing, because the dotted line needs at least two ends.
     */
    private void initData(List<TaskLocationsBean.LocationsBean> locations) {
        mLocationList.clear();
        for (int i = 0; i < locations.size(); i++) {
            LatLng latLng = new LatLng(Double.parseDouble(locations.get(i).getLatitude()), Double.parseDouble(locations.get(i).getLongitude()));
            mLocationList.add(latLng);
        }
        //taskType为0时绘制虚线轨迹，否则绘制点
        if (taskType == 0) {
            if (mLocationList.size() > 1) {
                polylineTask = new PolylineOptions().width(10)    //设置线宽
                        .color(0xff0000ff)  //设置线的颜色
                        .points(mLocationList)    //设置点的位置
                        .dottedLine(true);
                mBaiduMap.addOverlay(polylineTask);
                //调整地图缩放比例，使其尽量多的显示下所有的点
                showLocationList();
            }
        } else {
            // Uses the base-class drawPoints overload that takes no map size.
            drawPoints(mBaiduMap, mLocationList);
        }
    }

    private void setStartEndMakerIcon() {
        bmStart = BitmapDescriptorFactory.fromResource(R.drawable.icon_start);
        bmEnd = BitmapDescriptorFactory.fromResource(R.drawable.icon_z_r);
    }


    @Override
    public void onTrackStop() {
        // Makes the track check box visible again, which ends the busy state that onBackPressed
        // and backClick test for, then asks the server to close the patrol.
        super.onTrackStop();
        mTrackCheckBox.setVisibility(View.VISIBLE);
        patrolStop();
    }

    //结束巡逻
    void patrolStop() {
        // mRecordId is reset to -1 both on status 1 and in afterRequest, so the next
        // onTrackStarted opens a new patrol record.
        Call<EmptyResult> call = userBiz.patrolStop(new SessionAndIdParam(mRecordId, myPrefs.sessionId().get()));
        call.enqueue(new MyCallback<EmptyResult>(this, call) {
            @Override
            public void onSuccessRequest(EmptyResult result) {
                if (result != null && result.getStatus() == 1) {
                    mRecordId = -1;
                    MyToastUtils.showToast(result.getMsg());
                }
            }

            @Override
            public void afterRequest() {
                mRecordId = -1;
            }


            @Override
            public void onFailureRequest(Call<EmptyResult> call, Throwable t) {
            }
        });
    }

    /**
     * 显示积分对话框
     */
    private void showJiFenDialog(String number) {
        CustomDialog customDialog = new CustomDialog(LocationBrowserActivity.this, R.style.customDialog, R.layout.dialog_jifeng);
        customDialog.show();
        WindowManager.LayoutParams lp = customDialog.getWindow().getAttributes();
        customDialog.getWindow().setGravity(Gravity.CENTER);
        customDialog.getWindow().setAttributes(lp);


        TextView tv_number = (TextView) customDialog.getCustomView().findViewById(R.id.tv_number);
        TextView tv_top = (TextView) customDialog.getCustomView().findViewById(R.id.tv_top);
        tv_number.setShadowLayer(10f, 3, 7f, Color.GRAY);

        tv_number.setText(" " + number + "积分");
        tv_top.setText("您获得" + number + "积分");

    }

    /**
     * Sends the session and task id; on status 1 it stores the returned patrol id in mRecordId,
     * which patrolStop later sends back.
     */
    @Background
        //开始巡逻
    void patrolStart() {
        Call<PatrolStartResult> call = userBiz.patrolStart(new TaskLocationParam(myPrefs.sessionId().get(), id));
        call.enqueue(new MyCallback<PatrolStartResult>(this, call) {
            @Override
            public void onSuccessRequest(PatrolStartResult result) {
                if (result != null && result.getStatus() == 1) {
                    mRecordId = result.getData().getPatrol().getId();
                }
            }

            @Override
            public void afterRequest() {
            }

            @Override
            public void onFailureRequest(Call<PatrolStartResult> call, Throwable t) {
            }
        });
    }

    /**
     * Starts a server patrol only when no record is open, so repeated start callbacks reuse the
     * same record.
     */
    @Override
    public void onTrackStarted() {
        super.onTrackStarted();
        mTrackCheckBox.setVisibility(View.VISIBLE);
        if (mRecordId == -1) {
            patrolStart();
        }
    }

    /**
     * A GONE track check box means tracking is busy: the box is shown again and a wait toast
     * appears instead of leaving. While a trace runs, leaving needs confirmation through
     * showAlertDialog.
     */
    @Override
    public void onBackPressed() {
        //点击返回按钮时，如果开启轨迹，正在上传数据则提示不能退出
        if (mTrackCheckBox.getVisibility() == View.GONE) {
            mTrackCheckBox.setVisibility(View.VISIBLE);
            MyToastUtils.showToast("请稍后");
        } else {
            //轨迹已经开启
            if (isTraceStarted) {
                showAlertDialog("确认退出巡逻？");
            } else {
                super.onBackPressed();
            }
        }
    }

    /**
     * iv_back goes through backClick's checks, and tv_right_title opens the full trace list.
     */
    @Click(resName = {"iv_back", "tv_right_title"})
    void onClickView(View v) {
        int viewId = v.getId();
        if (viewId == R.id.iv_back) {
            backClick();
        } else if (viewId == R.id.tv_right_title) {
            browserHistoryTrace();
        }
    }

    /**
     * 浏览整个轨迹
     */
    private void browserHistoryTrace() {
        // The raw cast holds because mLocationList is never reassigned from its ArrayList.
        TaskTraceListActivity_.intent(this).track(track).taskId(id).points((ArrayList) mLocationList).start();
    }

    /**
     * Same checks as onBackPressed, but it leaves through finish() rather than the default back
     * handling.
     */
    void backClick() {
        //点击返回按钮时，如果开启轨迹，正在上传数据则提示不能退出
        if (mTrackCheckBox.getVisibility() == View.GONE) {
            mTrackCheckBox.setVisibility(View.VISIBLE);
            MyToastUtils.showToast("请稍后");
        } else {
            //轨迹已经开启
            if (isTraceStarted) {
                showAlertDialog("确认退出巡逻？");
            } else {
                finish();
            }
        }
    }

    /**
     * Confirm dismisses the dialog and unchecks mTrackCheckBox; cancel only dismisses, leaving
     * tracking as it is.
     */
    private void showAlertDialog(String message) {
        Log.e("aaa", "showAlertDialog");
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("提示");
        builder.setMessage(message);
        builder.setIcon(R.mipmap.ic_launcher_round);
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                mTrackCheckBox.setChecked(false);
            }
        });
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        builder.create().show();
    }

    /**
     * Builds bounds around every point in mLocationList and animates so that all of them fit the
     * map view's current width and height; an empty list leaves the camera unchanged.
     */
    private void showLocationList() {
        //点包含位置，显示能包含的最大视角
        if (mLocationList == null || mLocationList.size() == 0) {
            return;
        }

        Log.e("aaa", "showLocationList  执行了   ");

        LatLngBounds.Builder latbounds = new LatLngBounds.Builder();
        //包含所有点
        for (LatLng p : mLocationList) {
            latbounds = latbounds.include(p);
        }
        /***
         * 更新地图视角
         * **/
        LatLngBounds latlngBounds = latbounds.build();
        MapStatusUpdate u = MapStatusUpdateFactory.newLatLngBounds(latlngBounds, mMapView.getWidth(), mMapView.getHeight());
        mBaiduMap.animateMapStatus(u);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The null check covers calls made after onDestroy has cleared mMapView.
        if (mMapView != null) {
            mMapView.onResume();
        }
    }

    @Override
    protected void onPause() {
        // Pauses the map before the base activity pauses, mirroring onResume, which resumes it
        // afterwards.
        if (mMapView != null) {
            mMapView.onPause();
        }
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // 退出时销毁地图
        if (mMapView != null) {
            // Clearing the field makes the null checks in onResume and onPause skip the destroyed
            // map.
            mMapView.onDestroy();
            mMapView = null;
        }
        super.onDestroy();
    }

    /**
     * On the first fix the camera frames mLocationList once. After that, with the box unchecked,
     * patrol points are framed or the trace is centred; otherwise, including unchecked with no
     * data, the red marker moves to the last location and the camera follows it at zoom 19.
     */
    @Override
    public void onReceiveLocationToChildren() {
        super.onReceiveLocationToChildren();
        Log.e("aaa", "onReceiveLocationToChridren执行了  " + locationShowed);
        if (!locationShowed) {
            showLocationList();
            locationShowed = true;
        }
        if (!cb_change.isChecked() && mLocations != null && mLocations.size() > 0) {
            showLocationList();
        } else if (!cb_change.isChecked() && traceList != null && traceList.size() > 0) {
            mTrackManager.updateMapCenter(traceList);
        } else if (myLatLng != null) {
            //更新最新操作者的位置
            LatLng latLng = new LatLng(lastLocation.getLatitude(), lastLocation.getLongitude());
            drawLocPoint(mBaiduMap, latLng, mZoom, R.drawable.icon_location_red);
            MapStatusUpdate u = MapStatusUpdateFactory.newLatLngZoom(myLatLng, mZoom);
            mBaiduMap.animateMapStatus(u);
        }
    }

    /**
     * The single operator marker on the map; drawLocPoint removes it before adding a new one.
     */
    private Overlay mLocOverlay;

    /**
     * Jumps to the point at once with setMapStatus; the callers in this class then also animate to
     * myLatLng.
     */
    protected void drawLocPoint(BaiduMap map, LatLng point, float zoom, int drawableResId) {
        BitmapDescriptor icon = BitmapDescriptorFactory
                .fromResource(drawableResId);
        MarkerOptions o = new MarkerOptions().icon(icon).position(point);
        if (mLocOverlay != null) {
            mLocOverlay.remove();
        }
        mLocOverlay = map.addOverlay(o);
        MapStatusUpdate u = MapStatusUpdateFactory.newLatLngZoom(point, zoom);
        map.setMapStatus(u);
    }

    private Overlay mSinglePointOverlay;

    /**
     * Keeps at most one draggable marker, at zIndex 4, by removing the previous one first.
     */
    public void showLocateAtMap(LatLng latLng, int drawableResId) {
        OverlayOptions ooA = new MarkerOptions().position(latLng).icon(BitmapDescriptorFactory.fromResource(drawableResId)).zIndex(4).draggable(true);

        if (mSinglePointOverlay != null) {
            mSinglePointOverlay.remove();
        }
        mSinglePointOverlay = mBaiduMap.addOverlay(ooA);
    }

}
