/* Stand-in for the Baidu Location SDK (com.baidu.location, not served; the host has no GPS): reports the device position, taken from a setting, to its listeners when started and on requestLocation.
   Setting: system property folk.location = "lat,lng[,address]" (default 39.9042,116.4074,Beijing);
   folk.location.citycode = the Baidu city code (default 131, Beijing's, for the default position; else 0, unknown). */
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {
    private static final String DEFAULT_LOCATION = "39.9042,116.4074,Beijing";
    private static final String DEFAULT_CITY_CODE = "131";

    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    private final List<BDLocationListener> mListeners = new ArrayList<>();
    private LocationClientOption mOption = new LocationClientOption();
    private boolean mStarted;

    public LocationClient(Context context) {
    }

    public void registerLocationListener(BDLocationListener listener) {
        if (listener != null && !mListeners.contains(listener)) {
            mListeners.add(listener);
        }
    }

    public void unRegisterLocationListener(BDLocationListener listener) {
        mListeners.remove(listener);
    }

    public void setLocOption(LocationClientOption option) {
        if (option != null) {
            mOption = option;
        }
    }

    public LocationClientOption getLocOption() {
        return mOption;
    }

    public boolean isStarted() {
        return mStarted;
    }

    /** Starts and reports the position once. */
    public void start() {
        if (!mStarted) {
            mStarted = true;
            // Reports once; the Baidu SDK keeps reporting at the option's scan span when one is
            // set.
            report();
        }
    }

    public void stop() {
        mStarted = false;
    }

    /** Reports the position again: 0, or 1 when not started (nothing is reported). */
    public int requestLocation() {
        if (!mStarted) {
            return 1;
        }
        report();
        return 0;
    }

    private void report() {
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (!mStarted) {
                    return;
                }
                BDLocation location = currentLocation(mOption);
                for (BDLocationListener l : new ArrayList<>(mListeners)) {
                    l.onReceiveLocation(location);
                }
            }
        });
    }

    /** The position in the setting, read now. */
    private static BDLocation currentLocation(LocationClientOption option) {
        String setting = System.getProperty("folk.location");
        String cityCode = System.getProperty("folk.location.citycode",
                setting == null ? DEFAULT_CITY_CODE : "0");
        String[] parts = (setting == null ? DEFAULT_LOCATION : setting).split(",", 3);
        if (parts.length < 2) {
            throw new IllegalArgumentException("folk.location must be \"lat,lng[,address]\": " + setting);
        }
        double lat = Double.parseDouble(parts[0].trim());
        double lng = Double.parseDouble(parts[1].trim());
        String text = parts.length > 2 ? parts[2].trim() : "";
        // The address text also serves as the city name.
        return new BDLocation(lat, lng, option.getCoorType(), new Address(text, text, cityCode));
    }
}
