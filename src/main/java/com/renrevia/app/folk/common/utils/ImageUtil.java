package com.renrevia.app.folk.common.utils;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.DrawableRequestBuilder;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

/**
 * Glide loading of a list picture (a URL or a local path) into an ImageView.
 */
public class ImageUtil {

    /**
     * Loads path centre-cropped, decoded at width x height when both are positive.
     */
    public static void load(Context context, String path, int placeholder, int error, ImageView imageView, int width, int height) {
        // RESULT caches the cropped, resized output, so the same path at another size is decoded
        // again.
        DrawableRequestBuilder<String> request = Glide.with(context)
                .load(path)
                .placeholder(placeholder)
                .error(error)
                .centerCrop()
                .diskCacheStrategy(DiskCacheStrategy.RESULT);
        // When either size is zero or less, Glide sizes the picture to the view.
        if (width > 0 && height > 0) {
            request = request.override(width, height);
        }
        request.into(imageView);
    }
}
