/* Stand-in for the Baidu Map search SDK (com.baidu.mapapi.search, not served; a cloud service): receives geocoder results. */
package com.baidu.mapapi.search.geocode;

public interface OnGetGeoCoderResultListener {
    void onGetGeoCodeResult(GeoCodeResult result);

    void onGetReverseGeoCodeResult(ReverseGeoCodeResult result);
}
