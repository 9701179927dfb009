/* Stand-in for the Baidu Location SDK (com.baidu.location, not served; the host has no GPS): the listener base class (registered like a BDLocationListener). */
package com.baidu.location;

public abstract class BDAbstractLocationListener implements BDLocationListener {
    @Override
    public abstract void onReceiveLocation(BDLocation location);
}
