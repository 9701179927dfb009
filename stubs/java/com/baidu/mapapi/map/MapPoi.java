/* Stand-in for the Baidu Map SDK (com.baidu.mapapi, not served; a native renderer): a named place on the base map; the placeholder map has none to tap. */
package com.baidu.mapapi.map;

public final class MapPoi {
    private MapPoi() {
    }
}
