/*
 * Hosts a map screen that shows the user's position from a location client and drives a trace
 * client: it starts a trace service, starts point gathering once the service is up, and draws a
 * history track and real-time points on the map. A subclass must call initBaiduMaps after its
 * layout provides cb_guiji and bmapView, and before onResume runs, because onResume uses
 * mTrackCheckBox without a null check. initBaiduMaps opens the location client, then init builds
 * the trace client, its listeners and intervals. startTrace leads to onStartTraceCallback, which
 * registers receivers, queries history and, through TrackUploadHandler, starts gathering. While
 * refreshing, RefreshThread either re-queries history or retries startTrace every gatherInterval
 * seconds, and the history callbacks feed drawHistoryTrack and addTraceHisMarker. isTraceStarted,
 * refreshThread, pointList and the overlay fields are shared by these paths, and MonitorService's
 * static flags are toggled here.
 */
package com.renrevia.app.folk.common.ui.activity;

import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.PowerManager;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.Toast;
import android.widget.ZoomControls;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationConfiguration;
import com.baidu.mapapi.map.Overlay;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.map.PolylineOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.baidu.mapapi.utils.CoordinateConverter;
import com.baidu.trace.LBSTraceClient;
import com.baidu.trace.Trace;
import com.baidu.trace.api.entity.AddEntityResponse;
import com.baidu.trace.api.entity.EntityInfo;
import com.baidu.trace.api.entity.EntityListRequest;
import com.baidu.trace.api.entity.EntityListResponse;
import com.baidu.trace.api.entity.FilterCondition;
import com.baidu.trace.api.entity.LatestLocation;
import com.baidu.trace.api.entity.LocRequest;
import com.baidu.trace.api.entity.OnEntityListener;
import com.baidu.trace.api.track.HistoryTrackRequest;
import com.baidu.trace.api.track.HistoryTrackResponse;
import com.baidu.trace.api.track.LatestPoint;
import com.baidu.trace.api.track.LatestPointResponse;
import com.baidu.trace.api.track.OnTrackListener;
import com.baidu.trace.api.track.TrackPoint;
import com.baidu.trace.model.CoordType;
import com.baidu.trace.model.LocationMode;
import com.baidu.trace.model.OnTraceListener;
import com.baidu.trace.model.ProcessOption;
import com.baidu.trace.model.ProtocolType;
import com.baidu.trace.model.PushMessage;
import com.baidu.trace.model.TraceLocation;
import com.renrevia.app.folk.common.BesafeApplication;
import com.renrevia.app.folk.common.R;
import com.renrevia.app.folk.common.TraceShow.MonitorService;
import com.renrevia.app.folk.common.TraceShow.TrackReceiver;
import com.renrevia.app.folk.common.common.Global;
import com.renrevia.app.folk.common.track.model.CurrentLocation;
import com.renrevia.app.folk.common.track.utils.CommonUtil;
import com.renrevia.app.folk.common.track.utils.MapUtil;
import com.renrevia.app.folk.common.track.utils.ViewUtil;
import com.renrevia.app.folk.common.trackutils.GsonService;
import com.renrevia.app.folk.common.trackutils.HistoryTrackData;
import com.renrevia.app.folk.common.utils.DialogManager;
import com.renrevia.app.folk.common.utils.MyToastUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.EActivity;

/**
 * 地图定位与鹰眼轨迹服务的基础Activity
 */
@EActivity
public class BaiduMapBaseActivity02 extends BaseActivity implements
        OnGetGeoCoderResultListener {

    private static final String TAG = BaiduMapBaseActivity02.class
            .getSimpleName();

    /**
     * Static, so it is shared by every instance; onResume sets it true and onPause sets it false,
     * and while it is false real-time points are still recorded in pointList but not drawn.
     */
    public static boolean isInUploadFragment = true;
    private BesafeApplication trackApp = null;
    private ViewUtil viewUtil = null;
    private Button traceBtn = null;
    private Button gatherBtn = null;
    private NotificationManager notificationManager = null;
    private PowerManager powerManager = null;
    /**
     * Created lazily by registerReceiver and handed to TrackReceiver; it stays null until a trace
     * has started successfully.
     */
    protected PowerManager.WakeLock wakeLock = null;
    protected TrackReceiver trackReceiver = null;

    private MapUtil mapUtil = null; // 地图工具类

    private OnTraceListener traceListener = null; // 轨迹服务监听器
    private OnTrackListener trackListener = null; // 轨迹监听器(用于接收纠偏后实时位置回调)
    private OnEntityListener entityListener = null; // entity监听器(用于接收实时定位回调)

    /**
     * Built with the no-argument constructor, so it posts to the looper of the thread that
     * constructs the activity; it only carries RealTimeLocRunnable.
     */
    private RealTimeHandler realTimeHandler = new RealTimeHandler();
    private RealTimeLocRunnable realTimeLocRunnable = null;
    /**
     * Checked by RealTimeLocRunnable at the start of each run; once stopRealTimeLoc clears it, a
     * run that is already queued does nothing and does not reschedule itself.
     */
    private boolean isRealTimeRunning = true;
    private int notifyId = 0;
    /**
     * Pack period in seconds, passed to the trace client by setInterval; queryEntityList also uses
     * it as the look-back window for "active" entities.
     */
    public int packInterval = 30;
    public BitmapDescriptor bmStart;// 起点图标
    public BitmapDescriptor bmEnd;// 终点图标
    public MapView mMapView = null;
    public BaiduMap mBaiduMap;
    /**
     * Starts at 19 and is overwritten whenever a map gesture finishes, so drawRealtimePoint
     * recentres the camera at whatever zoom the user last chose.
     */
    private float mZoom = 19f;
    public LocationClient mLocClient;
    public MyLocationListener myListener = new
            MyLocationListener();
    public LatLng myLatLng;
    public BDLocation lastLocation = null;
    public MyLocationConfiguration.LocationMode mCurrentMode;
    public GeoCoder geocoder;
    public CheckBox mTrackCheckBox;
    public String entityName = "";
    public int traceType = 2;
    public TrackHandler mHandler = null;
    /**
     * Gather period in seconds; RefreshThread also sleeps gatherInterval * 1000 ms between passes,
     * so 5 gives a pass about every five seconds.
     */
    public int gatherInterval = 5;
    public Overlay overlay = null;
    public boolean isRegister = false;
    public ProgressDialog progressDialog;
    /**
     * Every accepted real-time fix is appended here and nothing in this class clears it;
     * drawRealtimePoint turns it into a polyline once it holds two or more points.
     */
    public List<LatLng> pointList = new ArrayList<LatLng>();
    public Intent serviceIntent = null;
    public TrackUploadHandler mTulHandler = null;
    /**
     * Written by the trace callbacks and TrackUploadHandler on one side and read by RefreshThread
     * on its own thread, where it decides between querying history and calling startTrace again.
     */
    public boolean isTraceStarted = false;
    public RefreshThread refreshThread = null;
    public PowerManager pm = null;
    public BitmapDescriptor realtimeBitmap;
    public OverlayOptions overlayOptions;
    public MarkerOptions startMarker = null;
    public MarkerOptions endMarker = null;
    /**
     * Shared by the real-time and history drawing paths; drawHistoryTrack reuses it once it
     * exists, and resetMarker sets it back to null.
     */
    public PolylineOptions polyline = null;
    public MarkerOptions markerOptions = null;
    public MapStatusUpdate msUpdate = null;
    public Overlay startOverlay;
    public Overlay endOverlay;
    public Overlay polylineOverlay;
    public Overlay newPollineOverlay;
    public Trace trace = null;
    public LBSTraceClient mTraceClient = null;
    /**
     * Unix seconds; 0 means "not yet set", and queryHistoryTrack then fills in twelve hours before
     * the first query and leaves it fixed afterwards, while endTime is moved to the current time
     * on every query.
     */
    public long startTime = 0;
    public long endTime = 0;
    /**
     * Values for updateTraceStatus; only TRACE_STATUS_STOP is passed in this class, on the
     * start-failure codes.
     */
    protected static final int TRACE_STATUS_STOP = 0;
    protected static final int TRACE_STATUS_RUNNING = 1;
    protected static final int TRACE_STATUS_PAUSE = 2;
    protected boolean mNeedFinish = false;
    /**
     * Text copies of the last position that MyLocationListener accepted; both stay empty until the
     * first fix.
     */
    public String latitude = "";
    public String longitide = "";


    /**
     * Does nothing beyond the base class; all map and trace setup waits for initBaiduMaps, because
     * it needs views from the subclass's layout.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    public void initBaiduMaps() {
        // 获取地图控件引用
        trackApp = (BesafeApplication) getApplication();
        mTrackCheckBox = (CheckBox) findViewById(R.id.cb_guiji);
        mMapView = (MapView) findViewById(R.id.bmapView);
        mMapView.showZoomControls(false);// 设置显示或者隐藏缩放控件
        // entityName must be read before init runs, because init builds the Trace object from it,
        // and that object is reused for every start and stop.
        entityName = myPrefs.thirdParty().get();
        mCurrentMode = MyLocationConfiguration.LocationMode.NORMAL;
        mBaiduMap = mMapView.getMap();
        // The map type stays 3 until MyLocationListener accepts a new position and switches it to
        // 1.
        mBaiduMap.setMapType(3);
        MapStatusUpdate msu = MapStatusUpdateFactory.zoomTo(mZoom);
        mBaiduMap.setMapStatus(msu);
        mMapView.setLongClickable(true);
        geocoder = GeoCoder.newInstance();
        geocoder.setOnGetGeoCodeResultListener(BaiduMapBaseActivity02.this);
        mBaiduMap
                .setMyLocationConfigeration(new MyLocationConfiguration(
                        mCurrentMode, true, null));
        // The child is hidden only if it is an ImageView or ZoomControls, so a child of any other
        // kind is left alone.
        View child = mMapView.getChildAt(1); //隐藏百度logo
        if (child != null && (child instanceof ImageView || child instanceof ZoomControls)) {
            child.setVisibility(View.INVISIBLE);
        }
        //定位初始化
        showMapWithLocationClient();

        IntentFilter iFilter = new IntentFilter();
        iFilter.addAction("permission check error");
        iFilter.addAction("network error");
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

                // The only listener callback that does any work; it stores the final zoom for the
                // next real-time recentre.
                mZoom = mapStatus.zoom;
            }

        });
        // Must come after trackApp and mMapView are assigned above, because init passes both on to
        // MapUtil and reads trackApp's system service.
        init();
    }

    private void init() {
        viewUtil = new ViewUtil();
        mapUtil = MapUtil.getInstance();
        // mapUtil is a shared instance from getInstance, and it is bound to this activity's map
        // view here.
        mapUtil.init(mMapView);
        mapUtil.setCenter(trackApp);
        powerManager = (PowerManager) trackApp
                .getSystemService(Context.POWER_SERVICE);
        // 初始化轨迹服务客户端
        mTraceClient = new LBSTraceClient(getApplicationContext());
        // The client is created before the listeners and before setInterval and setRequestType,
        // because those two calls dereference mTraceClient.
        trace = new Trace(Global.serviceId, entityName, true);
        mTraceClient.setLocationMode(LocationMode.High_Accuracy);
        // Both handlers hold the activity only weakly, so a message still queued after the
        // activity ends does not keep it in memory.
        mTulHandler = new TrackUploadHandler(this);
        mHandler = new TrackHandler(this);
        initListener();
        initOnTrackListener();
        setInterval();
        setRequestType();
    }

    public void startRealTimeLoc(int interval) {
        // Posts the first run at once; the runnable then reposts itself, so an interval of 10
        // gives polls at roughly 0, 10 and 20 seconds for as long as isRealTimeRunning stays true.
        isRealTimeRunning = true;
        realTimeLocRunnable = new RealTimeLocRunnable(interval);
        realTimeHandler.post(realTimeLocRunnable);
    }

    public void stopRealTimeLoc() {
        // The flag is cleared first, so a run already dispatched will not reschedule; the pending
        // callback is then removed, and the application client's own real-time polling is stopped.
        isRealTimeRunning = false;
        if (realTimeHandler != null && realTimeLocRunnable != null) {
            realTimeHandler.removeCallbacks(realTimeLocRunnable);
        }
        trackApp.mClient.stopRealTimeLoc();
    }


    public class BaiduSDKReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Compares the broadcast action with two literal action strings; only the "network
            // error" action produces a toast, showing the Network_error string.
            String s = intent.getAction();
            String st1 = getResources().getString(R.string.Network_error);
            if (s
                    .equals("permission check error")) {
                getResources().getString(R.string.please_check);
            } else if (s
                    .equals("network error")) {
                MyToastUtils.showToast( st1);
            }
        }
    }

    ;

    /**
     * 初始化监听器
     */
    public void initListener() {
        // The trace listener is rebuilt on every call, but the entity listener is created only
        // once, so requests already holding it keep working.
        initTraceListener();
        if (null == entityListener) {
            initOnEntityListener();
        }
    }

    /**
     * 初始化轨迹服务监听器
     */
    public void initTraceListener() {
        // Every callback is delivered to this one anonymous object; startTrace, stopTrace,
        // onTrackStarted and onTrackStop all pass it to the client.
        traceListener = new OnTraceListener() {

            /**
             * 绑定服务回调接口
             *
             * @param errorNo  错误编号，该回调为0时表示服务绑定成功
             * @param message  消息
             */
            @Override
            public void onBindServiceCallback(int errorNo, String message) {
                Log.e(TAG, "onBindServiceCallback#" + "errorNo:" + errorNo
                        + ", message:" + message);
            }

            /**
             * 开启服务回调接口
             *
             * @param errorNo  错误编号，该回调为0时表示开启服务成功
             * @param message  消息
             */
            @Override
            public void onStartTraceCallback(int errorNo, String message) {
                // closeLoading is empty in this class, so the call only matters when a subclass
                // overrides it.
                closeLoading();
                Log.e(TAG, "onStartTraceCallback#" + "errorNo:" + errorNo
                        + ", message:" + message);
                // Code 0 and every code from 10003 upward count as "service running": for example
                // 10006 persists the flag and registers the receiver, while 10000, 10001 and 10002
                // skip this block.
                if (0 == errorNo
                        || (10003 <= errorNo)) {
                    trackApp.isTraceStarted = true;
                    SharedPreferences.Editor editor = trackApp.trackConf.edit();
                    editor.putBoolean("is_trace_started", true);
                    editor.apply();
                    registerReceiver();
                    mTrackCheckBox.setVisibility(View.VISIBLE);

                }


                // A code of 0 starts drawing the history track at once; the failure codes 10000,
                // 10002, 10003 and 10004 show a hint dialog and report TRACE_STATUS_STOP to
                // updateTraceStatus.
                if (errorNo == 0) {
                    queryHistoryTrack(1, "need_denoise=1,need_vacuate=1,need_mapmatch=0");
                } else if (10000 == errorNo) {
                    showHint(getResources().getString(R.string.track_open_fail_by_network));
                    updateTraceStatus(TRACE_STATUS_STOP);
                } else if (10001 == errorNo) {
                    // 10001 makes the checkbox clickable again, shows a toast and retries by
                    // calling startTrace straight from this callback.
                    mTrackCheckBox.setClickable(true);
                    MyToastUtils.showToast(getResources().getString(R.string.open_failed_and_reopen));
                    startTrace();
                } else if (10002 == errorNo) {
                    showHint(getResources().getString(R.string.track_open_fail_by_network));
                    updateTraceStatus(TRACE_STATUS_STOP);
                } else if (10003 == errorNo) {
                    showHint(getResources().getString(R.string.track_open_fail_by_network));
                    updateTraceStatus(TRACE_STATUS_STOP);
                } else if (10004 == errorNo) {
                    showHint(getResources().getString(R.string.track_open_fail_by_network));
                    updateTraceStatus(TRACE_STATUS_STOP);
                } else if (10005 == errorNo) {
                } else if (10006 == errorNo) {
                    // 10006 means the service was already running: the local flag is set,
                    // gathering is started and history is queried, just as after a fresh start.
                    MyToastUtils.showToast(getResources().getString(R.string.service_has_bean_opened));
                    isTraceStarted = true;
                    onTrackStarted();
                    queryHistoryTrack(1, "need_denoise=1,need_vacuate=1,need_mapmatch=0");
                }


                // Every start code is also forwarded as msg.what; TrackUploadHandler starts
                // gathering for 0, 10006, 10008 and 10009, so for 10006 onTrackStarted is reached
                // both here and through the handler.
                mTulHandler.obtainMessage(
                        errorNo,
                        "开启轨迹服务回调接口消息 [消息编码 : " + errorNo + "，消息内容 : " + message
                                + "]").sendToTarget();
            }

            /**
             * 停止服务回调接口
             *
             * @param errorNo  错误编号，该回调为0时表示停止服务成功
             * @param message  消息
             */
            @Override
            public void onStopTraceCallback(int errorNo, String message) {
                Log.e(TAG, "onStopTraceCallback#" + "errorNo:" + errorNo
                        + ", message:" + message);
                // Only success sends msg.what 1, which makes TrackUploadHandler clear
                // isTraceStarted; success also stops the refresh loop and stops gathering.
                if (0 == errorNo) {
                    closeLoading();
                    MyToastUtils.showToast(getResources()
                            .getString(R.string.stop_track_service_success));
                    mTulHandler.obtainMessage(1, "停止轨迹服务成功").sendToTarget();
                    mTrackCheckBox.setVisibility(View.VISIBLE);
                    startRefreshThread(false);
                    isTraceStarted = false;
                    onTrackStop();
                } else {
                    // A failed stop sends -1, which the handler ignores, yet the refresh loop is
                    // stopped on every failure code as well.
                    mTulHandler.obtainMessage(-1, "停止轨迹服务接口消息 [错误编码 : " + errorNo
                            + "，消息内容 : " + message + "]").sendToTarget();
                    startRefreshThread(false);
                    switch (errorNo) {
                        case 11000:
                            closeLoading();
                            mTrackCheckBox.setVisibility(View.VISIBLE);
                            MyToastUtils.showToast(getResources().getString(R.string.stop_service_request_failed_to_send));
                            break;
                        // 11002 is treated as "already stopped", so the local flag is cleared
                        // without a toast.
                        case 11002:
                            mTrackCheckBox.setVisibility(View.VISIBLE);
                            isTraceStarted = false;
                            break;
                        case 11003:
                            MyToastUtils.showToast(getResources().getString(R.string.stopping_services));
                            break;
                        case 11001:
                            MyToastUtils.showToast(getResources().getString(R.string.stop_service_failed_and_retry));
                            break;
                        default:
                            break;
                    }
                }


            }

            /**
             * 开启采集回调接口
             *
             * @param errorNo  错误编号，该回调为0时表示开启采集成功
             * @param message  消息
             */
            @Override
            public void onStartGatherCallback(int errorNo, String message) {
                Log.e(TAG, "onStartGatherCallback#" + "errorNo:" + errorNo
                        + ", message:" + message);

                // Both 0 and 12003 mark gathering as started, in the application object and in the
                // is_gather_started preference.
                if (0 == errorNo || (12003 == errorNo)) {
                    trackApp.isGatherStarted = true;
                    SharedPreferences.Editor editor = trackApp.trackConf.edit();
                    editor.putBoolean("is_gather_started", true);
                    editor.apply();
                }
                switch (errorNo) {
                    case 0:
                        break;
                    case 11005:
                        break;
                    case 11006:
                        break;
                    default:
                        break;
                }
            }

            /**
             * 停止采集回调接口
             *
             * @param errorNo  错误编号，该回调为0时表示停止采集成功
             * @param message  消息
             */
            @Override
            public void onStopGatherCallback(int errorNo, String message) {
                Log.e(TAG, "onStopGatherCallback#" + "errorNo:" + errorNo
                        + ", message:" + message);
                // On stop the key is removed instead of being set to false, so a later read falls
                // back to whatever default the reader supplies.
                if (0 == errorNo || (13003 == errorNo)) {
                    trackApp.isGatherStarted = false;
                    SharedPreferences.Editor editor = trackApp.trackConf.edit();
                    editor.remove("is_gather_started");
                    editor.apply();
                }
                switch (errorNo) {
                    case 0:
                        break;
                    case 11005:
                        break;
                    case 11006:
                        break;
                    default:
                        break;
                }
            }

            /**
             * 推送回调接口
             *
             * @param messageType 消息类型
             * @param message     消息
             */
            @Override
            public void onPushCallback(byte messageType, PushMessage message) {
                Log.e(TAG, "onPushCallback#" + "messageType:" + messageType
                        + ", pushMessage:" + message);
                // Any push message, whatever its type, makes the checkbox visible again.
                mTrackCheckBox.setVisibility(View.VISIBLE);
                Log.e(TAG, "onTracePushCallback" + "  "
                        + message.getMessage());
            }

            /**
             * 初始化BOS回调接口
             */
            @Override
            public void onInitBOSCallback(int errorNo, String message) {
                Log.e(TAG, "onInitBOSCallback#" + "errorNo:" + errorNo
                        + ", message:" + message);
            }
        };
    }

    ;

    /**
     * 初始化轨迹监听器
     */
    public void initOnTrackListener() {
        trackListener = new OnTrackListener() {

            /**
             * 实时轨迹（纠偏后）回调
             *
             * @param response
             */
            @Override
            public void onLatestPointCallback(LatestPointResponse response) {
                // A non-zero status, a missing point, or a point at (0,0) is dropped without any
                // update.
                if (0 != response.getStatus()) {
                    return;
                }
                LatestPoint point = response.getLatestPoint();
                if (null == point
                        || CommonUtil.isZeroPoint(point.getLocation()
                        .getLatitude(), point.getLocation()
                        .getLongitude())) {
                    return;
                }

                // Converts the trace location into map coordinates; a null result is also dropped.
                LatLng currentLatLng = MapUtil.convertTrace2Map(point
                        .getLocation());
                if (null == currentLatLng) {
                    return;
                }
                // The shared static CurrentLocation is updated before the marker moves, so readers
                // elsewhere see the same position that the map shows.
                CurrentLocation.locTime = point.getLocTime();
                CurrentLocation.latitude = currentLatLng.latitude;
                CurrentLocation.longitude = currentLatLng.longitude;
                if (null != mapUtil) {
                    mapUtil.updateStatus(currentLatLng, true);
                }
            }

            /**
             * 历史轨迹回调
             *
             * @param historyTrackResponse
             */
            @Override
            public void onHistoryTrackCallback(
                    HistoryTrackResponse historyTrackResponse) {
                // 绘制历史轨迹
                showHistoryTrack(historyTrackResponse);
            }
        };
    }

    ;

    /**
     * 初始化EntityListener
     */
    public void initOnEntityListener() {
        entityListener = new OnEntityListener() {

            // 添加entity回调接口
            @Override
            public void onAddEntityCallback(AddEntityResponse addEntityResponse) {
                // The add-entity reply is forwarded with what 0, and TrackUploadHandler reads 0 as
                // "trace started", so it also sets isTraceStarted and starts gathering.
                mTulHandler.obtainMessage(
                        0,
                        "添加entity回调接口消息 : "
                                + addEntityResponse.getMessage()).sendToTarget();
            }

            // 查询entity列表回调接口
            @Override
            public void onEntityListCallback(EntityListResponse entityListResponse) {
                // Replies to queryEntityList land here and go through the EntityListResponse
                // overload of showRealtimeTrack.
                showRealtimeTrack(entityListResponse);
            }

            @Override
            public void onReceiveLocation(TraceLocation location) {
                Log.e(TAG, "onReceiveLocation" + "  ");
                // Single-location replies, such as the one from queryRealTimeLoc, take the
                // TraceLocation overload.
                showRealtimeTrack(location);
            }
        };
    }

    ;

    protected void registerReceiver() {
        // The guard flag lives on the application object, so only one registration exists across
        // activities; the wake lock and the receiver are created at most once per activity
        // instance.
        if (!trackApp.isRegisterReceiver) {
            if (null == wakeLock) {
                wakeLock = powerManager.newWakeLock(
                        PowerManager.PARTIAL_WAKE_LOCK, "track upload");
            }
            if (null == trackReceiver) {
                trackReceiver = new TrackReceiver(wakeLock);
            }
            IntentFilter filter = new IntentFilter();
            // The receiver gets screen-off, screen-on, user-present and the trace SDK's GPS-status
            // broadcasts, and it holds the partial wake lock.
            filter.addAction(Intent.ACTION_SCREEN_OFF);
            filter.addAction(Intent.ACTION_SCREEN_ON);
            filter.addAction(Intent.ACTION_USER_PRESENT);
            filter.addAction("com.baidu.trace.action.GPS_STATUS");
            trackApp.registerReceiver(trackReceiver, filter);
            trackApp.isRegisterReceiver = true;
        }
    }

    protected void unregisterPowerReceiver() {
        // The shared flag is cleared even when this instance never created trackReceiver, which
        // allows a later registerReceiver call to register again.
        if (trackApp.isRegisterReceiver) {
            if (null != trackReceiver) {
                trackApp.unregisterReceiver(trackReceiver);
            }
            trackApp.isRegisterReceiver = false;
        }
    }

    /**
     * 停止服务
     */
    public void stopTrace() {
        // The MonitorService flags are cleared first, so the next startTrace starts the service
        // again; stopService runs only if startMonitorService created serviceIntent.
        MonitorService.isCheck = false;
        MonitorService.isRunning = false;
        if (mTraceClient != null) {
            mTraceClient.stopTrace(trace, traceListener);
        }
        if (serviceIntent != null)
            stopService(serviceIntent);
    }

    ;

    /**
     * 设置采集及打包周期
     */
    public void setInterval() {
        // With the defaults, points are gathered every 5 seconds and packed for upload every 30
        // seconds.
        mTraceClient.setInterval(gatherInterval, packInterval);
    }

    /**
     * 设置http请求协议
     */
    public void setRequestType() {
        mTraceClient.setProtocolType(ProtocolType.HTTP);
    }

    /**
     * 查询实时位置
     */
    public void queryRealTimeLoc() {
        // The reply arrives through entityListener's onReceiveLocation.
        LocRequest request = new LocRequest(Global.serviceId);
        mTraceClient.queryRealTimeLoc(request, entityListener);
    }

    public void startRefreshThread(boolean isStart) {
        // A Thread object can only be started once, so stopping drops the reference and the next
        // start builds a new RefreshThread.
        if (null == refreshThread) {
            refreshThread = new RefreshThread();
        }
        // The flag is written before start or interrupt, so a loop that wakes from an interrupted
        // sleep sees false and exits.
        refreshThread.refresh = isStart;
        if (isStart) {
            // Calling this with true while the loop is already running just keeps it running,
            // without starting a second thread.
            if (!refreshThread.isAlive()) {
                refreshThread.start();
            }
        } else {
            // interrupt cuts the current sleep short; the loop then re-checks refresh and ends its
            // run method.
            refreshThread.interrupt();
            refreshThread = null;
        }
    }

    public void startTrace() {
        Log.e(TAG, "startTrace ");
        // startTime is saved to preferences as text before the start request is sent.
        myPrefs.startTime().put(startTime + "q  ");
        mTraceClient.startTrace(trace, traceListener);
        // The monitor service is started only if its static isRunning flag is false, and both
        // flags are set before the start so that repeated calls do not start it twice.
        if (!MonitorService.isRunning) {
            MonitorService.isCheck = true;
            MonitorService.isRunning = true;
            startMonitorService();
        }

    }

    /**
     * 记得在onDestroy函数中将该task停止
     */
    public void startMonitorService() {
        // The intent is kept in serviceIntent so that stopTrace and onDestroy can stop the same
        // service.
        serviceIntent = new Intent(BaiduMapBaseActivity02.this, MonitorService.class);
        startService(serviceIntent);
    }

    public void showRealtimeTrack(final TraceLocation location) {
        // Points are ignored unless a refresh loop exists and its refresh flag is true, so nothing
        // is recorded after startRefreshThread(false).
        if (null == refreshThread || !refreshThread.refresh) {
            return;
        }
        double latitude = location.getLatitude();
        double longitude = location.getLongitude();
        // 如果是(0,0)则不更新位置
        if (Math.abs(latitude - 0.0) < 0.000001
                && Math.abs(longitude - 0.0) < 0.000001) {
            mTulHandler.obtainMessage(-1, "当前查询无轨迹点").sendToTarget();
            return;
        }
        LatLng latLng = new LatLng(latitude, longitude);
        // Only WGS84 fixes are converted, through CoordinateConverter with a GPS source; any other
        // coordinate type is used unchanged.
        if (CoordType.wgs84 == location.getCoordType()) {
            LatLng sourceLatLng = latLng;
            CoordinateConverter converter = new CoordinateConverter();
            converter.from(CoordinateConverter.CoordType.GPS);
            converter.coord(sourceLatLng);
            latLng = converter.convert();
        }

        pointList.add(latLng);
        if (isInUploadFragment)
            drawRealtimePoint(latLng);
    }
    /**
     * 展示实时轨迹
     *
     * @param response
     */
    private void showRealtimeTrack(EntityListResponse response) {
        // The same gate, (0,0) test and WGS84 conversion as the TraceLocation overload, but only
        // the first entity in the list is used and an empty or null list is ignored.
        if (null == refreshThread || !refreshThread.refresh) {
            return;
        }
        List<EntityInfo> entityInfos = null;

        if (null != response) {
            entityInfos = response.getEntities();
        }

        if (null == entityInfos || entityInfos.size() <= 0) {
            return;
        }

        EntityInfo entityInfo = entityInfos.get(0);
        LatestLocation latestLocation = entityInfo.getLatestLocation();

        double latitude = latestLocation.getLocation().latitude;
        double longitude = latestLocation.getLocation().longitude;
        // 如果是(0,0)则不更新位置
        if (Math.abs(latitude - 0.0) < 0.000001
                && Math.abs(longitude - 0.0) < 0.000001) {
            mTulHandler.obtainMessage(-1, "当前查询无轨迹点").sendToTarget();
            return;
        }
        LatLng currentLatLng = new LatLng(latitude, longitude);
        if (CoordType.wgs84 == latestLocation.getCoordType()) {
            LatLng sourceLatLng = currentLatLng;
            CoordinateConverter converter = new CoordinateConverter();
            converter.from(CoordinateConverter.CoordType.GPS);
            converter.coord(sourceLatLng);
            currentLatLng = converter.convert();
        }
        pointList.add(currentLatLng);
        if (isInUploadFragment)
            drawRealtimePoint(currentLatLng);
    }

    public void drawRealtimePoint(LatLng point) {
        // The previous position marker is removed first, so only one position marker from this
        // method is on the map at a time.
        if (overlay != null)
            overlay.remove();
        // The camera is centred on the new point at the user's last zoom; the update is stored in
        // msUpdate and applied in addMarker.
        MapStatus mMapStatus = new MapStatus.Builder().target(point)
                .zoom(mZoom).build();
        msUpdate = MapStatusUpdateFactory.newMapStatus(mMapStatus);
        // The icon is decoded on the first call only and then reused.
        if (null == realtimeBitmap) {
            realtimeBitmap = BitmapDescriptorFactory
                    .fromResource(R.drawable.icon_geo);
        }
        overlayOptions = new MarkerOptions().position(point)
                .icon(realtimeBitmap).zIndex(9).draggable(true);
        // A new polyline is built only for 2 to 10000 points; with one point, or more than 10000,
        // the polyline field keeps whatever it already held.
        if (pointList.size() >= 2 && pointList.size() <= 10000) {
            polyline = new PolylineOptions().width(10).color(Color.RED)
                    .points(pointList);
        }
        addMarker();
    }


    public void addMarker() {
        // Applies the stored camera update, adds the polyline, and keeps the marker's overlay
        // handle so that the next drawRealtimePoint can remove it.
        if (msUpdate != null)
            mBaiduMap.setMapStatus(msUpdate);
        if (polyline != null)
            mBaiduMap.addOverlay(polyline);
        if (overlayOptions != null)
            overlay = mBaiduMap.addOverlay(overlayOptions);
    }

    /**
     * 手动查询entityList，不使用鹰眼的onEntityListCallback回调
     */
    public void queryEntityList() {
        Log.e(TAG, "queryEntityList");
        // The active-time filter is the current Unix time in seconds minus packInterval; at time
        // 1000000 with packInterval 30 it is 999970.
        int activeTime = (int) (System.currentTimeMillis() / 1000 - packInterval);

        int pageSize = 10;
        List<String> entityNames = new ArrayList<String>();
        entityNames.add(entityName);

        FilterCondition filterCondition = new FilterCondition();
        filterCondition.setActiveTime(activeTime);
        filterCondition.setEntityNames(entityNames);

        EntityListRequest request = new EntityListRequest();
        request.setPageSize(pageSize);
        request.setPageIndex(1);
        request.setServiceId(Global.serviceId);
        request.setCoordTypeOutput(CoordType.bd09ll);
        request.setFilterCondition(filterCondition);

        // Asks for page 1, with up to 10 entities, filtered to this entity and returned as bd09ll;
        // the reply goes to onEntityListCallback.
        mTraceClient.queryEntityList(request, entityListener);
    }

    /**
     * 查询最近12小时的历史轨迹（始终请求去噪处理后的轨迹点）
     */
    public void queryHistoryTrack(int processed, String processOption) {
        // The window grows over time: a first call at Unix second 100000 sets startTime to 56800
        // (100000 minus 43200), and later calls move only endTime forward.
        if (startTime == 0) {
            startTime = (int) (System.currentTimeMillis() / 1000 - 12 * 60 * 60);
        }
        endTime = (int) (System.currentTimeMillis() / 1000);
        int pageIndex = 1;
        // The request asks for page 1 with up to 5000 processed, denoised points; the reply goes
        // to onHistoryTrackCallback and from there to showHistoryTrack.
        HistoryTrackRequest request = new HistoryTrackRequest();
        request.setEntityName(entityName);
        request.setPageSize(5000);
        request.setPageIndex(pageIndex);
        request.setServiceId(Global.serviceId);
        request.setStartTime(startTime);
        request.setEndTime(endTime);
        request.setProcessed(true);
        ProcessOption option = new ProcessOption();
        option.setNeedDenoise(true);
        request.setProcessOption(option);
        mTraceClient.queryHistoryTrack(request, trackListener);
    }


    /**
     * 展示历史轨迹
     */
    public void showHistoryTrack(String historyTrack) {
        // The JSON is parsed into HistoryTrackData, and nothing is drawn unless parsing succeeds
        // and the status is 0.
        HistoryTrackData historyTrackData = GsonService.parseJson(historyTrack, HistoryTrackData.class);
        List<LatLng> latLngList = new ArrayList<LatLng>();
        if (historyTrackData != null && historyTrackData.getStatus() == 0) {
            // 绘制历史轨迹

            if (historyTrackData.getListPoints() != null) {
                // Only the point list and the distance reach drawHistoryTrack; a null point list
                // yields an empty list, which drawHistoryTrack ignores.
                latLngList.addAll(historyTrackData.getListPoints());
            }
            LatLng llS = new LatLng(historyTrackData.getStart_point().getLatitude(), historyTrackData.getStart_point().getLongitude());
            drawHistoryTrack(latLngList, historyTrackData.distance);
            Log.e(TAG, historyTrackData.distance + "juli");
        }
    }


    public void showHistoryTrack(HistoryTrackResponse response) {

        // Each TrackPoint is copied into a LatLng as-is, with no coordinate conversion, and
        // nothing is drawn when the response or its point list is null.
        List<TrackPoint> trackPoints = null;

        if (null != response) {
            trackPoints = response.getTrackPoints();
        }
        final List<LatLng> points = new ArrayList<LatLng>();
        if (null != trackPoints) {
            for (TrackPoint trackPoint : trackPoints) {
                LatLng latLng = new LatLng(trackPoint.getLocation()
                        .getLatitude(), trackPoint.getLocation()
                        .getLongitude());
                points.add(latLng);
            }
            drawHistoryTrack(points, response.getDistance());
        }
    }


    public void drawHistoryTrack(List<LatLng> points, double distance) {
        // A lone point is added a second time so that the size-greater-than-one branch below still
        // places both markers, at the same spot.
        if (points.size() == 1) {
            points.add(points.get(0));
        }
        if (points == null || points.size() == 0) {
            return;
        }
        // The bounds cover only the first and last points, and the result is kept in msUpdate.
        if (points.size() > 1) {
            LatLng llC = points.get(0);
            LatLng llD = points.get(points.size() - 1);
            LatLngBounds bounds = new LatLngBounds.Builder().include(llC).include(llD).build();
            msUpdate = MapStatusUpdateFactory.newLatLngBounds(bounds);
            if (startMarker == null) {
                // As the code stands, startMarker, with the bmStart icon, goes at the last point,
                // and endMarker, with bmEnd, goes at the first; both are created once and then
                // only moved.
                startMarker = new MarkerOptions().position(points.get(points.size() - 1)).icon(bmStart).zIndex(9).draggable(true);
            }
            startMarker.position(points.get(points.size() - 1));
            if (endMarker == null) {
                endMarker = new MarkerOptions().position(points.get(0)).icon(bmEnd).zIndex(9).draggable(true);
            }
            endMarker.position(points.get(0));

            if (polyline == null) {
                // Created on the first call and otherwise updated in place with the new point
                // list.
                polyline = new PolylineOptions().width(10).color(Color.RED).points(points);
            }
            polyline.points(points);
            markerOptions = new MarkerOptions();
            markerOptions.flat(true);
            markerOptions.anchor(0.5f, 0.5f);
            markerOptions.icon(BitmapDescriptorFactory
                    .fromResource(R.drawable.icon_gcoding));
            markerOptions.position(points.get(points.size() - 1));
            addTraceHisMarker(); // 添加轨迹
        }
    }

    public void resetMarker() {
        // Forces the next drawHistoryTrack to build fresh options; overlays already on the map are
        // not removed here.
        startMarker = null;
        endMarker = null;
        polyline = null;
    }

    public void addTraceHisMarker() {

        // Each old overlay is removed before its replacement is added, so at most one start
        // marker, one end marker and one history polyline from this method are on the map.
        if (startMarker != null) {
            if (startOverlay != null) startOverlay.remove();
            startOverlay = mBaiduMap.addOverlay(startMarker);
        }

        if (endMarker != null) {
            if (endOverlay != null) endOverlay.remove();
            endOverlay = mBaiduMap.addOverlay(endMarker);
        }
        if (polyline != null) {
            if (polylineOverlay != null) polylineOverlay.remove();
            newPollineOverlay = mBaiduMap.addOverlay(polyline);
            polylineOverlay = newPollineOverlay;
            newPollineOverlay = null;
        }

    }


    @Override
    protected void onResume() {
        if (mMapView != null)
            mMapView.onResume();
        // The location client is restarted and asked for a fix at once; onPause stops it.
        if (mLocClient != null) {
            mLocClient.start();
            if (isTraceStarted) {
                Log.e(TAG, "basebaidumap onresume");
            }
            mLocClient.requestLocation();
        }
        // The refresh loop resumes only when both isTraceStarted and isRegister are true.
        if (isTraceStarted && isRegister) {
            startRefreshThread(true);
        }
        super.onResume();
        // Needs initBaiduMaps to have run already, otherwise mTrackCheckBox is null here.
        mTrackCheckBox.setVisibility(View.VISIBLE);
        isInUploadFragment = true;
    }

    @Override
    protected void onPause() {
        if (mMapView != null)
            mMapView.onPause();
        if (mLocClient != null) {
            mLocClient.stop();
        }
        super.onPause();
        // While paused, real-time points are still appended to pointList but are not drawn,
        // because isInUploadFragment is false.
        lastLocation = null;
        isInUploadFragment = false;
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        // The refresh loop is stopped first, and its pass waited for, so it cannot call
        // queryHistoryTrack or startTrace on a client that is being torn down.
        RefreshThread running = refreshThread;
        // startRefreshThread(false) clears the refresh field, so the thread captured just above is
        // the only handle left to join.
        startRefreshThread(false);
        if (running != null) {
            try {
                running.join();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }

        // Each SDK object is stopped or destroyed and its field set to null, so later code that
        // checks these fields for null skips them.
        if (mLocClient != null) {
            mLocClient.stop();
            mLocClient = null;
        }
        if (geocoder != null) {
            geocoder.destroy();
            geocoder = null;
        }
        if (mMapView != null) {
            mMapView.destroyDrawingCache();
            mMapView.onDestroy();
            mMapView = null;
        }
        if (mBaiduMap != null) {
            mBaiduMap.clear();
            mBaiduMap = null;
        }
        MonitorService.isCheck = false;
        MonitorService.isRunning = false;
        // The trace client is asked to stop if this activity marked the trace as started, and it
        // is asked again unconditionally below before the client and listeners are dropped.
        if (isTraceStarted) {
            mTraceClient.stopTrace(trace, traceListener);
        }
        if (serviceIntent != null)
            stopService(serviceIntent);
        // 停止轨迹服务
        mTraceClient.stopTrace(trace, traceListener);
        mTraceClient = null;
        trackListener = null;
        traceListener = null;
        entityListener = null;
        trace = null;

        super.onDestroy();
    }

    @Override
    public void onGetGeoCodeResult(GeoCodeResult geoCodeResult) {

    }

    @Override
    public void onGetReverseGeoCodeResult(ReverseGeoCodeResult reverseGeoCodeResult) {
        // A null result or any error code shows a toast; otherwise the first POI, if there is one,
        // is only written to the log.
        if (reverseGeoCodeResult == null || reverseGeoCodeResult.error != SearchResult.ERRORNO.NO_ERROR) {
            Toast.makeText(this, getResources().getString(R.string.get_location_failed), Toast.LENGTH_SHORT).show();
        } else {
            if (reverseGeoCodeResult.getPoiList() != null && reverseGeoCodeResult.getPoiList().size() > 0) {
                Log.e(TAG, "location " + reverseGeoCodeResult.getPoiList().get(0).address + "  " + reverseGeoCodeResult.getPoiList().get(0).name + "  " + reverseGeoCodeResult.getPoiList().get(0).location);
            }
        }
    }

    public class MyLocationListener implements BDLocationListener {

        @Override
        public void onReceiveLocation(BDLocation location) {
            // Any non-null fix dismisses the spinner, but the rest runs only when the coordinates
            // differ exactly from myLatLng, so a repeated identical fix does not trigger another
            // reverse geocode.
            if (location != null) {
                if (progressDialog != null)
                    progressDialog.dismiss();
                if (myLatLng == null || myLatLng.latitude != location.getLatitude() || myLatLng.longitude != location.getLongitude()) {
                    mBaiduMap.setMapType(1);
                    lastLocation = location;
                    LatLng ll = new LatLng(lastLocation.getLatitude(),
                            lastLocation.getLongitude());
                    latitude = lastLocation.getLatitude() + "";
                    longitide = lastLocation.getLongitude() + "";

                    myLatLng = ll;
                    // The reverse geocode reply arrives in onGetReverseGeoCodeResult; the subclass
                    // hook then runs with myLatLng, latitude and longitide already updated.
                    geocoder.reverseGeoCode(new ReverseGeoCodeOption()
                            .location(myLatLng));
                    onReceiveLocationToChildren();
                }
            }
        }

    }

    ;

    /**
     * Empty here; a subclass overrides it to react to each new position accepted by
     * MyLocationListener.
     */
    public void onReceiveLocationToChildren() {

    }

    public void showMapWithLocationClient() {
        String str1 = getResources().getString(R.string.Making_sure_your_location);
        progressDialog = new ProgressDialog(this);
        // The spinner cannot be dismissed by an outside touch; cancelling it, for example with
        // back, finishes the whole activity.
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setMessage(str1);
        progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialogInterface) {
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                Log.d("map", "cancel retrieve location");
                BaiduMapBaseActivity02.this.finish();
            }
        });
        progressDialog.show();

        mLocClient = new LocationClient(getApplicationContext());
        mLocClient.registerLocationListener(myListener);
        LocationClientOption option = new LocationClientOption();
        option.setOpenGps(true);
        option.setCoorType("bd09ll");
        option.setIsNeedAddress(true);
        // The option passed to setLocOption comes from the application's locationService.
        option = ((BesafeApplication) getApplication()).locationService.getDefaultLocationClientOption();
        mLocClient.setLocOption(option);

    }



    public static class TrackUploadHandler extends Handler {

        /**
         * Weak, so a queued message does not keep the activity alive; get() returns the activity
         * for as long as it is still referenced elsewhere.
         */
        WeakReference<BaiduMapBaseActivity02> trackUpload;

        TrackUploadHandler(BaiduMapBaseActivity02 trackUploadFragment) {
            trackUpload = new WeakReference<BaiduMapBaseActivity02>(trackUploadFragment);
        }

        @Override
        public void handleMessage(Message msg) {
            BaiduMapBaseActivity02 tu = trackUpload.get();
            Log.e(TAG, msg.what + "  TrackUploadHandler");
            // 0, 10006, 10008 and 10009 mark the trace as started and start gathering; 10004 and 1
            // mark it as stopped; every other code only reaches the log.
            switch (msg.what) {
                case 0:
                case 10006:
                case 10008:
                case 10009:
                    Log.e(TAG, msg.what + "  TrackUploadHandler");
                    tu.isTraceStarted = true;
                    tu.mTrackCheckBox.setVisibility(View.VISIBLE);
                    tu.onTrackStarted();
                    break;
                case 10004:
                case 1:
                    tu.isTraceStarted = false;
                    tu.mTrackCheckBox.setVisibility(View.VISIBLE);
                    Log.e(TAG, "tu.isTraceStarted 变成false了" + "  " + tu.isTraceStarted);
                    break;

                default:
                    break;
            }


        }
    }

    /**
     * Runs queries off the UI thread; UI changes are sent back with runOnUiThread, and the loop
     * ends only when refresh becomes false.
     */
    public class RefreshThread extends Thread {

        // Written by the main thread and read by this one.
        protected volatile boolean refresh = true;

        @Override
        public void run() {
            // This worker thread gets its own Looper. Looper.loop is only reached after the
            // refresh loop ends, and the looper is told to quit first so the thread can end.
            Looper.prepare();
            while (refresh) {
                // While the trace is running, each pass re-queries history, which redraws the
                // track through onHistoryTrackCallback; otherwise it calls startTrace again, which
                // also starts MonitorService if its flag is clear.
                if (isTraceStarted) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            mTrackCheckBox.setClickable(true);
                            mTrackCheckBox.setFocusableInTouchMode(true);
                        }
                    });
                    queryHistoryTrack(1, "need_denoise=1,need_vacuate=1,need_mapmatch=0");
                } else {
                    Log.e(TAG, isTraceStarted + "  startTrace");
                    startTrace();
                }

                try {
                    // An interrupt ends this sleep early; the message is printed and the loop
                    // re-checks refresh right away.
                    Thread.sleep(gatherInterval * 1000);
                } catch (InterruptedException e) {
                    System.out.println("线程休眠失败");
                }

            }
            Looper.myLooper().quit();
            Looper.loop();
        }
    }

    public static class TrackHandler extends Handler {

        /**
         * Holds only a weak reference to the activity and handles no messages.
         */
        WeakReference<BaiduMapBaseActivity02> trackApp;

        TrackHandler(BaiduMapBaseActivity02 trackApplication) {
            trackApp = new WeakReference<BaiduMapBaseActivity02>(
                    trackApplication);
        }

        @Override
        public void handleMessage(Message msg) {

        }
    }

    static class RealTimeHandler extends Handler {

        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
        }

    }

    /**
     * Each run asks the application object for a current location, with replies going to
     * entityListener and trackListener, then schedules itself again interval seconds later.
     */
    class RealTimeLocRunnable implements Runnable {

        private int interval = 0;

        public RealTimeLocRunnable(int interval) {
            this.interval = interval;
        }

        @Override
        public void run() {
            if (isRealTimeRunning) {
                trackApp.getCurrentLocation(entityListener, trackListener);
                realTimeHandler.postDelayed(this, interval * 1000);
            }
        }
    }



    /**
     * Gathering follows a started service; its result arrives in onStartGatherCallback.
     */
    public void onTrackStarted() {
        mTraceClient.startGather(traceListener);
    }

    /**
     * Called after a successful stop; its result arrives in onStopGatherCallback.
     */
    public void onTrackStop() {
        mTraceClient.stopGather(traceListener);
    }

    @Override
    public void showLoading(String text) {

    }

    /**
     * Empty here, so the closeLoading calls in the trace callbacks have an effect only in a
     * subclass that overrides it.
     */
    @Override
    public void closeLoading() {

    }

    public void showHint(String text) {
        // Builds a fresh classic-confirm dialog with the hint title on every call.
        final DialogManager mgr = new DialogManager(BaiduMapBaseActivity02.this);
        mgr.setTitle(R.string.hint);
        mgr.setContent(text);
        mgr.setStyle(DialogManager.Style.CLASSIC_CONFIRM);
        // The dialog is closed by its right button.
        mgr.setRightListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mgr.dismiss();
            }
        });
        mgr.show();
    }

    /**
     * Empty hook; a subclass receives the TRACE_STATUS_* values through it.
     */
    public void updateTraceStatus(int traceStatus){

    }
}
