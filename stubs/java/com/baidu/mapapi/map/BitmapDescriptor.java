/* Stand-in for the Baidu Map SDK (com.baidu.mapapi, not served; a native renderer): an icon for a marker. */
package com.baidu.mapapi.map;

import android.graphics.Bitmap;

public final class BitmapDescriptor {
    private Bitmap mBitmap;

    /** bitmap: the drawn icon, or null for a resource icon (nothing draws it here). */
    BitmapDescriptor(Bitmap bitmap) {
        mBitmap = bitmap;
    }

    public void recycle() {
        if (mBitmap != null) {
            mBitmap.recycle();
            mBitmap = null;
        }
    }
}
