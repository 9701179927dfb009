package com.renrevia.app.folk.common.utils;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.media.MediaMetadataRetriever;
import android.view.View;

/**
 * Bitmaps made from views (map markers, pictures to save) and from local videos.
 */
public class BitmapUtil {

    /**
     * The first frame of a local video, or null when it cannot be read.
     */
    public static Bitmap getLocalVideoThumbnail(String path) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(path);
            // Time 0 with OPTION_CLOSEST_SYNC gives the sync frame nearest the start.
            return retriever.getFrameAtTime(0, MediaMetadataRetriever.OPTION_CLOSEST_SYNC);
        } catch (RuntimeException e) {
            return null;
        } finally {
            try {
                // Released in every case. Errors from release itself are ignored so they cannot
                // replace the result.
                retriever.release();
            } catch (Exception ignored) {
            }
        }
    }

    /**
     * Lays out a view that is not on screen at width x height pixels and draws it into a bitmap.
     */
    public static Bitmap getViewBitmap(View view, int width, int height) {
        // EXACTLY forces width x height whatever the view's layout params ask for.
        view.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
        Bitmap bitmap = Bitmap.createBitmap(view.getMeasuredWidth(), view.getMeasuredHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    /**
     * Draws a view that is on screen, at its current size, on a white background.
     */
    public static Bitmap saveViewBitmap(View view) {
        // A view not yet laid out has size 0, which createBitmap rejects, so 1 x 1 is used
        // instead.
        int width = Math.max(1, view.getWidth());
        int height = Math.max(1, view.getHeight());
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // White goes first, so transparent parts of the view come out white.
        canvas.drawColor(Color.WHITE);
        view.draw(canvas);
        return bitmap;
    }
}
