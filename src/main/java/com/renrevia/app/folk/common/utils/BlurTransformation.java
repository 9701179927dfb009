/*
 * Draws the source into a bitmap reduced by the sampling factor and reads its pixels into an
 * array. It runs boxBlur three times over the array, writes the result back and returns that
 * smaller bitmap without scaling it up to outWidth x outHeight. boxBlur blurs rows into a
 * temporary array, then columns back into the pixel array. blurLine keeps a running sum per
 * channel, so one line costs its length plus the window, not length times window. getId gives
 * Glide a cache key for each radius and sampling pair.
 */
package com.renrevia.app.folk.common.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

/**
 * Glide transformation that blurs the picture (backgrounds behind headers): the picture is
 * shrunk by sampling, then blurred with a box blur of the given radius (three passes
 * approximate a Gaussian).
 */
public class BlurTransformation extends BitmapTransformation {

    private static final int MAX_RADIUS = 25;

    private final int radius;
    private final int sampling;

    public BlurTransformation(Context context, int radius, int sampling) {
        super(context);
        this.radius = radius;
        // Sampling below 1 becomes 1, so the divisions and the canvas scale below never use zero.
        this.sampling = Math.max(1, sampling);
    }

    @Override
    protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
        // A 400 x 300 picture with sampling 4 gives a 100 x 75 working bitmap; the minimum of 1 px
        // keeps tiny sources valid.
        int width = Math.max(1, toTransform.getWidth() / sampling);
        int height = Math.max(1, toTransform.getHeight() / sampling);
        Bitmap bitmap = pool.get(width, height, Bitmap.Config.ARGB_8888);
        if (bitmap == null) {
            bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        }
        Canvas canvas = new Canvas(bitmap);
        // Scaling the canvas by 1/sampling shrinks the whole picture into the small bitmap, and
        // the filter flag smooths the downscale.
        canvas.scale(1f / sampling, 1f / sampling);
        Paint paint = new Paint();
        paint.setFlags(Paint.FILTER_BITMAP_FLAG);
        canvas.drawBitmap(toTransform, 0, 0, paint);

        // The radius is scaled into the smaller bitmap: radius 20 with sampling 4 gives 5. The
        // result is then kept between 1 and MAX_RADIUS.
        int r = Math.min(MAX_RADIUS, Math.max(1, radius / sampling));
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        for (int pass = 0; pass < 3; pass++) {
            boxBlur(pixels, width, height, r);
        }
        bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
        return bitmap;
    }

    /** One horizontal and one vertical pass of a box blur with the given radius. */
    private static void boxBlur(int[] pixels, int width, int height, int r) {
        int[] tmp = new int[pixels.length];
        blurLine(pixels, tmp, width, height, r, true);
        blurLine(tmp, pixels, width, height, r, false);
    }

    private static void blurLine(int[] in, int[] out, int width, int height, int r, boolean horizontal) {
        int lines = horizontal ? height : width;
        int length = horizontal ? width : height;
        for (int line = 0; line < lines; line++) {
            long a = 0, red = 0, green = 0, blue = 0;
            int count = 0;
            // Seeds the window for position 0 with samples -r to r. Indexes outside the line are
            // clamped to the edge pixel, so edge pixels repeat, and count ends at 2r + 1.
            for (int i = -r; i <= r; i++) {
                int idx = index(line, clamp(i, length), width, horizontal);
                int c = in[idx];
                // An unsigned shift gives alpha as 0 to 255; a signed shift would turn opaque
                // colours negative.
                a += c >>> 24;
                red += (c >> 16) & 0xff;
                green += (c >> 8) & 0xff;
                blue += c & 0xff;
                count++;
            }
            for (int pos = 0; pos < length; pos++) {
                // Stores the window average, then slides the window one step by dropping the
                // sample at pos - r and adding the one at pos + r + 1, both clamped to the line.
                // The next average is then centred on pos + 1.
                out[index(line, pos, width, horizontal)] = (int) (a / count) << 24 | (int) (red / count) << 16
                        | (int) (green / count) << 8 | (int) (blue / count);
                int cOut = in[index(line, clamp(pos - r, length), width, horizontal)];
                int cIn = in[index(line, clamp(pos + r + 1, length), width, horizontal)];
                a += (cIn >>> 24) - (cOut >>> 24);
                red += ((cIn >> 16) & 0xff) - ((cOut >> 16) & 0xff);
                green += ((cIn >> 8) & 0xff) - ((cOut >> 8) & 0xff);
                blue += (cIn & 0xff) - (cOut & 0xff);
            }
        }
    }

    private static int clamp(int i, int length) {
        return i < 0 ? 0 : (i >= length ? length - 1 : i);
    }

    private static int index(int line, int pos, int width, boolean horizontal) {
        // One routine serves both directions: horizontal walks along row line, and vertical walks
        // down column line with a stride of width.
        return horizontal ? line * width + pos : pos * width + line;
    }

    @Override
    public String getId() {
        // Radius and sampling are part of the id, so differently blurred copies of one picture get
        // separate cache entries.
        return getClass().getName() + "(radius=" + radius + ", sampling=" + sampling + ")";
    }
}
