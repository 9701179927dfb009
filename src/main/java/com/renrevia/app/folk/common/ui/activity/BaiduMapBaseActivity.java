/*
 * Hosts a map screen that shows the device's position, a live track and a processed history track,
 * and drives the trace service's start, stop and gather lifecycle. initBaiduMaps wires the map,
 * geocoder and location client, then init creates the trace client and its listeners; subclasses
 * must call it before resuming. Trace, track and entity callbacks feed results into
 * TrackUploadHandler, showRealtimeTrack and showHistoryTrack, which update isTraceStarted and
 * redraw overlays. A RefreshThread polls every gatherInterval seconds, retrying startTrace until
 * the service reports started and then re-querying history. Start and gather flags are shared with
 * the application object and its preferences.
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
 * Base activity that subclasses extend. Most fields stay null until initBaiduMaps runs, so
 * lifecycle and listener code assumes that call has happened.
 */
@EActivity
public class BaiduMapBaseActivity extends BaseActivity implements OnGetGeoCoderResultListener {
	private static final String TAG = BaiduMapBaseActivity.class.getSimpleName();
	/**
	 * Static, so it is shared by every instance: onResume sets it true and onPause sets it false.
	 * Live points are still collected while it is false but are not drawn.
	 */
	public static boolean isInUploadFragment = true;
	/**
	 * 轨迹应用入口类
	 */
	private BesafeApplication trackApp = null;
	/**
	 * View工具
	 */
	private ViewUtil viewUtil = null;

	/**
	 * 开启服务按钮
	 */
	private Button traceBtn = null;

	/**
	 * 开启采集按钮
	 */
	private Button gatherBtn = null;


	/**
	 * 通知
	 */
	private NotificationManager notificationManager = null;

	/**
	 * 电源管理
	 */
	private PowerManager powerManager = null;

	/**
	 * 电源锁
	 */
	protected PowerManager.WakeLock wakeLock = null;

	/**
	 * Track广播接收器
	 */
	protected TrackReceiver trackReceiver = null;

	
	/**
	 * 地图工具
	 */
	private MapUtil mapUtil = null;

	/**
	 * 轨迹服务监听器
	 */
	private OnTraceListener traceListener = null;

	/**
	 * 轨迹监听器(用于接收纠偏后实时位置回调)
	 */
	private OnTrackListener trackListener = null;

	/**
	 * Entity监听器(用于接收实时定位回调)
	 */
	private OnEntityListener entityListener = null;
	/**
	 * 实时定位任务
	 */
	private RealTimeHandler realTimeHandler = new RealTimeHandler();
	/**
	 * Holds the last runnable posted by startRealTimeLoc so that stopRealTimeLoc can remove it
	 * from realTimeHandler.
	 */
	private RealTimeLocRunnable realTimeLocRunnable = null;
	
	/**
	 * Checked by RealTimeLocRunnable before each pass. Once false, a runnable already running does
	 * not post itself again.
	 */
	private boolean isRealTimeRunning = true;

	private int notifyId = 0;

	

	/**
	 * 打包周期
	 */
	public int packInterval = 30;
	
	public MapView mMapView = null;
	/**
	 * Registered with mLocClient in showMapWithLocationClient. Each new fix is delivered to
	 * MyLocationListener.onReceiveLocation.
	 */
	public MyLocationListener myListener = new MyLocationListener();
	public BDLocation lastLocation = null;
	/**
	 * Read from preferences in initBaiduMaps before init builds the Trace. Every entity and
	 * history query filters on this name.
	 */
	public String entityName = "";

	/**
	 * 航迹样式
	 */
	public int traceType = 2;

	/**
	 * 界面消息
	 */
	public TrackHandler mHandler = null;

	/**
	 * 采集周期
	 */
	public int gatherInterval = 5;

    public GeoCoder geocoder;
	public LocationClient mLocClient;
	public ProgressDialog progressDialog;
	public Overlay overlay = null;

	public boolean isRegister = false;

	public BitmapDescriptor realtimeBitmap;
	public OverlayOptions overlayOptions;
	public Overlay endOverlay,polylineOverlay,startOverlay;
	public Overlay newPollineOverlay;
	/**
	 * Live track points in map coordinates. Both showRealtimeTrack overloads append to it, and
	 * nothing here removes points, so the drawn live line keeps growing.
	 */
	public List<LatLng> pointList = new ArrayList<>();
	public Intent serviceIntent = null;
	public TrackUploadHandler mTulHandler = null;
	/**
	 * Set true by TrackUploadHandler and the 10006 start branch, and false on stop. RefreshThread
	 * reads it to choose between querying history and calling startTrace again.
	 */
	public boolean isTraceStarted = false;
	public RefreshThread refreshThread = null;
	public PowerManager pm = null;
	public BitmapDescriptor bmStart;
	public BitmapDescriptor bmEnd;
	public MyLocationConfiguration.LocationMode mCurrentMode;
	public MarkerOptions startMarker = null;
	public MarkerOptions endMarker = null;
	public PolylineOptions polyline = null;
	public MarkerOptions markerOptions = null;
	public MapStatusUpdate msUpdate = null;

	/*轨迹服务端以及其他类*/
	public Trace trace = null;

	public LBSTraceClient mTraceClient = null;

	/**
	 * Epoch seconds. Zero means unset, and queryHistoryTrack then fills it once. endTime is
	 * refreshed on every query.
	 */
	public long startTime = 0;
	public long endTime = 0;

	public LatLng myLatLng;
	public BaiduMap mBaiduMap;
	/**
	 * Updated at the end of every map gesture, so later recentering in drawRealtimePoint and
	 * MyLocationListener keeps the user's chosen zoom.
	 */
	private float mZoom = 19;
	public CheckBox mTrackCheckBox;
	/**
	 * Status values passed to updateTraceStatus, which is a no-op here and can be overridden by
	 * subclasses.
	 */
	protected static final int TRACE_STATUS_STOP = 0;
	protected static final int TRACE_STATUS_RUNNING = 1;
	protected static final int TRACE_STATUS_PAUSE = 2;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	/**
	 * Must run after the subclass sets its content view, because it looks up R.id.cb_guiji and
	 * R.id.bmapView. It is also the only path to init(), so the trace client and listeners exist
	 * only after this call.
	 */
	public void initBaiduMaps(){
		trackApp = (BesafeApplication) getApplication();

		mTrackCheckBox = (CheckBox) findViewById(R.id.cb_guiji);
		mMapView = (MapView) findViewById(R.id.bmapView);
		// 不显示缩放控件
		mMapView.showZoomControls(false);
		entityName = myPrefs.thirdParty().get();
		mCurrentMode = MyLocationConfiguration.LocationMode.NORMAL;
		mBaiduMap = mMapView.getMap();
		// The first location fix in MyLocationListener switches the map to MAP_TYPE_NORMAL.
		mBaiduMap.setMapType(3);
		// 设置地图 放大的级别
		MapStatusUpdate msu = MapStatusUpdateFactory.zoomTo(mZoom);
		mBaiduMap.setMapStatus(msu);
		mMapView.setLongClickable(true);

		//设置Geocoder
		geocoder = GeoCoder.newInstance();
		geocoder.setOnGetGeoCodeResultListener(this);

		mBaiduMap.setMyLocationConfigeration(new MyLocationConfiguration(mCurrentMode, true, null));

		// 隐藏百度地图的logo或缩放控件
		View child = mMapView.getChildAt(1);
		if (child != null && (child instanceof ImageView || child instanceof ZoomControls)) {
			child.setVisibility(View.INVISIBLE);
		}

		// Shows the blocking progress dialog and builds mLocClient. The client itself is started
		// in onResume.
		showMapWithLocationClient();
		IntentFilter iFilter;
		iFilter = new IntentFilter();
		iFilter.addAction("permission check error");
		iFilter.addAction("network error");
		// Only the finish callback does anything: it stores the final zoom into mZoom.
		mBaiduMap.setOnMapStatusChangeListener(new BaiduMap.OnMapStatusChangeListener() {
			/**
			 * 地图状态改变开始时调用。
			 * @param status 地图状态改变开始时的地图状态
			 */
			@Override
			public void onMapStatusChangeStart(MapStatus status){

			}
			/**
			 * 地图状态改变开始时调用。
			 * @param status 地图状态改变开始时的地图状态
			 * @param reason 状态改变的原因
			 */
			@Override
			public void onMapStatusChangeStart(MapStatus status, int reason){

			}
			/**
			 * 地图状态变化中
			 * @param status 当前地图状态
			 */
			@Override
			public void onMapStatusChange(MapStatus status){

			}
			/**
			 * 地图状态改变结束
			 * @param status 地图状态改变结束后的地图状态
			 */
			@Override
			public void onMapStatusChangeFinish(MapStatus status){
				mZoom = status.zoom;
			}
		});
		// Runs last because init builds the Trace from entityName and MapUtil from mMapView, both
		// assigned above.
		init();
	}



	/**
	 * 初始化
	 */
	private void init() {
		viewUtil = new ViewUtil();
		mapUtil = MapUtil.getInstance();
		mapUtil.init(mMapView);
		mapUtil.setCenter(trackApp);
		powerManager = (PowerManager) trackApp.getSystemService(Context.POWER_SERVICE);
		mTraceClient = new LBSTraceClient(getApplicationContext());
		// The Trace is built once here. Every start and stop call reuses this object and
		// traceListener.
		trace = new Trace(Global.serviceId, entityName, true);

		mTraceClient.setLocationMode(LocationMode.High_Accuracy);

		mTulHandler = new TrackUploadHandler(BaiduMapBaseActivity.this);
		mHandler = new TrackHandler(this);

		// Must come before any startTrace, because both startTrace and onTrackStarted pass
		// traceListener, which is created here.
		initListener();
		initOnTrackListener();
		setInterval();
		setRequestType();
	}
	
	/**
	 * Posts the runnable at once, and the runnable then re-posts itself every interval seconds.
	 * For example, interval 5 gives a delay of 5 * 1000 = 5000 ms between calls to
	 * getCurrentLocation.
	 */
	public void startRealTimeLoc(int interval) {
		// 开启实时定位任务
		isRealTimeRunning = true;
		realTimeLocRunnable = new RealTimeLocRunnable(interval);
		realTimeHandler.post(realTimeLocRunnable);
	}
	
	/**
	 * Clearing the flag stops a pass that is already running from re-posting, and removeCallbacks
	 * drops the pending one. Both are needed to stop the chain.
	 */
	public void stopRealTimeLoc() {
		// 停止实时定位服务
		isRealTimeRunning = false;
		if (realTimeHandler != null && realTimeLocRunnable != null) {
			realTimeHandler.removeCallbacks(realTimeLocRunnable);
		}
		trackApp.mClient.stopRealTimeLoc();
	}

	/**
	 * 初始化监听器
	 */
	public void initListener() {
		// traceListener is rebuilt on every call, but entityListener is created only once and then
		// kept.
		initTraceListener();// 轨迹服务请求监听器
		if (entityListener == null) {
			initOnEntityListener();// Entity监听器
		}
	}

	/**
	 * 初始化轨迹服务监听器
	 */
	public void initTraceListener() {
		// 初始化轨迹服务监听器
		traceListener = new OnTraceListener() {
			// 绑定服务回调接口
			@Override
			public void onBindServiceCallback(int errorNo, String message) {
				Log.e(TAG, "onBindServiceCallback#errorNo:" + errorNo + ", message:" + message);
			}

			// 开启服务回调接口
			@Override
			public void onStartTraceCallback(int errorNo, String message) {
				// Codes 0 and every code from 10003 upward mark the trace as started and persist
				// is_trace_started. For example, 10003 both registers the receiver and shows the
				// failure hint below, while 10001 is below 10003, so it only shows a toast and
				// calls startTrace again.
				closeLoading();
				Log.e(TAG, "onStartTraceCallback#errorNo:" + errorNo + ", message:" + message);
				if (0 == errorNo || 10003 <= errorNo) {
					trackApp.isTraceStarted = true;
					SharedPreferences.Editor editor = trackApp.trackConf.edit();
					editor.putBoolean("is_trace_started", true);
					editor.apply();
					registerReceiver();
					mTrackCheckBox.setVisibility(View.VISIBLE);
				}
				if (0 == errorNo) {
					queryHistoryTrack(1,"need_denoise=1,need_vacuate=1,need_mapmatch=0");
				} else if (10000 == errorNo) {
					showHint(getResources()
							.getString(R.string.track_open_fail_by_network));
					updateTraceStatus(TRACE_STATUS_STOP);
				} else if (10001 == errorNo) {
					mTrackCheckBox.setClickable(true);
					MyToastUtils.showToast(getResources()
							.getString(R.string.open_failed_and_reopen));
					startTrace();
				} else if (10002 == errorNo) {
					showHint(getResources()
							.getString(R.string.track_open_fail_by_network));
					updateTraceStatus(TRACE_STATUS_STOP);
				} else if (10003 == errorNo) {
					showHint(getResources()
							.getString(R.string.track_open_fail_by_network));
					updateTraceStatus(TRACE_STATUS_STOP);


				} else if (10004 == errorNo) {
					showHint(getResources()
							.getString(R.string.track_open_fail_by_network));
					updateTraceStatus(TRACE_STATUS_STOP);
				} else if (10005 == errorNo) {

				} else if (10006 == errorNo) {
					MyToastUtils.showToast(getResources()
							.getString(R.string.service_has_bean_opened));
					isTraceStarted = true;//服务已开启，修改服务开启状态
					onTrackStarted();
					queryHistoryTrack(1,"need_denoise=1,need_vacuate=1,need_mapmatch=0");

				}
				// Every start result is forwarded with errorNo as msg.what. TrackUploadHandler
				// then also treats 0 and 10006 as started and calls onTrackStarted.
				mTulHandler.obtainMessage(
						errorNo,
						"开启轨迹服务回调接口消息 [消息编码 : " + errorNo + "，消息内容 : "
								+ message + "]").sendToTarget();
			}

			// 停止服务回调接口
			@Override
			public void onStopTraceCallback(int errorNo, String message) {
				Log.e(TAG, "onStopTraceCallback#errorNo:" + errorNo + ", message:" + message);
				if (0 == errorNo) {
					closeLoading();
					MyToastUtils.showToast(getResources()
							.getString(R.string.stop_track_service_success));

					mTulHandler.obtainMessage(
							1,
							"停止轨迹服务成功").sendToTarget();
					mTrackCheckBox.setVisibility(View.VISIBLE);
					startRefreshThread(false);
					isTraceStarted = false;
					onTrackStop();
				} else {
					mTulHandler.obtainMessage(
							-1,
							"停止轨迹服务接口消息 [错误编码 : " + errorNo + "，消息内容 : " + message + "]").sendToTarget();
					startRefreshThread(false);
					switch (errorNo) {
						case 11000:/* 请求发送失败 */
							closeLoading();
							mTrackCheckBox.setVisibility(View.VISIBLE);
							MyToastUtils.showToast(getResources()
									.getString(R.string.stop_service_request_failed_to_send));
							break;

						case 11001:
							MyToastUtils.showToast(getResources()
									.getString(R.string.stop_service_failed_and_retry));
							break;

						// This code is treated as already stopped, so only the local flag is
						// cleared.
						case 11002:
							mTrackCheckBox.setVisibility(View.VISIBLE);
							isTraceStarted= false;
							break;

						case 11003:/* 轨迹服务正在停止，请稍后再试 */
							MyToastUtils.showToast(getResources()
									.getString(R.string.stopping_services));
							break;

						default:
							break;
					}
				}
			}

			// 开启采集回调接口
			@Override
			public void onStartGatherCallback(int errorNo, String message) {
				Log.e(TAG, "onStartGatherCallback#errorNo:" + errorNo + ", message:" + message);
				// Code 12003 is persisted as started just like success.
				if (0 == errorNo || 12003 == errorNo) {
					trackApp.isGatherStarted = true;
					SharedPreferences.Editor editor = trackApp.trackConf.edit();
					editor.putBoolean("is_gather_started", true);
					editor.apply();
				}
			}

			// 停止采集回调接口
			@Override
			public void onStopGatherCallback(int errorNo, String message) {
				Log.e(TAG, "onStopGatherCallback#errorNo:" + errorNo + ", message:" + message);
				// The key is removed rather than set to false, so a reader that defaults to false
				// sees gathering as stopped.
				if (0 == errorNo || 13003 == errorNo) {
					trackApp.isGatherStarted = false;
					SharedPreferences.Editor editor = trackApp.trackConf.edit();
					editor.remove("is_gather_started");
					editor.apply();
				}
			}

			// 推送消息回调接口
			@Override
			public void onPushCallback(byte messageType,
			                           PushMessage pushMessage) {
				Log.e(TAG, "onPushCallback#messageType:" + messageType + ", pushMessage:" + pushMessage);
				mTrackCheckBox.setVisibility(View.VISIBLE);
				Log.e(TAG, "onTracePushCallback  " + pushMessage.getMessage());
			}

			// 初始化bos服务回调接口
			@Override
			public void onInitBOSCallback(int errorNo, String message) {
				Log.e(TAG, "onInitBOSCallback#errorNo:" + errorNo + ", message:" + message);
			}

		};
	}

	/**
	 * 初始化轨迹监听器
	 */
	public void initOnTrackListener() {
		// 初始化轨迹监听器（该接口可访问轨迹服务的纠偏后实时位置、历史轨迹数据等）
		trackListener = new OnTrackListener() {

			// 纠偏后实时位置点回调接口
			@Override
			public void onLatestPointCallback(LatestPointResponse response) {
				// Skips a non-zero status, a null point, a zero coordinate or a failed conversion.
				// Only a valid point updates the shared CurrentLocation fields and moves the map.
				if (0 != response.getStatus()) {
					return;
				}
				LatestPoint point = response.getLatestPoint();
				if (null == point||CommonUtil.isZeroPoint(point.getLocation().getLatitude(),
						point.getLocation().getLongitude())) {
					return;
				}
				LatLng currentLatLng = MapUtil.convertTrace2Map(point.getLocation());
				if (null == currentLatLng) {
					return;
				}
				CurrentLocation.locTime = point.getLocTime();
				CurrentLocation.latitude = currentLatLng.latitude;
				CurrentLocation.longitude = currentLatLng.longitude;

				if (null != mapUtil) {
					mapUtil.updateStatus(currentLatLng, true);
				}
			}

			/**
			 * 历史轨迹回调接口
			 * @param historyTrackResponse
			 */
			@Override
			public void onHistoryTrackCallback(HistoryTrackResponse historyTrackResponse) {
				showHistoryTrack(historyTrackResponse);
			}
		};
	}

	/**
	 * 初始化Entity监听器
	 */
	public void initOnEntityListener() {
		// The list and real-time location callbacks both go to the matching showRealtimeTrack
		// overload. An add-entity result is sent as what=0, which TrackUploadHandler treats as
		// started.
		entityListener = new OnEntityListener() {
			// 添加entity回调接口
			@Override
			public void onAddEntityCallback(AddEntityResponse response) {
				mTulHandler.obtainMessage(
						0,
						"添加entity回调接口消息 : " + response.getMessage()).sendToTarget();
			}

			@Override
			public void onEntityListCallback(EntityListResponse response) {
				showRealtimeTrack(response);
			}

			@Override
			public void onReceiveLocation(TraceLocation location) {
				Log.e(TAG, "onReceiveLocation  ");
				showRealtimeTrack(location);
			}
		};
	}

	/**
	 * 注册Receiver
	 */
	protected void registerReceiver() {
		// The application-wide flag makes repeated calls register only once. The wake lock and
		// TrackReceiver are created lazily and then reused.
		if (!trackApp.isRegisterReceiver) {
			if(null == wakeLock) {
				wakeLock = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "track upload");
			}
			if (null == trackReceiver) {
				trackReceiver = new TrackReceiver(wakeLock);
			}
			IntentFilter filter = new IntentFilter();
			filter.addAction(Intent.ACTION_SCREEN_OFF);
			filter.addAction(Intent.ACTION_SCREEN_ON);
			filter.addAction(Intent.ACTION_USER_PRESENT);
			filter.addAction("com.baidu.trace.action.GPS_STATUS");
			trackApp.registerReceiver(trackReceiver, filter);
			trackApp.isRegisterReceiver = true;
		}
	}

	/**
	 * 注销Receiver
	 */
	protected void unregisterPowerReceiver() {
		// The flag is cleared even when trackReceiver is null, so a later registerReceiver call
		// will register again.
		if(trackApp.isRegisterReceiver){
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
		// Clearing the MonitorService flags lets the next startTrace start the monitor service
		// again.
		MonitorService.isCheck = false;
		MonitorService.isRunning = false;
		if(mTraceClient!=null)	mTraceClient.stopTrace(trace, traceListener);
		if (serviceIntent != null)	stopService(serviceIntent);
	}

	public void setInterval() {
		// With the defaults, points are gathered every 5 seconds and packed every 30 seconds. It
		// must be called again for changed values to reach the client.
		mTraceClient.setInterval(gatherInterval, packInterval);
	}

	public void setRequestType() {
		mTraceClient.setProtocolType(ProtocolType.HTTP);
	}

	/**
	 * 查询实时位置
	 *
	 */
	public void queryRealTimeLoc()
	{
		LocRequest locRequest = new LocRequest(Global.serviceId);
		mTraceClient.queryRealTimeLoc(locRequest, entityListener);
	}

	/**
	 * 刷新线程
	 *
	 */
	public class RefreshThread extends Thread {
		// Written by the main thread and read by this one.
		protected volatile boolean refresh = true;

		@Override
		public void run() {
			// Looper.prepare gives this worker thread its own looper so code that needs one can
			// run from inside the polling loop. Looper.loop() is reached only after refresh turns
			// false, and the looper is told to quit first so the thread can end.
			Looper.prepare();
			// Each pass either enables the checkbox on the UI thread and re-queries history, or
			// calls startTrace again. While the service has not reported started, a start is
			// retried every gatherInterval seconds.
			while (refresh) {
				if (isTraceStarted) {
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							mTrackCheckBox.setClickable(true);
							mTrackCheckBox.setFocusableInTouchMode(true);
						}
					});
					queryHistoryTrack(1,"need_denoise=1,need_vacuate=1,need_mapmatch=0");
				} else {
					Log.e(TAG, isTraceStarted + "  startTrace");
						startTrace();
				}

				try {
					// Sleeps 5 * 1000 = 5000 ms with the default interval. An interrupt from
					// startRefreshThread(false) cuts the sleep short, the catch only prints, and
					// the loop then sees refresh as false and exits.
					Thread.sleep(gatherInterval * 1000);
				} catch (InterruptedException e) {
					System.out.println("线程休眠失败");
				}
			}
			Looper.myLooper().quit();
			Looper.loop();
		}
	}

	/**
	 * A Thread cannot be started twice. So stopping also drops the reference, and the next true
	 * call builds a new thread.
	 */
	public void startRefreshThread(boolean isStart) {
		if (null == refreshThread) {
			refreshThread = new RefreshThread();
		}
		refreshThread.refresh = isStart;
		if (isStart) {
			if (!refreshThread.isAlive()) {
				refreshThread.start();
			}
		} else {
			// Setting refresh false above, rather than this interrupt, is what ends the loop. The
			// interrupt only wakes the thread from its sleep early.
			refreshThread.interrupt();
			refreshThread = null;
		}
	}

	/**
	 * Holds the activity weakly so that queued messages do not keep it alive. handleMessage is
	 * empty.
	 */
	public static class TrackHandler extends Handler {
		WeakReference<BaiduMapBaseActivity> trackApp;

		TrackHandler(BaiduMapBaseActivity trackApplication) {
			trackApp = new WeakReference<BaiduMapBaseActivity>(trackApplication);
		}



		@Override
		public void handleMessage(Message msg) {

		}
	}

	/**
	 * 开启服务
	 */
	public void startTrace() {
		Log.e(TAG, "startTrace ");
		myPrefs.startTime().put(startTime + "q  ");

		// The result arrives asynchronously in onStartTraceCallback.
		mTraceClient.startTrace(trace, traceListener);

		// MonitorService is started only while its running flag is false, so repeated retries from
		// RefreshThread do not start it again.
		if (!MonitorService.isRunning) {
			MonitorService.isCheck = true;
			MonitorService.isRunning = true;
			startMonitorService();
		}
	}

	public void startMonitorService() {
		// 开启监控服务
		serviceIntent = new Intent(this, MonitorService.class);
		startService(serviceIntent);
	}

	/**
	 * 展示实时轨迹
	 */
	public void showRealtimeTrack(TraceLocation location) {
		// Points are ignored unless a refresh thread exists and is polling.
		if (null == refreshThread || !refreshThread.refresh) {
			return;
		}
		double latitude = location.getLatitude();
		double longitude = location.getLongitude();
		// Coordinates within 0.000001 of zero on both axes count as no point. For example,
		// (0.0000005, 0.0) is reported to the handler as what=-1 and not drawn.
		if (Math.abs(latitude - 0.0) < 0.000001 && Math.abs(longitude - 0.0) < 0.000001) {
			mTulHandler.obtainMessage(-1, "当前查询无轨迹点").sendToTarget();
			return;
		}
		LatLng latLng = new LatLng(latitude, longitude);
		// Only wgs84 points go through the GPS converter into map coordinates. Other coordinate
		// types are used as received.
		if (CoordType.wgs84 == location.getCoordType()) {
			LatLng sourceLatLng = latLng;
			CoordinateConverter converter = new CoordinateConverter();
			converter.from(CoordinateConverter.CoordType.GPS);
			converter.coord(sourceLatLng);
			latLng = converter.convert();
		}
		pointList.add(latLng);
		if(isInUploadFragment) drawRealtimePoint(latLng);
	}

	private void showRealtimeTrack(EntityListResponse response) {
		if (null == refreshThread || !refreshThread.refresh) {
			return;
		}
		List<EntityInfo> entityInfos = null;
		if (null != response) {
			entityInfos = response.getEntities();
		}
		// Only the first entity's latest location is used. An empty or null list leaves the map
		// unchanged.
		if (null != entityInfos && entityInfos.size() > 0) {
			LatestLocation latestLocation = entityInfos.get(0).getLatestLocation();
			double latitude = latestLocation.getLocation().latitude;
			double longitude = latestLocation.getLocation().longitude;
			if (Math.abs(latitude - 0.0) < 0.000001 && Math.abs(longitude - 0.0) < 0.000001) {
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
			if(isInUploadFragment)		drawRealtimePoint(currentLatLng);
		}
	}

	/**
	 * 绘制实时点
	 *
	 * @param point
	 */
	public void drawRealtimePoint(LatLng point) {

		// The previous live marker is removed so that only one current-position marker shows.
		if (null != overlay) {
			overlay.remove();
		}
		MapStatus mMapStatus = new MapStatus.Builder().target(point)
				.zoom(mZoom).build();

		msUpdate = MapStatusUpdateFactory.newMapStatus(mMapStatus);
		if (null == realtimeBitmap) {
			realtimeBitmap = BitmapDescriptorFactory
					.fromResource(R.drawable.icon_geo);
		}
		overlayOptions = new MarkerOptions().position(point)
				.icon(realtimeBitmap).zIndex(9).draggable(true);
		// The live line is rebuilt only for 2 to 10000 points. With 1 point or more than 10000
		// points, polyline keeps whatever it last held, which may be a history line.
		if (pointList.size() >= 2 && pointList.size() <= 10000) {
			// 添加路线（轨迹）
			polyline = new PolylineOptions().width(10)
					.color(Color.RED).points(pointList);
		}
		addMarker();
	}

	/**
	 * Applies the camera first, then the line, then the marker. The marker overlay is saved so
	 * that the next drawRealtimePoint can remove it.
	 */
	public void addMarker() {
		/**
		 * 刷新地图状态
		 */
		if (null != msUpdate) {
			mBaiduMap.setMapStatus(msUpdate);
		}
		/**
		 * 添加路线（轨迹）
		 */
		if (null != polyline) {
			mBaiduMap.addOverlay(polyline);
		}
		/**
		 * 添加实时点
		 */
		if (null != overlayOptions) {
			overlay = mBaiduMap.addOverlay(overlayOptions);
		}
	}

	/**
	 * 显示加载百度地图
	 */
	public void showMapWithLocationClient() {
		// Cancelling the dialog finishes the activity. The first non-null location fix dismisses
		// it.
		String str1 = getResources().getString(R.string.Making_sure_your_location);

		progressDialog = new ProgressDialog(this);
		progressDialog.setCanceledOnTouchOutside(false);
		progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		progressDialog.setMessage(str1);
		progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				if (progressDialog.isShowing()) {
					progressDialog.dismiss();
				}
				Log.d("map", "cancel retrieve location");
				finish(); // 结束该Activity
			}
		});
		progressDialog.show();// 显示progressDialog

		mLocClient = new LocationClient(getApplicationContext()); // 声明LocationClient类
		mLocClient.registerLocationListener(myListener); // 注册监听函数
		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(true);
		option.setCoorType("bd09ll"); // 设置坐标类型
		option.setIsNeedAddress(true);
		option = ((BesafeApplication) getApplication()).locationService.getDefaultLocationClientOption();
		mLocClient.setLocOption(option);

	}

	// 接收到位置信息
	public void onReceiveLocationToChildren() {

	}

	@Override
	protected void onResume() {
		// The location client starts on every resume and stops in onPause. Refresh polling resumes
		// only when the trace is started and isRegister is true.
		if (mMapView != null)	mMapView.onResume();
		if (mLocClient != null) {
			mLocClient.start();
			if(isTraceStarted)Log.e(TAG,"basebaidumap onresume");
			mLocClient.requestLocation();
		}
		if (isTraceStarted&& isRegister) {
			startRefreshThread(true);
			}
		super.onResume();
		mTrackCheckBox.setVisibility(View.VISIBLE);
		isInUploadFragment = true;
	}

	@Override
	protected void onPause() {
		if (mMapView != null) {
			mMapView.onPause();
		}
		if (mLocClient != null) {
			mLocClient.stop();
		}
		super.onPause();
		// Only lastLocation is cleared here. myLatLng is kept, so a first fix after resume at the
		// same coordinates is ignored by MyLocationListener.
		lastLocation = null;isInUploadFragment = false;

	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		// Polling is stopped first, and its pass waited for, so the thread stops calling the trace
		// client before it is released below.
		RefreshThread running = refreshThread;
		startRefreshThread(false);
		if (running != null) {
			try {
				running.join();
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
		}

		// Each SDK object is released and nulled after the refresh thread has finished above.
		if (mLocClient != null) {
			mLocClient.stop();
			mLocClient = null;
		}
		if (geocoder != null) {
			geocoder.destroy(); // 释放地理编码检索实例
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
		// Clearing these flags lets a later startTrace start MonitorService again.
		MonitorService.isCheck = false;
		MonitorService.isRunning = false;
		if (isTraceStarted) mTraceClient.stopTrace(trace, traceListener);
		if(serviceIntent != null)	stopService(serviceIntent);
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
		// A null or failed result shows a toast. On success, the first POI is only logged.
		if (reverseGeoCodeResult == null || reverseGeoCodeResult.error != SearchResult.ERRORNO.NO_ERROR) {
			Toast.makeText(BaiduMapBaseActivity.this, getResources().getString(R.string.get_location_failed), Toast.LENGTH_SHORT).show();
		} else if ((reverseGeoCodeResult.getPoiList() != null) && (reverseGeoCodeResult.getPoiList().size() > 0)) {
			Log.e(TAG, "location " + reverseGeoCodeResult.getPoiList().get(0).address + "  " + reverseGeoCodeResult.getPoiList().get(0).name + "  " + reverseGeoCodeResult.getPoiList().get(0).location);
		}
	}

	public class MyLocationListener implements BDLocationListener {
		@Override
		public void onReceiveLocation(BDLocation location) {
			// Null fixes are ignored.
			if (location != null) {


				if (null != progressDialog) {
					progressDialog.dismiss();
				}
				// Only a fix whose latitude or longitude differs exactly from myLatLng is handled,
				// so repeated identical fixes do nothing.
				if (null == myLatLng || (myLatLng.latitude != location.getLatitude() || myLatLng.longitude != location .getLongitude())) {
					mBaiduMap.setMapType(BaiduMap.MAP_TYPE_NORMAL);
					lastLocation = location;
					LatLng llA = new LatLng(lastLocation.getLatitude(), lastLocation.getLongitude());
					latitude = lastLocation.getLatitude() + "";
					longitide = lastLocation.getLongitude() + "";
					myLatLng = llA;
					// While no trace is running, the start marker is moved to the fix and the
					// camera is centered at mZoom. Once a trace is running, the trace drawing
					// controls the map.
					if (!isTraceStarted) {
						OverlayOptions ooA = new MarkerOptions().position(myLatLng).icon(BitmapDescriptorFactory.fromResource(R.drawable.ic_loc_start))
								.zIndex(4).draggable(true);
						if (null != startOverlay) {
							startOverlay.remove();
						}
					    startOverlay = mBaiduMap.addOverlay(ooA);

						MapStatusUpdate u = MapStatusUpdateFactory.newLatLngZoom(myLatLng, mZoom);
						mBaiduMap.setMapStatus(u);
					}
					// The result arrives in onGetReverseGeoCodeResult, because this activity was
					// set as the geocoder's listener.
					geocoder.reverseGeoCode(new ReverseGeoCodeOption()
							.location(myLatLng));
					onReceiveLocationToChildren();
				}
			}
		}
	}

	public class BaiduSDKReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			String networkError = getResources().getString(R.string.Network_error);
			// Actions are matched as exact strings. The permission branch only reads the string
			// resource and shows nothing.
			if (action.equals("permission check error")) {
				getResources().getString(R.string.please_check);
			} else if (action.equals("network error")) {
				MyToastUtils.showToast(networkError);
			}
		}
	}

	/**
	 * No-op hook that receives one of the TRACE_STATUS_* values. onStartTraceCallback calls it
	 * with TRACE_STATUS_STOP on failure.
	 */
	public void updateTraceStatus(int id) {

	}



	public static class TrackUploadHandler extends Handler {
		WeakReference<BaiduMapBaseActivity> trackUpload;

		TrackUploadHandler(BaiduMapBaseActivity trackUploadFragment) {
			trackUpload = new WeakReference<BaiduMapBaseActivity>(trackUploadFragment);
		}

		@Override
		public void handleMessage(Message msg) {
			// Codes 0, 10006, 10008 and 10009 mark the trace started and start gathering. Codes 1
			// and 10004 mark it stopped. Code -1 and all other codes are only logged.
			BaiduMapBaseActivity tu = trackUpload.get();
			Log.e(TAG, msg.what + "  TrackUploadHandler");
			switch (msg.what) {
				case -1:
					break;
				case 0:
				case 10006:  /*服务已开启，返回值 10006*/
				case 10008:
				case 10009:
					Log.e(TAG, msg.what + "  TrackUploadHandler");

					tu.isTraceStarted = true; //***开启服务****
					tu.mTrackCheckBox.setVisibility(View.VISIBLE);
					tu.onTrackStarted();

					break;


				case 1:
				case 10004:
					tu.isTraceStarted = false; //***停止服务****
					tu.mTrackCheckBox.setVisibility(View.VISIBLE);
					Log.e(TAG, "tu.isTraceStarted 变成false了  " + tu.isTraceStarted);
					break;

				default:
					break;
			}
		}
	}

	protected boolean mNeedFinish = false;
	/**
	 * Filled by MyLocationListener with the string form of each new fix's coordinates.
	 */
	public String latitude = "";
	public String longitide = "";

	class RealTimeLocRunnable implements Runnable {
		private int interval = 0;
		public RealTimeLocRunnable(int interval) {
			this.interval = interval;
		}
		@Override
		public void run() {
			// Each pass requests the current location through the application, then schedules
			// itself again after interval seconds.
			if(isRealTimeRunning) {
				trackApp.getCurrentLocation(entityListener, trackListener);
				realTimeHandler.postDelayed(this, interval * 1000);
			}
		}
	}
	/**
	 * Created during field initialisation, so it uses the looper of the thread that constructs the
	 * activity.
	 */
	static class RealTimeHandler extends Handler {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
		}
	}

	/**
	 * 查询entity列表
	 */
	public void queryEntityList() {
		Log.e(TAG, "queryEntityList");
		// Epoch seconds minus packInterval. For example, at 1,000,000 s with packInterval 30 this
		// gives 999,970, so only entities active in the last 30 seconds match.
		int activeTime = (int) (System.currentTimeMillis() / 1000 - packInterval);
		int pageIndex = 1;
		int pageSize = 10;
		// entity标识列表
		List<String> entityNames = new ArrayList<String>();
		entityNames.add(entityName);

		FilterCondition filterCondition = new FilterCondition();
		filterCondition.setActiveTime(activeTime);
		filterCondition.setEntityNames(entityNames);

		EntityListRequest entityListRequest = new EntityListRequest();
		entityListRequest.setPageSize(pageSize);
		entityListRequest.setPageIndex(pageIndex);
		entityListRequest.setServiceId(Global.serviceId);
		entityListRequest.setCoordTypeOutput(CoordType.bd09ll);
		entityListRequest.setFilterCondition(filterCondition);
		// Requests only the first page of 10 results in bd09ll. The response goes to
		// onEntityListCallback and then to showRealtimeTrack.
		mTraceClient.queryEntityList(entityListRequest, entityListener);
	}

	/**
	 * 查询历史轨迹
	 */
	public void queryHistoryTrack(int processed,String processOption) {
		// 过去12小时时间
		if (0 == startTime) {
			// Set once to 12 hours earlier. For example, at 1,000,000 s the start becomes
			// 1,000,000 − 43,200 = 956,800. Because endTime moves forward on every call, the
			// queried window keeps growing.
			startTime =(int) (System.currentTimeMillis() / 1000 - 12 * 60 * 60);
		}
		// 当前时间
		endTime = (int) (System.currentTimeMillis() / 1000);

		int pageIndex = 1;
		// Only the first page is requested, so at most 5000 points come back per query.
		int pageSize = 5000;

		HistoryTrackRequest historyTrackRequest = new HistoryTrackRequest();
		historyTrackRequest.setEntityName(entityName);
		historyTrackRequest.setPageSize(pageSize);
		historyTrackRequest.setPageIndex(pageIndex);
		historyTrackRequest.setServiceId(Global.serviceId);
		historyTrackRequest.setStartTime(startTime);
		historyTrackRequest.setEndTime(endTime);
		historyTrackRequest.setProcessed(true);

		// 纠偏选项：轨迹点去噪
		ProcessOption option = new ProcessOption();
		option.setNeedDenoise(true);
		historyTrackRequest.setProcessOption(option);

		// The response goes to onHistoryTrackCallback and then to showHistoryTrack.
		mTraceClient.queryHistoryTrack(historyTrackRequest, trackListener);
	}

	public void showHistoryTrack(String historyTrack) {
		// Returns without drawing when parsing yields null or the status is non-zero. A null point
		// list draws an empty list, which drawHistoryTrack then ignores.
		HistoryTrackData historyTrackData = GsonService.parseJson(historyTrack, HistoryTrackData.class);
		if (null == historyTrackData) {
			return;
		}
		List<LatLng> latLngList = new ArrayList<LatLng>();
		if (historyTrackData.getStatus() != 0) {
			return;
		}
		if (historyTrackData.getListPoints() != null) {
			latLngList.addAll(historyTrackData.getListPoints());
		}

		LatLng destinationLatLng = new LatLng(historyTrackData.getStart_point().getLatitude(), historyTrackData.getStart_point().getLongitude());
		drawHistoryTrack(latLngList, historyTrackData.distance);
		Log.e(TAG, historyTrackData.distance + "juli");
	}

	/**
	 * 展示历史轨迹
	 *
	 * @param historyTrackResponse
	 */
	public void showHistoryTrack(HistoryTrackResponse historyTrackResponse) {
		if (null == historyTrackResponse) {
			return;
		}
		// Points are used as returned, with no coordinate conversion. A null point list draws
		// nothing.
		List<TrackPoint> trackPoints = historyTrackResponse.getTrackPoints();
		List<LatLng> points = new ArrayList<LatLng>();
		if (null != trackPoints) {
			for (TrackPoint trackPoint : trackPoints) {
				LatLng latLng = new LatLng(trackPoint.getLocation().getLatitude(), trackPoint.getLocation().getLongitude());
				points.add(latLng);
			}
			drawHistoryTrack(points, historyTrackResponse.getDistance());
		}
	}

	/**
	 * 绘制纠偏后轨迹
	 *
	 * @param points 纠偏后轨迹点集合
	 */
	public void drawHistoryTrack(List<LatLng> points, double distance) {
		// A single point is duplicated so that a two-point line can be built. An empty list then
		// returns below.
		if (points.size() == 1)
			points.add(points.get(0));//如果只有一个点，就加一个点
		if (null == points || points.size() == 0 || points.size() <= 1) {
			return;
		}
		LatLng llC = points.get(0);
		LatLng llD = points.get(points.size() - 1);
		// The bounds cover only the first and last points, so middle points may fall outside that
		// box.
		LatLngBounds bounds = new LatLngBounds.Builder()
				.include(llC)
				.include(llD)
				.build();
		msUpdate = MapStatusUpdateFactory.newLatLngBounds(bounds);

		// 添加路线（轨迹）
		if (null == startMarker) {
			// The marker options are created once and then only repositioned. startMarker sits on
			// the last point and endMarker on the first.
			startMarker = new MarkerOptions().position(
					points.get(points.size() - 1)).icon(bmStart).zIndex(9).draggable(
					true);
		}
		startMarker.position(points.get(points.size() - 1));
		if (null == endMarker) {
			endMarker = new MarkerOptions().position(
					points.get(0)).icon(bmEnd).zIndex(9).draggable(
					true);
		}
		endMarker.position(points.get(0));
		if (null == polyline) {
			polyline = new PolylineOptions().width(10)
					.color(Color.RED).points(points);
		}

		// Replaces the line's points on every call, so the history line always reflects the latest
		// query.
		polyline.points(points);

		markerOptions = new MarkerOptions();
		markerOptions.flat(true);
		markerOptions.anchor(0.5f, 0.5f);
		markerOptions.icon(BitmapDescriptorFactory
				.fromResource(R.drawable.icon_gcoding));
		markerOptions.position(points.get(points.size() - 1));
		addTraceHisMarker();
	}

	/**
	 * 重置数据
	 */
	public void resetMarker() {
		startMarker = null;
		endMarker = null;
		polyline = null;
	}

	/**
	 * 添加起终点图标和轨迹线
	 */
	public void addTraceHisMarker() {
		// Each previous overlay is removed before its replacement is added, so at most one start
		// marker, one end marker and one history line from this method stay on the map.
		if (null != startMarker) {
			if (null != startOverlay) {
				startOverlay.remove();
			}
			startOverlay = mBaiduMap.addOverlay(startMarker);
		}
		if (null != endMarker) {
			if (null != endOverlay) {
				endOverlay.remove();
			}
			endOverlay = mBaiduMap.addOverlay(endMarker);
		}
		if (null != polyline) {
			if (null != polylineOverlay) {
				polylineOverlay.remove();
			}
			newPollineOverlay = mBaiduMap.addOverlay(polyline);
			polylineOverlay = newPollineOverlay;
			newPollineOverlay = null;
		}
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		mTrackCheckBox.setVisibility(View.VISIBLE);


	}



	public void onTrackStarted() {
		// The gather result arrives in onStartGatherCallback, which persists is_gather_started.
		mTraceClient.startGather(traceListener);
	}

	public void onTrackStop() {
		// The result arrives in onStopGatherCallback, which removes the is_gather_started key.
		mTraceClient.stopGather(traceListener);
	}

	@Override
	public void showLoading(String loadingText) {

	}

	@Override
	public void closeLoading() {

	}

	public void showHint(String hint) {
		// Builds a fresh dialog on each call, with a single confirm button that only dismisses it.
		final DialogManager mgr = new DialogManager(BaiduMapBaseActivity.this);
		mgr.setTitle(R.string.hint);
		mgr.setContent(hint);
		mgr.setStyle(DialogManager.Style.CLASSIC_CONFIRM);
		mgr.setRightListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mgr.dismiss();
			}
		});
		mgr.show();
	}
}
