/*
 * Started service that, while it holds a non-empty session id, gets a location fix from a shared
 * or locally created LocationService, posts it to the server and repeats every two minutes. The
 * location callbacks and the timer thread never call the location service themselves. Instead they
 * send what=1 messages with a status in arg1 to mHandler, which starts, stops or uploads on the
 * main thread the service was created on. A success stops the location service and unregisters the
 * listener, so each timer tick registers and starts it again. A server status of 1000 cancels the
 * timer, stops the service and sends the user to login, and onDestroy clears the session so later
 * ticks and uploads do nothing.
 */
package com.renrevia.app.folk.common.loc;

import android.Manifest;
import android.app.Application;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Criteria;
import android.location.GpsSatellite;
import android.location.GpsStatus;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.location.LocationProvider;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.text.TextUtils;
import android.util.Log;

import com.baidu.location.BDAbstractLocationListener;
import com.baidu.location.BDLocation;
import com.renrevia.app.folk.common.BesafeApplication;
import com.renrevia.app.folk.common.net.MyCallback;
import com.renrevia.app.folk.common.net.param.GpsNotifyParam;
import com.renrevia.app.folk.common.net.result.EmptyResult;
import com.renrevia.app.folk.common.net.result.rescue.GpsNotifyResult;
import com.renrevia.app.folk.common.ui.activity.LoginExActivity_;
import com.renrevia.app.folk.common.utils.ActivityCollector;
import com.renrevia.app.folk.common.utils.ContactUtil;
import com.renrevia.app.folk.common.utils.LogUtils;

import java.util.Iterator;
import java.util.Timer;
import java.util.TimerTask;

import retrofit2.Call;

/**
 * 实时定位后台上报的Service层
 */
public class LocReportService extends Service {

    private static final String TAG = LocReportService.class.getSimpleName();

    private LocationManager mLocationManager;

    private Context mContext;

    /**
     * Values carried in arg1 of what=1 messages to mHandler; handleMessage decides what each one
     * triggers.
     */
    private static final int STATUS_LOCATE_START = 0; //开始定位
    private static final int STATUS_LOCATE_SUCCESS = 1; //定位成功
    private static final int STATUS_LOCATE_FAIL = -1; //定位失败
    private static final int STATUS_LOCATING = 2; //正在定位

    /**
     * Baidu location client fed to mBDLocationListener; mBDLocation keeps its latest non-null fix,
     * which uploadLocationByBaidu reads.
     */
    private LocationService mLocationService;
    private BDLocation mBDLocation;
    /**
     * Set from the sessionId extra; while it is null or empty, timer ticks and uploads skip their
     * work.
     */
    private String mSessionId;
    private TimerTask mTimeTask;
    private Timer mTimer;
    /**
     * Checked by the timer task, which cancels the timer on a tick that finds it false; init sets
     * it true long before the first tick two minutes later.
     */
    private boolean mLocationStarted;

    /**
     * onCreate runs once per instance, so init sets up one Timer and one immediate location
     * request per instance.
     */
    @Override
    public void onCreate() {
        super.onCreate();
        init();
    }

    /**
     * Each start command may replace the session id. START_STICKY lets the system recreate the
     * service after it is killed, possibly with a null intent, in which case a fresh instance
     * keeps a null session and uploads nothing until it is started again with the extra.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null) {
            mSessionId = intent.getStringExtra("sessionId");
        }
        Log.e(TAG, "onStartCommand#mSessionId==>" + mSessionId);
        return Service.START_STICKY;
    }

    /**
     * Clearing the session makes any later timer tick or upload skip its work.
     */
    @Override
    public void onDestroy() {
        mSessionId = "";
        stopUpdateLocationThread();
        super.onDestroy();
    }


    /**
     * Returning null means the service cannot be bound and is used only through startService.
     */
    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * Uses the application's LocationService when the app is a BesafeApplication and otherwise
     * creates one, then requests a first fix at once rather than waiting for the timer.
     */
    private void init() {
        mContext = this;

        Application app = getApplication();
        if (app != null && app instanceof BesafeApplication) {
            BesafeApplication bapp = (BesafeApplication) app;
            mLocationService = bapp.locationService;
        }else {
            mLocationService = new LocationService(getApplicationContext());

        }

        mLocationService.registerListener(mBDLocationListener);
        mLocationService.start();

        // The timer runs on its own thread, so the task only posts a START message and leaves the
        // location calls to mHandler. A tick with an empty session does nothing, and a tick with
        // mLocationStarted false cancels the timer, making that run its last.
        mTimer = new Timer();
        mTimeTask = new TimerTask() {
            @Override
            public void run() {
                if (!TextUtils.isEmpty(mSessionId)) {
                    if (!mLocationStarted) {
                        mTimer.cancel();
                    } else {
                        Message msg = new Message();
                        msg.what = 1;
                        msg.arg1 = STATUS_LOCATE_START;
                        mHandler.sendMessage(msg);
                    }
                }
            }
        };
        // First tick two minutes after creation, then every two minutes; with the immediate start
        // above, fixes are requested at about 0, 2, 4 minutes and so on.
        long delay = 120 * 1000;//2min
        long period = 120 * 1000;//2min
        mTimer.schedule(mTimeTask, delay, period);

        mLocationStarted = true;
    }

    /**
     * 定位状态消息处理
     */
    private Handler mHandler = new Handler() {
        // A success stops and unregisters before uploading, so each fix gives one upload per
        // cycle; a failure only stops the client, leaving the listener registered until the next
        // START registers it again. LOCATING changes nothing.
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    switch (msg.arg1) {
                        case STATUS_LOCATE_START: //开始定位
                            mLocationService.registerListener(mBDLocationListener);
                            mLocationService.start();
                            break;
                        case STATUS_LOCATING: //定位中
                            break;
                        case STATUS_LOCATE_SUCCESS: //定位成功
                            mLocationService.stop();
                            mLocationService.unregisterListener(mBDLocationListener);
                            uploadLocationByBaidu();
                            break;
                        case STATUS_LOCATE_FAIL: //定位失败
                            mLocationService.stop();
                            break;
                    }
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Sends LOCATING, then SUCCESS or FAIL; mBDLocation is stored before the SUCCESS message so
     * the handler's upload reads this fix.
     */
    private BDAbstractLocationListener mBDLocationListener = new BDAbstractLocationListener() {
        @Override
        public void onReceiveLocation(BDLocation bdLocation) {
            Message msg = new Message();
            msg.what = 1;
            msg.arg1 = STATUS_LOCATING;
            mHandler.sendMessage(msg);
            //此处的BDLocation为定位结果信息类
            if (bdLocation == null) {
                msg = new Message();
                msg.what = 1;
                msg.arg1 = STATUS_LOCATE_FAIL;
                mHandler.sendMessage(msg);
            } else {
                mBDLocation = bdLocation;
                msg = new Message();
                msg.what = 1;
                msg.arg1 = STATUS_LOCATE_SUCCESS;
                mHandler.sendMessage(msg);

            }
        }
    };


    /**
     * Platform-location counterpart of mBDLocationListener, registered by startLocate; it keeps
     * its fix in mLocation and sends the same status messages, so its SUCCESS also stops the Baidu
     * client and calls uploadLocationByBaidu.
     */
    private LocationListener mLocationListener = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            Message msg = new Message();
            msg.what = 1;
            msg.arg1 = STATUS_LOCATING;
            mHandler.sendMessage(msg);
            if (location == null) {
                msg = new Message();
                msg.what = 1;
                msg.arg1 = STATUS_LOCATE_FAIL;
                mHandler.sendMessage(msg);
            } else {
                mLocation = location;
                msg = new Message();
                msg.what = 1;
                msg.arg1 = STATUS_LOCATE_SUCCESS;
                mHandler.sendMessage(msg);
            }
        }

        // Only logs the provider status; no message is sent, so status changes leave the upload
        // cycle alone.
        @Override
        public void onStatusChanged(String s, int i, Bundle bundle) {
            switch (i) {
                // GPS状态为可见时
                case LocationProvider.AVAILABLE:
                    Log.e(TAG, "当前GPS状态为可见状态");
                    break;
                // GPS状态为服务区外时
                case LocationProvider.OUT_OF_SERVICE:
                    Log.e(TAG, "当前GPS状态为服务区外状态");

                    break;
                // GPS状态为暂停服务时
                case LocationProvider.TEMPORARILY_UNAVAILABLE:
                    Log.e(TAG, "当前GPS状态为暂停服务状态");
                    break;
            }
        }

        @Override
        public void onProviderEnabled(String s) {

        }

        @Override
        public void onProviderDisabled(String s) {

        }
    };


    /**
     * Only clears the flag the timer task checks; neither the timer nor the location service is
     * stopped here.
     */
    private void stopUpdateLocationThread() {
        mLocationStarted = false;
    }

    /**
     * 初始化GPS手机定位
     */
    private void initGps() {
        // The status listener is added only with fine-location permission; without it no GPS
        // events arrive, so startLocate is never reached through mGpsListener.
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            //监听状态
            mLocationManager.addGpsStatusListener(mGpsListener);
        }
    }

    /**
     * GPS engine events: STARTED begins platform updates through startLocate, STOPPED removes
     * them, and the other events are only logged.
     */
    GpsStatus.Listener mGpsListener = new GpsStatus.Listener() {
        @Override
        public void onGpsStatusChanged(int event) {
            switch (event) {
                //第一次定位
                case GpsStatus.GPS_EVENT_FIRST_FIX:
                    Log.e(TAG, "onGpsStatusChanged#GpsStatus.GPS_EVENT_FIRST_FIX");
                    break;
                //卫星状态改变
                case GpsStatus.GPS_EVENT_SATELLITE_STATUS:
                    Log.e(TAG, "onGpsStatusChanged#GpsStatus.GPS_EVENT_SATELLITE_STATUS");
                    //获取当前状态
                    if (ActivityCompat.checkSelfPermission(mContext, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                        // Counts satellites by walking the Iterable, which offers no size; the
                        // count is only logged.
                        GpsStatus gpsStatus = mLocationManager.getGpsStatus(null);
                        //获取卫星颗数的默认最大值
                        gpsStatus.getMaxSatellites();
                        Iterator<GpsSatellite> iters = gpsStatus.getSatellites().iterator();
                        int count = 0;
                        while (iters.hasNext()) {
                            iters.next();
                            count++;
                        }
                        Log.e(TAG, "onGpsStatusChanged#statellites" + count);
                    }
                    break;
                //定位启动
                case GpsStatus.GPS_EVENT_STARTED:
                    Log.e(TAG, "onGpsStatusChanged#GpsStatus.GPS_EVENT_STARTED");
                    startLocate();
                    break;
                //定位结束
                case GpsStatus.GPS_EVENT_STOPPED:
                    Log.e(TAG, "onGpsStatusChanged#GpsStatus.GPS_EVENT_STOPPED");
                    stopLocate();
                    break;
            }
        }
    };

    private Location mLocation;

    /**
     * Runs on the handler thread after a success and does nothing without a session; it sends the
     * last stored Baidu fix and returns before the server replies.
     */
    public void uploadLocationByBaidu() {
        if (!TextUtils.isEmpty(mSessionId)) {
            String city = mBDLocation.getCity();
            String city_code = mBDLocation.getCityCode();
            String lat = String.valueOf(mBDLocation.getLatitude());
            String lon = String.valueOf(mBDLocation.getLongitude());

            GpsNotifyParam gpsNotifyParam = new GpsNotifyParam();
            gpsNotifyParam.setSessionId(mSessionId);
            gpsNotifyParam.setCity(city);
            gpsNotifyParam.setCityCode(city_code);
            gpsNotifyParam.setLatitude(lat);
            gpsNotifyParam.setLongitude(lon);

            LogUtils.e(">>>","LocReportService:上传的纬度为："+lat+"上传的经度为："+lon);

            // Enqueued, so the request runs asynchronously and its result arrives in the callback
            // below.
            Call<GpsNotifyResult> call = ContactUtil.userBiz.gpsNotify(gpsNotifyParam);
            MyCallback callback = new MyCallback<EmptyResult>(this, call) {
                @Override
                public void onSuccessRequest(EmptyResult result) {
                    // 1000 marks an expired session (success is 1). The service then stops its
                    // timer, stops itself and sends the user to the login screen.
                    if (null != result && result.getStatus() == 1000) {
                        // Cancelling the timer first stops further ticks; stopSelf then leads to
                        // onDestroy, which clears the session.
                        mTimer.cancel();
                        LocReportService.this.stopSelf();
                        doLogin();
                    }
                }

                // Failures are dropped without retry; the next timer tick produces a fresh fix and
                // upload.
                @Override
                public void onFailureRequest(Call<EmptyResult> call, Throwable t) {

                }

                @Override
                public void afterRequest() {

                }
            };
            callback.setBackground(true);
            call.enqueue(callback);
        }
    }

    /**
     * If a login activity is already open, finishes all the others; otherwise finishes everything
     * and starts LoginExActivity_, with FLAG_ACTIVITY_NEW_TASK because a Service context has no
     * task of its own.
     */
    private void doLogin() {
        if (ActivityCollector.containLoginActivity()) {
            ActivityCollector.finishAllNotContainLogin();
        } else {
            ActivityCollector.finishAll();
            LoginExActivity_.intent(this)
                    .flags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    .start();
        }
    }

    /**
     * Needs fine or coarse permission; asks the GPS provider for updates no more often than every
     * 10 seconds and 10 metres, delivered to mLocationListener.
     */
    private void startLocate() {
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                || ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            mLocationManager.getBestProvider(getCriteria(), true);
            mLocationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 10000, 10, mLocationListener);
        }
    }

    /**
     * Undoes startLocate; mGpsListener calls it when the GPS engine stops.
     */
    private void stopLocate() {
        mLocationManager.removeUpdates(mLocationListener);
    }


    /**
     * Only the getBestProvider call in startLocate uses these criteria.
     */
    private Criteria getCriteria() {
        Criteria criteria = new Criteria();
        // 设置定位精确度 Criteria.ACCURACY_COARSE比较粗略，Criteria.ACCURACY_FINE则比较精细
        criteria.setAccuracy(Criteria.ACCURACY_FINE);
        // 设置是否要求速度
        criteria.setSpeedRequired(false);
        // 设置是否允许运营商收费
        criteria.setCostAllowed(true);
        // 设置是否需要海拔信息
        criteria.setAltitudeRequired(true);
        // 设置对电源的需求
        criteria.setPowerRequirement(Criteria.POWER_LOW);
        return criteria;
    }
}
