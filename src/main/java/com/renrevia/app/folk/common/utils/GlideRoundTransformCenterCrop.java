package com.renrevia.app.folk.common.utils;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.bitmap.TransformationUtils;

/**
 * Glide transformation that centre-crops the picture to the view's size and then rounds its
 * corners (4 dp unless a radius in dp is given), for use where bitmapTransform replaces the
 * view's own centre crop.
 */
public class GlideRoundTransformCenterCrop extends BitmapTransformation {

    private static final int DEFAULT_RADIUS_DP = 4;

    private final float radius;

    public GlideRoundTransformCenterCrop(Context context) {
        this(context, DEFAULT_RADIUS_DP);
    }

    public GlideRoundTransformCenterCrop(Context context, int dp) {
        super(context);
        this.radius = Resources.getSystem().getDisplayMetrics().density * dp;
    }

    @Override
    protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
        // Asks the pool for a bitmap at the target size for centerCrop to draw into.
        Bitmap reuse = pool.get(outWidth, outHeight, toTransform.getConfig() != null ? toTransform.getConfig() : Bitmap.Config.ARGB_8888);
        Bitmap cropped = TransformationUtils.centerCrop(reuse, toTransform, outWidth, outHeight);
        // When centerCrop did not use the pooled bitmap, it goes back to the pool, or is recycled
        // if the pool refuses it.
        if (reuse != null && reuse != cropped && !pool.put(reuse)) {
            reuse.recycle();
        }
        // Rounding after the crop puts the corners at the view's edges.
        return GlideRoundTransform.roundCrop(pool, cropped, radius);
    }

    @Override
    public String getId() {
        return getClass().getName() + Math.round(radius);
    }
}
