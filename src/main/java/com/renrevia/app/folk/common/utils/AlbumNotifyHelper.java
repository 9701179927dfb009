package com.renrevia.app.folk.common.utils;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.Log;

import java.io.File;

/**
 * Makes files the app records visible in the system album.
 */
public class AlbumNotifyHelper {

    /**
     * Adds a video file to the media store with its date (ms) and duration (ms); falls back to a
     * media scan when the store refuses the entry.
     */
    public static void insertVideoToMediaStore(Context context, String filePath, long createTime, long duration) {
        File file = new File(filePath);
        // Missing paths and directories are ignored.
        if (!file.isFile()) {
            return;
        }
        ContentValues values = new ContentValues();
        values.put(MediaStore.MediaColumns.TITLE, file.getName());
        values.put(MediaStore.MediaColumns.DISPLAY_NAME, file.getName());
        // DATE_ADDED and DATE_MODIFIED take seconds and DATE_TAKEN takes milliseconds:
        // 1,700,000,000,123 ms gives 1,700,000,000.
        values.put(MediaStore.MediaColumns.DATE_MODIFIED, createTime / 1000);
        values.put(MediaStore.MediaColumns.DATE_ADDED, createTime / 1000);
        // Every file is registered as MP4, whatever its extension.
        values.put(MediaStore.MediaColumns.MIME_TYPE, "video/mp4");
        values.put(MediaStore.MediaColumns.SIZE, file.length());
        values.put(MediaStore.Video.VideoColumns.DATE_TAKEN, createTime);
        values.put(MediaStore.Video.VideoColumns.DURATION, duration);
        values.put(MediaStore.MediaColumns.DATA, file.getAbsolutePath());
        try {
            Uri uri = context.getContentResolver().insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values);
            // A row was inserted, so no scan is needed. A null uri or an exception falls through
            // to the scan broadcast.
            if (uri != null) {
                return;
            }
        } catch (RuntimeException e) {
            Log.e("AlbumNotifyHelper", "media store refused " + filePath + ": " + e.getMessage());
        }
        context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)));
    }
}
