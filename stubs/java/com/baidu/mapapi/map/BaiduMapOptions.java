/* Stand-in for the Baidu Map SDK (com.baidu.mapapi, not served; a native renderer): settings for a map view made in code. */
package com.baidu.mapapi.map;

public final class BaiduMapOptions {
}
