/*
 * Sends the device position to the server and lets the server's reply set the reporting interval.
 * The singleton is wired up by setApplication, setSessionId and setMyPrefs, and then init takes
 * the application's location service. start registers the listener; on a good fix it calls
 * updateLocation and stops the service again. updateLocation posts city and coordinates through
 * gpsNotify. The returned interval is written to BesafeApplication.updateLocationTime and decides
 * whether LongRunningService is bound or unbound, or told by a sticky event that the interval
 * changed. BesafeApplication.ServiceIsWork tracks the binding and is set from the connection
 * callbacks.
 */
package com.renrevia.app.folk.common.loc;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Environment;
import android.os.IBinder;
import android.text.TextUtils;
import android.util.Log;

import com.baidu.location.BDAbstractLocationListener;
import com.baidu.location.BDLocation;
import com.renrevia.app.folk.common.BesafeApplication;
import com.renrevia.app.folk.common.bean.eventBus.DataBeanLocationIntervalChanged;
import com.renrevia.app.folk.common.bean.rescue.GpsNotifyBean;
import com.renrevia.app.folk.common.net.MyCallback;
import com.renrevia.app.folk.common.net.param.GpsNotifyParam;
import com.renrevia.app.folk.common.net.result.rescue.GpsNotifyResult;
import com.renrevia.app.folk.common.prefs.LoginUserPrefs_;
import com.renrevia.app.folk.common.ui.activity.BaseActivity;
import com.renrevia.app.folk.common.utils.BaiduLocUtils;
import com.renrevia.app.folk.common.utils.ContactUtil;
import com.renrevia.app.folk.common.utils.DateUtils;
import com.renrevia.app.folk.common.utils.LogUtils;
import com.renrevia.app.folk.common.utils.Utils;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Date;

import org.greenrobot.eventbus.EventBus;

import retrofit2.Call;

public class LocationReportManager {

    private static final String TAG = LocationReportManager.class.getSimpleName();

    /**
     * Created eagerly when the class loads, so getInstance never returns null, but every setter
     * must still be called before init and start do anything.
     */
    private static LocationReportManager mInstance = new LocationReportManager();
    public LoginUserPrefs_ myPrefs;

    private LocationReportManager() {

    }

    public static LocationReportManager getInstance() {
        return mInstance;
    }

    private BesafeApplication mApplication;
    private BDLocation mBDLocation;
    private LocationService mLocationService;

    private String mSessionId;

    /**
     * Time in milliseconds of the last upload attempt; it starts at 0, so the first fix always
     * gives a positive interval.
     */
    private long mLastUpdateTime;

    public void setApplication(BesafeApplication application) {
        mApplication = application;
    }

    public void setSessionId(String sessionId) {
        mSessionId = sessionId;
    }

    public LoginUserPrefs_ getMyPrefs() {
        return myPrefs;
    }

    public void setMyPrefs(LoginUserPrefs_ myPrefs) {
        this.myPrefs = myPrefs;
    }

    /**
     * Must run after setApplication; otherwise mLocationService stays null and start and stop do
     * nothing.
     */
    public void init() {

        if (mApplication != null) {
            mLocationService = mApplication.locationService;
        }

    }

    public void start() {

        if (mLocationService != null) {
            mLocationService.registerListener(mBDLocationListener);
            mLocationService.start();
        }

    }

    public void stop() {

        if (mLocationService != null) {
            mLocationService.unregisterListener(mBDLocationListener);
            mLocationService.stop();
        }

    }

    /**
     * Only successful fixes are kept, so mBDLocation always holds the last good position.
     */
    private BDAbstractLocationListener mBDLocationListener = new BDAbstractLocationListener() {
        @Override
        public void onReceiveLocation(BDLocation bdLocation) {

            if (BaiduLocUtils.isLocSuccess(bdLocation)) {
                mBDLocation = bdLocation;

                // Current time minus the last upload time; for example, a last upload at 1000 ms
                // and now 61000 ms gives 60000, which passes the check below.
                long intervalTime = getIntervalTime(mLastUpdateTime, System.currentTimeMillis());
                if (intervalTime > 0) {
                    if (BaiduLocUtils.isLocSuccess(bdLocation)) {
                        updateLocation();
                    }

                    // Stopping after the upload makes each start call produce one report rather
                    // than a continuous stream of fixes.
                    stop();
                }
            }

        }

    };

    /**
     * 上传位置信息
     */
    public void updateLocation() {
        // Reads the session into a local copy, so a concurrent setSessionId cannot change it
        // between the check and the request.
        String sessionId = mSessionId;

        if (TextUtils.isEmpty(sessionId)) {
            return;
        }

        if (mBDLocation == null) {
            return;
        }

        if (BaseActivity.userBiz == null) {
            return;
        }

        // Stamped before the request is sent, so a failed request still counts as the last update
        // for the listener's interval check.
        mLastUpdateTime = System.currentTimeMillis();

        //格式化
        String city = mBDLocation.getCity();
        String cityCode = mBDLocation.getCityCode();
        String latitude = String.valueOf(mBDLocation.getLatitude());//纬度
        String longitude = String.valueOf(mBDLocation.getLongitude());//经度

        // A latitude of 1 or less is not cached in the prefs, but it is still uploaded below.
        if (mBDLocation.getLatitude() > 1) {
            if (myPrefs != null) {
                myPrefs.latitude().put(latitude);
                myPrefs.longitude().put(longitude);
            }
        }

        GpsNotifyParam params = new GpsNotifyParam();
        params.setSessionId(sessionId);
        params.setCity(city);
        params.setCityCode(cityCode);
        params.setLatitude(latitude);
        params.setLongitude(longitude);
        final String mes = "LocationReportManager:上传的纬度为：" +latitude+ "上传的经度为："+longitude;
        LogUtils.e(">>>", "LocationReportManager:上传的纬度为：" +latitude+ "上传的经度为："+longitude);
        final Date date = new Date();
        final long timestamp = date.getTime();

        final String content = mes + DateUtils.getDate(timestamp);
        // The position line is appended to the device log file only in test mode.
        if(Utils.getAppIsTestMode()){
            writeLog(content);
        }

        Call<GpsNotifyResult> call = ContactUtil.userBiz.gpsNotify(params);

        {
            if (params != null) {
                LogUtils.e(TAG, "updateLocation#params===>city=" + city + ", cityCode=" + cityCode
                        + ", latitude=" + latitude + ", longitude=" + longitude);
            }
        }

        // MyCallback receives this manager and the call; only the success path does anything here.
        call.enqueue(new MyCallback<GpsNotifyResult>(this, call) {
            @Override
            public void onSuccessRequest(GpsNotifyResult result) {
                if (result != null) {
                    GpsNotifyBean bean = result.getData();
                    if (bean != null) {

                        // The server gives the interval in seconds and it is kept in milliseconds;
                        // for example, 30 becomes 30000.
                        int second = bean.getLocPostInterval();

                        boolean isUpdate = false;
                        // Marks a change when the stored interval differs; for example, a stored
                        // 60000 against a new 30000 sets isUpdate.
                        if (!(BesafeApplication.updateLocationTime == second * 1000)) {
                            isUpdate = true;
                        }

                        BesafeApplication.updateLocationTime = second * 1000;
                        // A positive interval keeps background reporting alive, while zero or a
                        // negative value turns it off through the unbind below.
                        if (BesafeApplication.updateLocationTime > 0) {
                            if (BesafeApplication.ServiceIsWork) {//服务处于运行模式
                                if (isUpdate) {
                                    BesafeApplication.updateLocationTime = second * 1000;
                                    EventBus.getDefault().postSticky(new DataBeanLocationIntervalChanged());
                                }
                            } else {
                                // The service is not bound yet, so binding starts it with the new
                                // interval already stored.
                                bindLongRunningService();
                            }
                        } else {
                            unBindLongRunningService();
                        }
                    }
                }
            }

            @Override
            public void onFailureRequest(Call<GpsNotifyResult> call, Throwable t) {

            }

            @Override
            public void afterRequest() {

            }
        });
    }


    private long getIntervalTime(long lastTimeStamp, long curTimeStamp) {
        return curTimeStamp - lastTimeStamp;
    }

    public static final long INTERVAL_FIFTEEN_MINUTES = 15 * 60 * 1000;

    /**
     * The connection callbacks are the only code here that sets ServiceIsWork to true, and it
     * happens once the binder arrives.
     */
    private ServiceConnection conn = new ServiceConnection() {
        @Override
        public void onServiceDisconnected(ComponentName name) {
            Log.e(TAG, "onServiceDisconnected()");
            // Removes the service's notification before dropping the reference, so a later bind
            // starts clean.
            if (bindService != null) bindService.RemoveNotifycation();
            bindService = null;
            BesafeApplication.ServiceIsWork = false;

        }

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            Log.e(TAG, "onServiceConnected()");
            LongRunningService.MyBinder myBinder = (LongRunningService.MyBinder) service;
            bindService = myBinder.getService();
            BesafeApplication.ServiceIsWork = true;
        }
    };

    private LongRunningService bindService;

    /**
     * BIND_AUTO_CREATE creates LongRunningService if it is not running; ServiceIsWork changes only
     * when onServiceConnected runs.
     */
    public void bindLongRunningService() {
        Intent intent = new Intent(BesafeApplication.applicationContext, LongRunningService.class);
        BesafeApplication.applicationContext.bindService(intent, conn, Context.BIND_AUTO_CREATE);
    }

    /**
     * Skipped when no binding is recorded. Resetting the interval to 0 makes the next positive
     * interval from the server count as a change.
     */
    public void unBindLongRunningService() {
        if (BesafeApplication.ServiceIsWork) {
            Log.i(TAG, "unBindService() flag");
            BesafeApplication.applicationContext.unbindService(conn);
            BesafeApplication.updateLocationTime = 0;
            BesafeApplication.ServiceIsWork = false;
        }
    }


    /**
     * Each call adds one line to testLoc.txt in the external storage root. createSDFile makes sure
     * the file exists first, and an IOException is printed and not thrown.
     */
    private void writeLog(String content){
        FileHelper helper = new FileHelper(BesafeApplication.applicationContext);
        try {
            File file = helper.createSDFile("testLoc.txt");
            file.getAbsolutePath();
            helper.writeSDFile(content + '\n', "testLoc.txt");
        } catch (IOException e) {
            e.printStackTrace();
        }
    }


    /**
     * Builds paths by joining the external storage path and the file name with a double slash.
     */
    public class FileHelper {

        private Context context;

        private boolean hasSD = false;
        private String SDPATH = Environment.getExternalStorageDirectory().getAbsolutePath();

        private String FILESPATH;

        public FileHelper(Context c) {
            this.context = c;
            // Records whether external storage is mounted at the time the helper is built.
            hasSD = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
            SDPATH = Environment.getExternalStorageDirectory().getPath();
            FILESPATH = this.context.getFilesDir().getPath();
        }

        public File createSDFile(String fileName) throws IOException {
            File file = new File(SDPATH + "//" + fileName);
            if (!file.exists()) {
                file.createNewFile();
            }
            return file;
        }

        public boolean deleteSDFile(String fileName) {
            File file = new File(SDPATH + "//" + fileName);
            // Returns false when the file does not exist or is a directory; otherwise it returns
            // the result of the delete.
            if (file == null || !file.exists() || file.isDirectory())
                return false;
            return (file.delete());
        }

        public void writeSDFile(String content, String fileName) {
            try {
                File file = new File(SDPATH + "//" + fileName);
                // Opens the file in append mode, so each write adds to its end. The content is
                // written as UTF-8, and any exception is caught here and not passed on.
                FileOutputStream fileOutputStream = new FileOutputStream(file, true);
                BufferedOutputStream outputStream = new BufferedOutputStream(fileOutputStream);
                outputStream.write(content.getBytes("UTF-8"));
                outputStream.flush();
                outputStream.close();
            } catch (Exception e) {
            }


        }

    }

}
