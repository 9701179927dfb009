package com.renrevia.app.folk.common.loc;

import android.content.Context;

import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;

/**
 * The app's one location source (over the Baidu location client): screens and services
 * register listeners, start it, and get each fix the client reports until they stop it.
 */
public class LocationService {

    private final Object lock = new Object();
    private final LocationClient client;
    private LocationClientOption option;

    public LocationService(Context context) {
        synchronized (lock) {
            // The application context keeps the client from holding on to the screen that built
            // the service.
            client = new LocationClient(context.getApplicationContext());
            client.setLocOption(getDefaultLocationClientOption());
        }
    }

    public boolean registerListener(BDLocationListener listener) {
        if (listener == null) {
            return false;
        }
        client.registerLocationListener(listener);
        return true;
    }

    public void unregisterListener(BDLocationListener listener) {
        if (listener != null) {
            client.unRegisterLocationListener(listener);
        }
    }

    public LocationClientOption getOption() {
        return client.getLocOption();
    }

    /**
     * The options the app locates with: GPS on, Baidu coordinates (bd09ll) and the address.
     */
    public LocationClientOption getDefaultLocationClientOption() {
        // Built once and cached, so later calls return the same instance the client was given.
        if (option == null) {
            option = new LocationClientOption();
            option.setOpenGps(true);
            option.setCoorType("bd09ll");
            option.setIsNeedAddress(true);
        }
        return option;
    }

    /**
     * Starts the client, which reports a fix; started already (another screen started it), asks
     * for a fresh fix, so each screen that starts it gets one.
     */
    public void start() {
        synchronized (lock) {
            // A client that is already started gets a request for a new fix instead of a second
            // start.
            if (!client.isStarted()) {
                client.start();
            } else {
                client.requestLocation();
            }
        }
    }

    /**
     * Asks for one more fix while started.
     */
    public boolean requestLocation() {
        synchronized (lock) {
            // A stopped client is never asked. A result code of 0 is the only one counted as
            // accepted.
            return client.isStarted() && client.requestLocation() == 0;
        }
    }

    public boolean isStarted() {
        return client.isStarted();
    }

    public void stop() {
        synchronized (lock) {
            // Stopping a client that is not started is skipped, so calling stop twice does
            // nothing.
            if (client.isStarted()) {
                client.stop();
            }
        }
    }
}
