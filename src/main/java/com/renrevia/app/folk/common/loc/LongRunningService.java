/*
 * Repeats a location report on the main looper for as long as the service exists. onCreate
 * registers for EventBus events, shows the ongoing notification and schedules the first run. Each
 * run asks LocationReportManager to start and then re-posts itself. An interval change cancels the
 * pending run and schedules a new one with the current value. onDestroy cancels the pending run,
 * unregisters and removes the notification. The interval is read from the static
 * BesafeApplication.updateLocationTime on every run, so setting it to zero or below ends the
 * cycle.
 */
package com.renrevia.app.folk.common.loc;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.renrevia.app.folk.common.BesafeApplication;
import com.renrevia.app.folk.common.R;
import com.renrevia.app.folk.common.bean.eventBus.DataBeanLocationIntervalChanged;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Reports the user's position to the server again and again while bound: every
 * BesafeApplication.updateLocationTime milliseconds (the interval the server sets in its
 * gpsNotify answer) it asks LocationReportManager for one fix and upload. An ongoing
 * notification says that location is being shared; DataBeanLocationIntervalChanged tells it the interval changed.
 */
public class LongRunningService extends Service {

    private static final String TAG = LongRunningService.class.getSimpleName();
    private static final String CHANNEL_ID = "location_report";
    private static final int NOTIFICATION_ID = 0x10C;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final MyBinder binder = new MyBinder();

    /**
     * The interval is read again on each run, so a new value takes effect without a reschedule.
     * With 60000 ms, reports start at 60 s, 120 s and so on. A value of zero or below returns
     * without re-posting, which stops the chain until schedule() is called with a positive value.
     */
    private final Runnable report = new Runnable() {
        @Override
        public void run() {
            long interval = BesafeApplication.updateLocationTime;
            if (interval <= 0) {
                return;
            }
            // The report is started before the next run is posted, so each period begins after a
            // report has been requested.
            LocationReportManager.getInstance().start();
            handler.postDelayed(this, interval);
        }
    };

    public class MyBinder extends Binder {
        public LongRunningService getService() {
            return LongRunningService.this;
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // EventBus rejects registering the same subscriber twice, so registration is guarded.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        // The first report comes one interval after creation, not at once, because schedule()
        // posts with a delay.
        showNotification();
        schedule();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public void onDestroy() {
        // The pending run is removed first, so no report starts after the service is gone.
        handler.removeCallbacks(report);
        EventBus.getDefault().unregister(this);
        RemoveNotifycation();
        super.onDestroy();
    }

    /**
     * The server changed the report interval: restart the cycle with it.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onIntervalChanged(DataBeanLocationIntervalChanged event) {
        // The event is sticky, so registering in onCreate may deliver an old one at once. Removing
        // it keeps it from reaching the next instance. The extra schedule() call is harmless
        // because schedule() clears the pending run first.
        EventBus.getDefault().removeStickyEvent(event);
        Log.i(TAG, "report interval now " + BesafeApplication.updateLocationTime + " ms");
        schedule();
    }

    private void schedule() {
        // Clearing the pending run keeps a single chain alive; without it each interval change
        // would start another parallel chain.
        handler.removeCallbacks(report);
        long interval = BesafeApplication.updateLocationTime;
        if (interval > 0) {
            handler.postDelayed(report, interval);
        }
    }

    private void showNotification() {
        NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        if (manager == null) {
            return;
        }
        // Notification channels exist only from API 26 on. Creating a channel with an id that
        // already exists does not add a second one.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "位置上报", NotificationManager.IMPORTANCE_LOW));
        }
        Notification notification = new NotificationCompat.Builder(this, CHANNEL_ID)
                .setSmallIcon(R.mipmap.ic_launcher_round)
                .setContentTitle(getString(R.string.app_name))
                .setContentText("正在上报您的位置")
                .setOngoing(true)
                .build();
        // The fixed id is what RemoveNotifycation cancels, so both must use NOTIFICATION_ID.
        manager.notify(NOTIFICATION_ID, notification);
    }

    /**
     * Takes the "sharing location" notification away.
     */
    public void RemoveNotifycation() {
        NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        if (manager != null) {
            manager.cancel(NOTIFICATION_ID);
        }
    }
}
