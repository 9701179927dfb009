/* Stand-in for the Baidu Map SDK (com.baidu.mapapi, not served; a native renderer): the texture-backed map view; the same placeholder as MapView. */
package com.baidu.mapapi.map;

import android.content.Context;
import android.util.AttributeSet;

public class TextureMapView extends MapView {
    public TextureMapView(Context context) {
        super(context);
    }

    public TextureMapView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
