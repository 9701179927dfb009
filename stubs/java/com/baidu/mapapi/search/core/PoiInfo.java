/* Stand-in for the Baidu Map search SDK (com.baidu.mapapi.search, not served; a cloud service): a named place. */
package com.baidu.mapapi.search.core;

import com.baidu.mapapi.model.LatLng;

public class PoiInfo {
    public String name;
    public String address;
    public LatLng location;
}
