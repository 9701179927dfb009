/*
 * Produces thumbnails for video and APK file rows. show() records the path in the ImageView's tag
 * and answers from an LRU memory cache when it can; otherwise it starts an AsyncTask that builds
 * the bitmap in the background. The task caches any non-null result but sets it only if the view's
 * tag still equals its path, so a recycled row that now shows another file keeps its own image.
 * Videos get a mini-kind frame thumbnail, and APKs get the icon read from the archive.
 */
package com.renrevia.app.folk.common.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.ThumbnailUtils;
import android.os.AsyncTask;
import android.provider.MediaStore;
import android.support.v4.util.LruCache;
import android.widget.ImageView;

/**
 * Loads thumbnails of local videos and APK files for file lists off the main thread, keeps them
 * in a memory cache, and sets them only if the ImageView still shows the same file (rows are
 * recycled).
 */
public class MyVideoApkThumbLoader {

    private final Context context;
    private final LruCache<String, Bitmap> cache;

    public MyVideoApkThumbLoader(Context context) {
        this.context = context.getApplicationContext();
        // The cache budget is an eighth of the heap limit, counted in kilobytes to match sizeOf;
        // for example, a 256 MB limit gives 32768 KB.
        int maxKb = (int) (Runtime.getRuntime().maxMemory() / 1024 / 8);
        cache = new LruCache<String, Bitmap>(maxKb) {
            @Override
            protected int sizeOf(String key, Bitmap value) {
                // Sizes are in KB so the total is comparable with maxKb, and a bitmap under 1 KB
                // counts as 0.
                return value.getByteCount() / 1024;
            }
        };
    }

    public void showThumbByAsynctack(String path, ImageView imageView) {
        show(path, imageView, false);
    }

    public void showApkThumbByAsynctack(String path, ImageView imageView) {
        show(path, imageView, true);
    }

    private void show(String path, ImageView imageView, boolean apk) {
        if (path == null || imageView == null) {
            return;
        }
        // The tag is set before the cache lookup, so a task started earlier for this view sees the
        // new path and leaves the image alone.
        imageView.setTag(path);
        Bitmap cached = cache.get(path);
        if (cached != null) {
            imageView.setImageBitmap(cached);
            return;
        }
        new ThumbTask(imageView, path, apk).execute();
    }

    private Bitmap videoThumb(String path) {
        return ThumbnailUtils.createVideoThumbnail(path, MediaStore.Images.Thumbnails.MINI_KIND);
    }

    private Bitmap apkIcon(String path) {
        PackageManager pm = context.getPackageManager();
        PackageInfo info = pm.getPackageArchiveInfo(path, 0);
        if (info == null || info.applicationInfo == null) {
            return null;
        }
        ApplicationInfo appInfo = info.applicationInfo;
        // loadIcon reads the icon's resources from these paths, so they are pointed at the archive
        // file itself.
        appInfo.sourceDir = path;
        appInfo.publicSourceDir = path;
        Drawable icon = appInfo.loadIcon(pm);
        return toBitmap(icon);
    }

    private static Bitmap toBitmap(Drawable drawable) {
        if (drawable == null) {
            return null;
        }
        if (drawable instanceof BitmapDrawable) {
            return ((BitmapDrawable) drawable).getBitmap();
        }
        // A drawable with no intrinsic size reports -1. Clamping to 1 keeps createBitmap from
        // rejecting a zero or negative size.
        int w = Math.max(1, drawable.getIntrinsicWidth());
        int h = Math.max(1, drawable.getIntrinsicHeight());
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, w, h);
        drawable.draw(canvas);
        return bitmap;
    }

    private class ThumbTask extends AsyncTask<Void, Void, Bitmap> {
        private final ImageView imageView;
        private final String path;
        private final boolean apk;

        ThumbTask(ImageView imageView, String path, boolean apk) {
            this.imageView = imageView;
            this.path = path;
            this.apk = apk;
        }

        @Override
        protected Bitmap doInBackground(Void... voids) {
            try {
                return apk ? apkIcon(path) : videoThumb(path);
            } catch (RuntimeException e) {
                return null;
            }
        }

        @Override
        protected void onPostExecute(Bitmap bitmap) {
            if (bitmap == null) {
                return;
            }
            // The bitmap is cached even when the view has moved on to another file, so this file
            // shows at once next time.
            cache.put(path, bitmap);
            if (path.equals(imageView.getTag())) {
                imageView.setImageBitmap(bitmap);
            }
        }
    }
}
