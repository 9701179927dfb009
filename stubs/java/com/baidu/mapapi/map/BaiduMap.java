/* Stand-in for the Baidu Map SDK (com.baidu.mapapi, not served; a native renderer): the map of a MapView. It keeps the overlays, status and settings it is given and calls its listeners; nothing is drawn. */
package com.baidu.mapapi.map;

import android.graphics.Point;
import android.os.Handler;
import android.os.Looper;
import android.view.MotionEvent;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.List;

public class BaiduMap {
    public static final int MAP_TYPE_NORMAL = 1;
    public static final int MAP_TYPE_NONE = 3;

    /** Status changes made through setMapStatus/animateMapStatus. */
    private static final int REASON_DEVELOPER_ANIMATION = 3;

    public interface OnMapClickListener {
        void onMapClick(LatLng point);

        boolean onMapPoiClick(MapPoi poi);
    }

    public interface OnMapLoadedCallback {
        void onMapLoaded();
    }

    public interface OnMapRenderCallback {
        void onMapRenderFinished();
    }

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    public interface OnMapTouchListener {
        void onTouch(MotionEvent event);
    }

    public interface OnMapStatusChangeListener {
        void onMapStatusChangeStart(MapStatus status);

        void onMapStatusChangeStart(MapStatus status, int reason);

        void onMapStatusChange(MapStatus status);

        void onMapStatusChangeFinish(MapStatus status);
    }

    private final MapView mView;
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    private final List<Overlay> mOverlays = new ArrayList<>();
    private MapStatus mStatus = new MapStatus(new LatLng(39.915, 116.404), 12f);
    private int mMapType = MAP_TYPE_NORMAL;
    private boolean mMyLocationEnabled;
    private MyLocationConfiguration mMyLocationConfiguration;
    private MyLocationData mMyLocationData;
    private InfoWindow mInfoWindow;
    private boolean mLoaded;

    private OnMapClickListener mMapClickListener;
    private OnMapLoadedCallback mMapLoadedCallback;
    private OnMapRenderCallback mMapRenderCallback;
    private OnMarkerClickListener mMarkerClickListener;
    private OnMapTouchListener mMapTouchListener;
    private OnMapStatusChangeListener mMapStatusChangeListener;

    BaiduMap(MapView view) {
        mView = view;
    }

    public Overlay addOverlay(OverlayOptions options) {
        Overlay overlay = options.newOverlay();
        overlay.attach(this);
        mOverlays.add(overlay);
        return overlay;
    }

    public List<Overlay> addOverlays(List<OverlayOptions> options) {
        List<Overlay> added = new ArrayList<>();
        for (OverlayOptions o : options) {
            added.add(addOverlay(o));
        }
        return added;
    }

    void removeOverlay(Overlay overlay) {
        mOverlays.remove(overlay);
    }

    /** Removes every overlay and the info window. */
    public void clear() {
        for (Overlay o : new ArrayList<>(mOverlays)) {
            o.attach(null);
        }
        mOverlays.clear();
        mInfoWindow = null;
    }

    public void setMapStatus(MapStatusUpdate update) {
        changeStatus(update);
    }

    /** Moves at once (there is no animation to run). */
    public void animateMapStatus(MapStatusUpdate update) {
        changeStatus(update);
    }

    /**
     * durationMs is ignored, whereas the library animates the change over that many milliseconds.
     */
    public void animateMapStatus(MapStatusUpdate update, int durationMs) {
        changeStatus(update);
    }

    private void changeStatus(MapStatusUpdate update) {
        if (update == null) {
            return;
        }
        final MapStatus next = update.applyTo(mStatus, mView.getWidth(), mView.getHeight());
        if (next.sameAs(mStatus)) {
            return;
        }
        mStatus = next;
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                OnMapStatusChangeListener l = mMapStatusChangeListener;
                if (l != null) {
                    l.onMapStatusChangeStart(next);
                    l.onMapStatusChangeStart(next, REASON_DEVELOPER_ANIMATION);
                    l.onMapStatusChange(next);
                    l.onMapStatusChangeFinish(next);
                }
            }
        });
    }

    public Projection getProjection() {
        return new Projection(mStatus, mView.getWidth(), mView.getHeight());
    }

    public void setMapType(int mapType) {
        mMapType = mapType;
    }

    public void setMyLocationEnabled(boolean enabled) {
        mMyLocationEnabled = enabled;
    }

    public void setMyLocationConfiguration(MyLocationConfiguration configuration) {
        mMyLocationConfiguration = configuration;
    }

    /** The older spelling of setMyLocationConfiguration. */
    public void setMyLocationConfigeration(MyLocationConfiguration configuration) {
        setMyLocationConfiguration(configuration);
    }

    public void setMyLocationData(MyLocationData data) {
        mMyLocationData = data;
    }

    public void showInfoWindow(InfoWindow infoWindow) {
        mInfoWindow = infoWindow;
    }

    public void setOnMapClickListener(OnMapClickListener listener) {
        mMapClickListener = listener;
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        mMarkerClickListener = listener;
    }

    public void setOnMapTouchListener(OnMapTouchListener listener) {
        mMapTouchListener = listener;
    }

    public void setOnMapStatusChangeListener(OnMapStatusChangeListener listener) {
        mMapStatusChangeListener = listener;
    }

    /** Called once the map view has its size (at once, through the main looper, if it already has). */
    public void setOnMapLoadedCallback(OnMapLoadedCallback callback) {
        mMapLoadedCallback = callback;
        if (mLoaded) {
            postLoaded();
        }
    }

    /** The SDK's own spelling. Called, like the loaded callback, once the map view has its size. */
    public void setOnMapRenderCallbadk(OnMapRenderCallback callback) {
        mMapRenderCallback = callback;
        if (mLoaded) {
            postLoaded();
        }
    }

    /** The view has been laid out with a size for the first time. */
    void onViewLoaded() {
        if (!mLoaded) {
            mLoaded = true;
            postLoaded();
        }
    }

    private void postLoaded() {
        final OnMapLoadedCallback loaded = mMapLoadedCallback;
        final OnMapRenderCallback rendered = mMapRenderCallback;
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (loaded != null && loaded == mMapLoadedCallback) {
                    loaded.onMapLoaded();
                }
                if (rendered != null && rendered == mMapRenderCallback) {
                    rendered.onMapRenderFinished();
                }
            }
        });
    }

    void onTouch(MotionEvent event) {
        if (mMapTouchListener != null) {
            mMapTouchListener.onTouch(event);
        }
    }

    /** A tap at view pixel (x, y): a marker within {@code slop} pixels gets it first, otherwise the map. */
    void onTap(float x, float y, float slop) {
        Projection projection = getProjection();
        if (mMarkerClickListener != null) {
            // Markers are checked from the last added back to the first, and only the first one
            // hit is offered the tap. A hit means its position lies within slop pixels in both
            // axes; its icon size plays no part, unlike in the library, where the drawn icon is
            // what is tapped.
            for (int i = mOverlays.size() - 1; i >= 0; i--) {
                Overlay o = mOverlays.get(i);
                if (o instanceof Marker) {
                    Point p = projection.toScreenLocation(((Marker) o).getPosition());
                    if (Math.abs(p.x - x) <= slop && Math.abs(p.y - y) <= slop) {
                        if (mMarkerClickListener.onMarkerClick((Marker) o)) {
                            return;
                        }
                        break;
                    }
                }
            }
        }
        // Taps never reach onMapPoiClick here, whereas the library calls it for a tap on a place
        // on the base map.
        if (mMapClickListener != null) {
            mMapClickListener.onMapClick(projection.fromScreenLocation(new Point(Math.round(x), Math.round(y))));
        }
    }
}
