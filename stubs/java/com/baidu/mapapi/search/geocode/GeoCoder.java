/* Stand-in for the Baidu Map search SDK (com.baidu.mapapi.search, not served; a cloud service): reverse geocoding without the cloud: the result holds the point and an address made from it. */
package com.baidu.mapapi.search.geocode;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;

import java.util.Collections;
import java.util.Locale;

public class GeoCoder {
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    private OnGetGeoCoderResultListener mListener;

    private GeoCoder() {
    }

    public static GeoCoder newInstance() {
        return new GeoCoder();
    }

    public void setOnGetGeoCodeResultListener(OnGetGeoCoderResultListener listener) {
        mListener = listener;
    }

    /**
     * Answers on the main thread with the given point, an address naming its coordinates, and one place
     * at the point with that address. False (no answer) without a point.
     */
    public boolean reverseGeoCode(ReverseGeoCodeOption option) {
        if (option == null || option.location == null) {
            return false;
        }
        LatLng point = option.location;
        String address = String.format(Locale.US, "%.6f, %.6f", point.latitude, point.longitude);
        PoiInfo poi = new PoiInfo();
        poi.name = address;
        poi.address = address;
        poi.location = point;
        final ReverseGeoCodeResult result = new ReverseGeoCodeResult(point, address, Collections.singletonList(poi));
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                OnGetGeoCoderResultListener l = mListener;
                if (l != null) {
                    l.onGetReverseGeoCodeResult(result);
                }
            }
        });
        return true;
    }

    public void destroy() {
        mListener = null;
    }
}
