/* Stand-in for the Baidu Map SDK (com.baidu.mapapi, not served; a native renderer): the description of an overlay to add. */
package com.baidu.mapapi.map;

public abstract class OverlayOptions {
    /** The overlay that BaiduMap.addOverlay adds for these options. */
    abstract Overlay newOverlay();
}
