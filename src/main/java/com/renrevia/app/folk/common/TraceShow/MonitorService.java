package com.renrevia.app.folk.common.TraceShow;

import android.app.Service;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.util.Log;

import com.baidu.trace.model.OnTraceListener;
import com.baidu.trace.model.PushMessage;
import com.renrevia.app.folk.common.BesafeApplication;

/**
 * Watches the track while a patrol runs: every CHECK_INTERVAL it checks that a track the user
 * started (flag is_trace_started in track_conf) is still running in the track client, and starts
 * it again if not. The screens set isCheck / isRunning; the service stops once isCheck is false.
 */
public class MonitorService extends Service {

    private static final String TAG = "MonitorService";
    /**
     * 15 s between checks; the first check runs one interval after start.
     */
    private static final long CHECK_INTERVAL = 15 * 1000;

    /** The service keeps checking while this is true. */
    public static volatile boolean isCheck = false;
    /** The service was started (set by the screens so it is started once). */
    public static volatile boolean isRunning = false;

    private final Handler handler = new Handler(Looper.getMainLooper());

    private final Runnable check = new Runnable() {
        @Override
        public void run() {
            // isCheck is read on every tick, so clearing it ends the loop. isRunning is reset so
            // the screens can start the service again.
            if (!isCheck) {
                isRunning = false;
                stopSelf();
                return;
            }
            restartTraceIfStopped();
            // Reposted only after a check completes, so ticks never overlap on the main thread.
            handler.postDelayed(this, CHECK_INTERVAL);
        }
    };

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A pending check is removed first, so repeated starts keep a single loop.
        handler.removeCallbacks(check);
        handler.postDelayed(check, CHECK_INTERVAL);
        // If the system kills the service it is recreated, and onStartCommand posts the check
        // again.
        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onDestroy() {
        handler.removeCallbacks(check);
        super.onDestroy();
    }

    private void restartTraceIfStopped() {
        final BesafeApplication app = (BesafeApplication) getApplication();
        SharedPreferences conf = app.trackConf;
        // Skips the tick while the application has not set these up; the loop keeps waiting.
        if (conf == null || app.mClient == null || app.mTrace == null) {
            return;
        }
        boolean wanted = conf.getBoolean("is_trace_started", false);
        // Restarts only when the saved flag says the user started a track and the application does
        // not mark it running.
        if (!wanted || app.isTraceStarted) {
            return;
        }
        Log.i(TAG, "track was started but is not running: starting it again");
        app.mClient.startTrace(app.mTrace, new OnTraceListener() {
            @Override
            public void onBindServiceCallback(int errorNo, String message) {
            }

            @Override
            public void onStartTraceCallback(int errorNo, String message) {
                // 0 is success; 10003 and above mean the track service is already running
                if (errorNo == 0 || errorNo >= 10003) {
                    // Marking it started stops later ticks from starting it again.
                    app.isTraceStarted = true;
                }
            }

            @Override
            public void onStopTraceCallback(int errorNo, String message) {
            }

            @Override
            public void onStartGatherCallback(int errorNo, String message) {
            }

            @Override
            public void onStopGatherCallback(int errorNo, String message) {
            }

            @Override
            public void onPushCallback(byte messageType, PushMessage message) {
            }

            @Override
            public void onInitBOSCallback(int errorNo, String message) {
            }
        });
    }
}
