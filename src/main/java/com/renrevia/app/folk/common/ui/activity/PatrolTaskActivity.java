/*
 * Shows a patrol task on a Baidu map and lets the user switch location tracing on and off, while
 * reporting the start and stop of each patrol to the server. Task points arrive as an intent extra
 * and are parsed into mLocationList. drawTrack then draws them as a dotted blue line or only
 * frames them, depending on the geo extra. Toggling the track checkbox calls the inherited trace
 * methods, and the overridden onTrackStarted and onTrackStop callbacks open and close the server
 * record whose id is kept in mRecordId. A partial wake lock is held from onCreate until onDestroy,
 * and back navigation is refused while isTraceStarted is true.
 */
package com.renrevia.app.folk.common.ui.activity;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.PowerManager;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.PolylineOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;
import com.renrevia.app.folk.common.R;
import com.renrevia.app.folk.common.bean.task.TaskLocation;
import com.renrevia.app.folk.common.bean.task.TaskLocationsBean;
import com.renrevia.app.folk.common.common.PermissionUtils;
import com.renrevia.app.folk.common.net.MyCallback;
import com.renrevia.app.folk.common.net.param.SessionAndIdParam;
import com.renrevia.app.folk.common.net.param.TaskLocationParam;
import com.renrevia.app.folk.common.net.result.EmptyResult;
import com.renrevia.app.folk.common.net.result.PatrolStartResult;
import com.renrevia.app.folk.common.net.result.TaskLocationResult;
import com.renrevia.app.folk.common.track.utils.NetUtil;
import com.renrevia.app.folk.common.ui.view.CustomDialog;
import com.renrevia.app.folk.common.utils.MyToastUtils;
import com.renrevia.app.folk.common.utils.Utils;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;

import retrofit2.Call;

@EActivity
public class PatrolTaskActivity extends BaiduMapBaseActivity {

    private static final String TAG = PatrolTaskActivity.class.getSimpleName();

    /**
     * Holds the last polyline built by drawTrack or initData; being public and static, it outlives
     * this activity instance and is reachable from other classes.
     */
    public static PolylineOptions polylineTask = null;

    /**
     * Only index 0, the fine permission, is checked in initViews, but both entries are requested
     * together when it is missing.
     */
    private static final String[] LOCATION_PERMISSIONS = new String[]{
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_COARSE_LOCATION
    };

    @Extra
    String bianhao;
    /**
     * Selects the drawing mode in drawTrack: 2 draws a line when there are at least two points, 1
     * only frames the points, and any other value draws nothing.
     */
    @Extra
    int geo;
    /**
     * initViews overwrites whatever was passed here with the patrol_task string, and that value is
     * what onClickView forwards as clueTitle.
     */
    @Extra
    String title;
    /**
     * Latitude and longitude come as strings and are parsed with Double.parseDouble, so a
     * non-numeric value throws NumberFormatException while drawing.
     */
    @Extra("OBJECT")
    ArrayList<TaskLocation> mLocations;
    @ViewById
    TextView loadingTextView;
    @ViewById
    View loadingView;

    /**
     * -1 means no server patrol record is open; patrolStart sets the real id on success, and
     * patrolStop resets it to -1.
     */
    private Long mRecordId = -1L;
    private PowerManager mPowerManager;
    private PowerManager.WakeLock mWakeLock;
    @ViewById(resName = "cb_change")
    CheckBox mSwitchCheckBox;

    /**
     * Shared by drawTrack, initData and showLocationList; each fill clears it first, so it holds
     * only the most recent set of points.
     */
    private List<LatLng> mLocationList = new ArrayList<>();

    /**
     * Task id sent with taskLocations and patrolStart and passed on to the feedback screen.
     */
    @Extra
    Long id;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_patrol_task);
        PermissionUtils.setBatteryOptimization(this);
        // The lock is acquired with no timeout, so it stays held until onDestroy releases it.
        initPowerManager();
    }

    private void initPowerManager() {
        mPowerManager = (PowerManager)getSystemService(Context.POWER_SERVICE);
        mWakeLock = mPowerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, TAG);
        mWakeLock.acquire();
    }

    /**
     * Runs after view injection, so mSwitchCheckBox and the loading views are non-null here;
     * initBaiduMaps is called before drawTrack, which adds overlays to mBaiduMap.
     */
    @AfterViews
    void initViews() {
        title = getResources().getString(R.string.patrol_task);
        setTitleText(title);
        initBaiduMaps();
        setStartEndMakerIcon();
        initCheckBox();


        mSwitchCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Checked centres the map on the current fix at zoom 17, provided a fix exists;
                // unchecked reframes the camera around the task points instead.
                if (isChecked){
                    if (myLatLng != null) {
                        MapStatusUpdate u = MapStatusUpdateFactory.newLatLngZoom(myLatLng, 17);
                        mBaiduMap.animateMapStatus(u);
                    }
                }else {
                    showLocationList();
                }
            }
        });

        drawTrack(mLocations);
        // Runtime permission checks apply only from API 23; on older systems the manifest grant is
        // enough. Request code 1 is passed on to the superclass unchanged.
        if (Build.VERSION.SDK_INT >= 23) {
            int permission = ActivityCompat.checkSelfPermission(this, LOCATION_PERMISSIONS[0]);
            if (permission != PackageManager.PERMISSION_GRANTED) {
                requestPermissions(LOCATION_PERMISSIONS, 1);
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * Fetches the task brief and its points; only a non-null result with status 1 fills
     * tv_taskContent and redraws through initData, while failures are ignored.
     */
    void getData() {
        Call<TaskLocationResult> call = userBiz.taskLocations(new TaskLocationParam(myPrefs.sessionId().get(), id));
        call.enqueue(new MyCallback<TaskLocationResult>(PatrolTaskActivity.this, call) {
            @Override
            public void onSuccessRequest(TaskLocationResult result) {
                if (result != null && result.getStatus() == 1) {
                    ((TextView) findViewById(R.id.tv_taskContent)).setText(result.getData().getBrief());
                    initData(result.getData().getLocations());
                }
            }
            @Override
            public void afterRequest() {

            }

            @Override
            public void onFailureRequest(Call<TaskLocationResult> call, Throwable t) {

            }
        });

    }

    /**
     * Does nothing on a null or empty list. Example: geo 2 with three points draws a polyline and
     * fits the camera, geo 2 with one point calls showPoints, and geo 1 with any count calls
     * showPoints.
     */
    private void drawTrack(List<TaskLocation> list) {
        if (list != null && list.size() >= 1) {
            mLocationList.clear();
            for (int i = 0; i < list.size(); i++) {
                LatLng latLng = new LatLng(Double.parseDouble(list.get(i).getLatitude()), Double.parseDouble(list.get(i).getLongitude()));
                mLocationList.add(latLng);
            }

            if (mLocationList.size() > 0) {
                if (geo == 2) {
                    if (mLocationList.size() > 1) {
                        // drawLines then adds its own polyline over the same points and moves the
                        // camera to cover them.
                        polylineTask = new PolylineOptions().width(10).color(Color.BLUE).points(mLocationList).dottedLine(true);
                        mBaiduMap.addOverlay(polylineTask);
                        drawLines(mBaiduMap, mLocationList);
                    } else if (mLocationList.size() == 1) {
                        showPoints(mBaiduMap, mLocationList, mMapView.getWidth(), mMapView.getHeight());
                    }
                } else if (geo == 1) {
                    showPoints(mBaiduMap, mLocationList, mMapView.getWidth(), mMapView.getHeight());
                }
            }
        }
    }

    /**
     * Builds bounds that include every point and animates the camera to fit them; this assumes the
     * list is non-empty, which drawTrack guarantees.
     */
    private void drawLines(BaiduMap map, List<LatLng> points) {
        PolylineOptions o = new PolylineOptions().width(10).color(Color.BLUE).points(points).dottedLine(true);
        map.addOverlay(o);
        LatLngBounds.Builder builder = new LatLngBounds.Builder();
        for (LatLng p : points) {
            builder.include(p);
        }
        LatLngBounds latlngBounds = builder.build();
        MapStatusUpdate u = MapStatusUpdateFactory.newLatLngBounds(latlngBounds);
        map.animateMapStatus(u);
    }

    /**
     * Unlike drawTrack, it ignores geo and draws a polyline even for a single point; it returns
     * before drawing when the server sent no points.
     */
    private void initData(List<TaskLocationsBean.LocationsBean> locations) {
        mLocationList.clear();
        for (int i = 0; i < locations.size(); i++) {
            LatLng latLng = new LatLng(Double.parseDouble(locations.get(i).getLatitude()), Double.parseDouble(locations.get(i).getLongitude()));
            mLocationList.add(latLng);
        }

        if (mLocationList.size() == 0) {
            return;
        }
        polylineTask = new PolylineOptions().width(10).color(Color.BLUE).points(mLocationList).dottedLine(true);
        mBaiduMap.addOverlay(polylineTask);

        // Reframes the camera around the fresh points, sized to the current map view.
        showLocationList();

    }


    private void setStartEndMakerIcon() {

        bmStart = BitmapDescriptorFactory.fromResource(R.drawable.ic_loc_end);
        bmEnd = BitmapDescriptorFactory.fromResource(R.drawable.ic_loc_start);
    }

    private void initCheckBox() {
        mTrackCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Hides the checkbox at once so it cannot be toggled again mid-change;
                // onTrackStarted, onTrackStop, the offline branch or onClickView make it visible
                // again.
                mTrackCheckBox.setVisibility(View.GONE);
                if (NetUtil.isNetworkAvailable(PatrolTaskActivity.this)) {
                    if (isChecked) {
                        // Seconds since the epoch, truncated to int.
                        startTime = (int) (System.currentTimeMillis() / 1000);
                        showLoading(getResources().getString(R.string.opening) );
                        startTrace();
                        // isRegister guards against registering the receiver twice; the matching
                        // unregister below swallows any exception.
                        if (!isRegister){
                            registerReceiver();
                            isRegister = true;
                        }
                        startRefreshThread(true);
                        // Checking the switch triggers its listener, which centres the map on the
                        // current fix.
                        mSwitchCheckBox.setChecked(true);
                    } else {
                        if (isTraceStarted) {
                            stopTrace();
                        }
                        if (isRegister){
                            try {
                                unregisterPowerReceiver();
                                isRegister = false;
                            }catch (Exception e){

                            }
                        }
                        startRefreshThread(false);
                    }
                } else {
                    // Offline, this reverts the box to its previous state. Calling setChecked from
                    // inside this listener does not re-enter it, because CompoundButton skips
                    // notifications while it is already broadcasting a change.
                    mTrackCheckBox.setChecked(isChecked  ? false : true);
                    mTrackCheckBox.setVisibility(View.VISIBLE);
                    MyToastUtils.showToast(getResources().getString(R.string.network_isnot_available));
                }
            }
        });
    }

    /**
     * Makes the checkbox usable again and closes the server record opened in onTrackStarted.
     */
    @Override
    public void onTrackStop() {
        super.onTrackStop();
        mTrackCheckBox.setVisibility(View.VISIBLE);
        patrolStop();
    }

    /**
     * Both the status-1 branch and afterRequest reset mRecordId to -1, so the next onTrackStarted
     * opens a new record.
     */
    void patrolStop() {
        Call<EmptyResult> call = userBiz.patrolStop(new SessionAndIdParam(mRecordId, myPrefs.sessionId().get()));
        call.enqueue(new MyCallback<EmptyResult>(PatrolTaskActivity.this, call) {
            @Override
            public void onSuccessRequest(EmptyResult result) {
                if (result != null) {
                    if (result.getStatus() == 1) {
                        mRecordId = -1L;

                    } else {
                        MyToastUtils.showToast(result.getMsg());
                    }
                }
            }

            @Override
            public void afterRequest() {
                mRecordId = -1L;
            }

            @Override
            public void onFailureRequest(Call<EmptyResult> call, Throwable t) {

            }
        });
    }

    /**
     * A hidden checkbox means a toggle is still in progress, so the click only shows a wait
     * message and restores the checkbox.
     */
    @Click(resName = "tv_right_title")
    void onClickView() {
        if (mTrackCheckBox.getVisibility() == View.GONE){
            MyToastUtils.showToast("请稍后");
            mTrackCheckBox.setVisibility(View.VISIBLE);
            return;
        }
        //在巡逻模式下点击再次按钮无法进入反馈页面
        if (isTraceStarted) {
            showAlertDialog("退出巡逻后才能反映，确认退出吗？");
        } else {
            // Feedback is opened only when no trace is running; otherwise the dialog asks the user
            // to leave the patrol first.
            FeedbackHaveIdActivity_.intent(this).id(id).clueTitle(title).bianhao(bianhao).start();
        }
    }


    /**
     * 积分弹窗
     */
    private void showJiFenDialog(String number) {

        final CustomDialog dialog = new CustomDialog(this, R.style.customDialog, R.layout.dialog_jifeng);
        dialog.show();
        // The window attributes are read and written back after setting gravity, so the centring
        // is applied to the shown dialog.
        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
        dialog.getWindow().setGravity(Gravity.CENTER);
        dialog.getWindow().setAttributes(lp);
        TextView tv_number = dialog.getCustomView().findViewById(R.id.tv_number);
        TextView tv_top = dialog.getCustomView().findViewById(R.id.tv_top);
        // Grey shadow with radius 10 and an offset of 3 by 7 pixels.
        tv_number.setShadowLayer(10.0f, 3.0f, 7.0f, Color.GRAY);
        tv_number.setText(" " + number + "积分");
        tv_top.setText("您获得" + number + "积分");

    }

    @Background
    void patrolStart() {
        Call<PatrolStartResult> call = userBiz.patrolStart(new TaskLocationParam(myPrefs.sessionId().get(), id));
        call.enqueue(new MyCallback<PatrolStartResult>(PatrolTaskActivity.this, call) {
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

    @Override
    public void onTrackStarted() {
        super.onTrackStarted();
        mTrackCheckBox.setVisibility(View.VISIBLE);
        // Opens a server record only when none is open, so another started callback while
        // mRecordId holds an id does not create a second record.
        if (mRecordId == -1) {
            patrolStart();
        }
    }

    /**
     * While tracing, back presses only show a toast, matching backClick below.
     */
    @Override
    public void onBackPressed() {
        if (isTraceStarted) {
            MyToastUtils.showToast(getResources().getString(R.string.please_stop_track));
        } else {
            super.onBackPressed();
        }
    }

    @Click(resName = "iv_back")
    void backClick() {
        if (isTraceStarted) {
            MyToastUtils.showToast(getResources().getString(R.string.please_stop_track));
        } else {
            finish();
        }

    }


    /**
     * The icon depends on Utils.getApp: 0, 1 and 3 use ic_launcher_round_chang_an, while 2 and any
     * other value use ic_launcher_round.
     */
    private void showAlertDialog(String message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("提示");
        builder.setMessage(message);
        int app = Utils.getApp();
        if (app == 2) {
            builder.setIcon(R.mipmap.ic_launcher_round);
        } else if (app == 0) {
            builder.setIcon(R.mipmap.ic_launcher_round_chang_an);
        } else if (app == 1) {
            builder.setIcon(R.mipmap.ic_launcher_round_chang_an);
        } else if (app == 3) {
            builder.setIcon(R.mipmap.ic_launcher_round_chang_an);
        }else {
            builder.setIcon(R.mipmap.ic_launcher_round);
        }
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                // Unchecking runs the checkbox listener's stop branch when the network is up,
                // before the activity finishes.
                mTrackCheckBox.setChecked(false);
                finish();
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
     * Returns early when there are no points; otherwise it fits the camera to bounds covering
     * every point, using the map view's current width and height.
     */
    private void showLocationList(){
        if (mLocationList == null || mLocationList.size() == 0)return;
        Log.e("aaa", "showLocationList  执行了   ");
        LatLngBounds.Builder latbounds = new LatLngBounds.Builder();
        for (LatLng p:mLocationList) {
            latbounds = latbounds.include(p);
        }
        LatLngBounds latlngBounds = latbounds.build();
        MapStatusUpdate u = MapStatusUpdateFactory.newLatLngBounds(latlngBounds, mMapView.getWidth(), mMapView.getHeight());
        mBaiduMap.animateMapStatus(u);
    }


    /**
     * Makes only the first location callback reframe the task points, so later fixes do not pull
     * the camera back.
     */
    private boolean locationShowed = false;
    @Override
    public void onReceiveLocationToChildren() {
        super.onReceiveLocationToChildren();
        Log.e("aaa", "onReceiveLocationToChridren执行了  " + locationShowed);
        if (!locationShowed){
            showLocationList();
            locationShowed = true;
        }
    }

    @Override
    protected void onDestroy() {

        // stopTrace is called even if no trace is running. The wake lock is released only if held,
        // because releasing an unheld lock throws a RuntimeException.
        stopTrace();
        if (mWakeLock != null && mWakeLock.isHeld()) {
            mWakeLock.release();
        }
        super.onDestroy();
    }


    @Override
    public void showLoading(String text) {
        // The visibility check avoids resetting a view that is already shown; the text is updated
        // either way.
        if (loadingView.getVisibility() != View.VISIBLE) {
            loadingView.setVisibility(View.VISIBLE);
        }
        loadingTextView.setText(text);
    }


    @Override
    public void closeLoading() {
        if (loadingView.getVisibility() != View.GONE) {
            loadingView.setVisibility(View.GONE);
        }
    }

    @Override
    public void updateTraceStatus(int status) {
        super.updateTraceStatus(status);
        // Status 0 and 2 uncheck the box with different backgrounds, 1 checks it, and other values
        // get only the base handling. setChecked fires the initCheckBox listener whenever the
        // state actually changes, so this can start or stop tracing.
        switch (status) {
            case 0:
                mTrackCheckBox.setBackgroundResource(R.drawable.selector_patrol_btn);
                mTrackCheckBox.setChecked(false);
                break;
            case 1:
                mTrackCheckBox.setBackgroundResource(R.drawable.selector_patrol_btn);
                mTrackCheckBox.setChecked(true);
                break;
            case 2:
                mTrackCheckBox.setBackgroundResource(R.drawable.selector_patrol_btn_2);
                mTrackCheckBox.setChecked(false);
                break;
        }
    }

}
