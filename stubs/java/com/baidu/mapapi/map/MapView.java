/* Stand-in for the Baidu Map SDK (com.baidu.mapapi, not served; a native renderer): the map view; a plain placeholder that shows no map. */
package com.baidu.mapapi.map;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

public class MapView extends FrameLayout {
    private static final int PLACEHOLDER_COLOR = 0xFFE8E6E1;

    private final BaiduMap mMap = new BaiduMap(this);
    private float mDownX;
    private float mDownY;

    public MapView(Context context) {
        this(context, (AttributeSet) null);
    }

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(PLACEHOLDER_COLOR);
    }

    public MapView(Context context, BaiduMapOptions options) {
        this(context, (AttributeSet) null);
    }

    public BaiduMap getMap() {
        return mMap;
    }

    // The placeholder has no zoom buttons or scale bar to show.
    public void showZoomControls(boolean show) {
    }

    public void showScaleControl(boolean show) {
    }

    // Life cycle: the placeholder holds no engine to start, pause or free.
    public void onCreate(Context context, Bundle savedInstanceState) {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onDestroy() {
        mMap.clear();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (getWidth() > 0 && getHeight() > 0) {
            mMap.onViewLoaded();
        }
    }

    /**
     * Dragging does not pan and pinching does not zoom, unlike the SDK's view. Only taps reach the
     * map.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        super.onTouchEvent(event);
        mMap.onTouch(event);
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            mDownX = event.getX();
            mDownY = event.getY();
        } else if (event.getActionMasked() == MotionEvent.ACTION_UP) {
            float slop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
            if (Math.abs(event.getX() - mDownX) <= slop && Math.abs(event.getY() - mDownY) <= slop) {
                mMap.onTap(event.getX(), event.getY(), 24 * getResources().getDisplayMetrics().density);
            }
        }
        return true;
    }
}
