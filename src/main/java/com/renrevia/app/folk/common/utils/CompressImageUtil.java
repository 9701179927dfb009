/*
 * Turns a photo path into an upload-ready file. A bounds-only decode gives the size and an EXIF
 * read gives the rotation, and the file is returned unchanged when it is already small, upright
 * and within MAX_SIDE. Otherwise it is decoded with power-of-two subsampling, scaled and rotated
 * in one matrix pass, JPEG-encoded at falling quality and written to a cache subfolder. Each
 * handled failure falls back to returning the original file.
 */
package com.renrevia.app.folk.common.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.util.Log;

import com.renrevia.app.folk.common.BesafeApplication;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Shrinks a photo before upload: at most MAX_SIDE pixels on its longer side, upright (the EXIF
 * rotation is applied) and JPEG-encoded under MAX_BYTES where the quality floor allows.
 */
public class CompressImageUtil {

    private static final String TAG = "CompressImageUtil";
    private static final int MAX_SIDE = 1280;
    /**
     * 300 KiB; a file at or below this, with its longer side at most MAX_SIDE and no rotation, is
     * returned untouched.
     */
    private static final int MAX_BYTES = 300 * 1024;
    /**
     * Encoding steps through 90, 80, … 40 and stops at 40 even if the result is still above
     * MAX_BYTES.
     */
    private static final int MIN_QUALITY = 40;

    /**
     * Returns the compressed copy in the app's cache folder, or the original file when it is
     * already small enough or cannot be decoded.
     */
    public static File scal(String path) {
        File original = new File(path);
        if (!original.isFile()) {
            return original;
        }
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        // With inJustDecodeBounds only outWidth and outHeight are filled and no pixels are
        // allocated; non-positive values mean the file could not be decoded as an image.
        BitmapFactory.decodeFile(path, bounds);
        if (bounds.outWidth <= 0 || bounds.outHeight <= 0) {
            return original;
        }
        int degree = readDegree(path);
        if (original.length() <= MAX_BYTES && Math.max(bounds.outWidth, bounds.outHeight) <= MAX_SIDE
                && degree == 0) {
            return original;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        // Example: a 4000x3000 source gives sample 2, so the decode is 2000x1500, which
        // scaleAndRotate then brings to 1280x960.
        options.inSampleSize = sampleSize(bounds.outWidth, bounds.outHeight);
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        if (bitmap == null) {
            return original;
        }
        bitmap = scaleAndRotate(bitmap, degree);

        ByteArrayOutputStream out = new ByteArrayOutputStream();
        int quality = 90;
        bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
        while (out.size() > MAX_BYTES && quality > MIN_QUALITY) {
            quality -= 10;
            // Resetting makes each pass measure only the newest encoding instead of appending to
            // the previous one.
            out.reset();
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
        }
        bitmap.recycle();

        File dir = new File(BesafeApplication.applicationContext.getCacheDir(), "compress");
        if (!dir.exists()) {
            dir.mkdirs();
        }
        // The timestamp plus the hash of the source name keeps repeated compressions from
        // overwriting one another's output.
        File target = new File(dir, "IMG_" + System.currentTimeMillis() + "_" + original.getName().hashCode() + ".jpg");
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(target);
            out.writeTo(fos);
            return target;
        } catch (IOException e) {
            Log.e(TAG, "cannot write " + target + ": " + e.getMessage());
            return original;
        } finally {
            IOUtils.close(fos);
        }
    }

    private static int sampleSize(int width, int height) {
        int sample = 1;
        // Doubles only while one more halving would still leave the longer side at least MAX_SIDE,
        // so subsampling stops before dropping below that size and scaleAndRotate does the exact
        // fit.
        while (Math.max(width, height) / (sample * 2) >= MAX_SIDE) {
            sample *= 2;
        }
        return sample;
    }

    private static Bitmap scaleAndRotate(Bitmap bitmap, int degree) {
        int longer = Math.max(bitmap.getWidth(), bitmap.getHeight());
        // Only shrinks: a longer side of 2000 gives scale 0.64, and sides at or below MAX_SIDE
        // keep scale 1.
        float scale = longer > MAX_SIDE ? (float) MAX_SIDE / longer : 1f;
        if (scale == 1f && degree == 0) {
            return bitmap;
        }
        Matrix matrix = new Matrix();
        matrix.postScale(scale, scale);
        matrix.postRotate(degree);
        // Filtering smooths the downscale; the identity check keeps the bitmap that is returned
        // from being recycled.
        Bitmap result = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        if (result != bitmap) {
            bitmap.recycle();
        }
        return result;
    }

    private static int readDegree(String path) {
        try {
            ExifInterface exif = new ExifInterface(path);
            int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            // Mirrored and transposed orientations fall to the default and are treated as upright;
            // a missing tag reads as NORMAL.
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    return 90;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    return 180;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    return 270;
                default:
                    return 0;
            }
        } catch (IOException e) {
            // An unreadable EXIF block means no rotation rather than a failed compression.
            return 0;
        }
    }
}
