/* Stand-in for the Baidu map clustering utility (com.baidu.mapapi.clusterutil, not served): puts its items on the map, one marker each (nothing is drawn, so no items are merged into clusters), and passes marker clicks and status changes on. */
package com.baidu.mapapi.clusterutil.clustering;

import android.content.Context;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;

import java.util.Collection;
import java.util.IdentityHashMap;
import java.util.Map;

public class ClusterManager<T extends ClusterItem> implements BaiduMap.OnMarkerClickListener,
        BaiduMap.OnMapStatusChangeListener {

    public interface OnClusterClickListener<T extends ClusterItem> {
        boolean onClusterClick(Cluster<T> cluster);
    }

    public interface OnClusterItemClickListener<T extends ClusterItem> {
        boolean onClusterItemClick(T item);
    }

    /** Receives the map's status changes through the manager. */
    public interface OnClusterMapStatusChangeListener extends BaiduMap.OnMapStatusChangeListener {
    }

    private final BaiduMap mMap;
    private final Map<Marker, T> mMarkers = new IdentityHashMap<>();
    private OnClusterClickListener<T> mClusterClickListener;
    private OnClusterItemClickListener<T> mItemClickListener;
    private OnClusterMapStatusChangeListener mStatusListener;

    public ClusterManager(Context context, BaiduMap map) {
        mMap = map;
    }

    public void addItems(Collection<T> items) {
        for (T item : items) {
            // Each item becomes a marker straight away. The library's manager instead passes items
            // to its clustering algorithm and draws clusters or markers only when it re-clusters.
            Marker marker = (Marker) mMap.addOverlay(new MarkerOptions()
                    .position(item.getPosition()).icon(item.getBitmapDescriptor()));
            mMarkers.put(marker, item);
        }
    }

    public void clearItems() {
        for (Marker m : mMarkers.keySet()) {
            m.remove();
        }
        mMarkers.clear();
    }

    /**
     * This listener is kept but never called here, because no cluster is ever formed.
     */
    public void setOnClusterClickListener(OnClusterClickListener<T> listener) {
        mClusterClickListener = listener;
    }

    public void setOnClusterItemClickListener(OnClusterItemClickListener<T> listener) {
        mItemClickListener = listener;
    }

    public void setOnClusterMapStatusChangeListener(OnClusterMapStatusChangeListener listener) {
        mStatusListener = listener;
    }

    @Override
    public boolean onMarkerClick(Marker marker) {
        T item = mMarkers.get(marker);
        return item != null && mItemClickListener != null && mItemClickListener.onClusterItemClick(item);
    }

    @Override
    public void onMapStatusChangeStart(MapStatus status) {
        if (mStatusListener != null) {
            mStatusListener.onMapStatusChangeStart(status);
        }
    }

    @Override
    public void onMapStatusChangeStart(MapStatus status, int reason) {
        if (mStatusListener != null) {
            mStatusListener.onMapStatusChangeStart(status, reason);
        }
    }

    @Override
    public void onMapStatusChange(MapStatus status) {
        if (mStatusListener != null) {
            mStatusListener.onMapStatusChange(status);
        }
    }

    /**
     * The status is only passed on. The library's manager also re-clusters here when the zoom has
     * changed.
     */
    @Override
    public void onMapStatusChangeFinish(MapStatus status) {
        if (mStatusListener != null) {
            mStatusListener.onMapStatusChangeFinish(status);
        }
    }
}
