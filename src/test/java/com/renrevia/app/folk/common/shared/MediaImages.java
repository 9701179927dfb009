package com.renrevia.app.folk.common.shared;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import org.robolectric.Robolectric;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

/** The device's media store for the host: the pictures put on external storage with {@link #photo}. */
public class MediaImages extends ContentProvider {
    /**
     * Static, so rows outlive a test; install clears them before each one.
     */
    static final List<Object[]> rows = new ArrayList<>();

    /** Empties the store and puts it on the host under the media authority. */
    static void install() {
        rows.clear();
        // Registered under the media authority, so the app's queries for images reach this
        // provider.
        Robolectric.setupContentProvider(MediaImages.class, MediaStore.AUTHORITY);
    }

    /** Saves a small PNG under DCIM/Camera, lists it in the store and gives its path. */
    static String photo(String name) throws Exception {
        File dir = new File(Environment.getExternalStorageDirectory(), "DCIM/Camera");
        // The result is not checked; on a later call the folder already exists.
        dir.mkdirs();
        File f = new File(dir, name);
        try (FileOutputStream out = new FileOutputStream(f)) {
            // A real PNG is written, so the file at the listed path can be decoded.
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // In the order of the query's columns: ids counting up from 1, every photo in bucket 1
        // named "Camera", then the file path.
        rows.add(new Object[]{rows.size() + 1, 1, "Camera", f.getAbsolutePath()});
        return f.getAbsolutePath();
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
        MatrixCursor c = new MatrixCursor(new String[]{MediaStore.Images.Media._ID, MediaStore.Images.Media.BUCKET_ID,
                MediaStore.Images.Media.BUCKET_DISPLAY_NAME, MediaStore.Images.Media.DATA});
        for (Object[] row : rows) {
            c.addRow(row);
        }
        return c;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // Insert, delete and update leave the store unchanged.
        return null;
    }

    @Override
    public String getType(Uri uri) {
        return "image/png";
    }

    @Override
    public int delete(Uri uri, String s, String[] a) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues v, String s, String[] a) {
        return 0;
    }
}
