/* Stand-in for the Baidu Location SDK (com.baidu.location, not served; the host has no GPS): receives locations. */
package com.baidu.location;

public interface BDLocationListener {
    void onReceiveLocation(BDLocation location);
}
