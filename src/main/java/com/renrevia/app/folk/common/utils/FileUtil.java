/*
 * Turns a uri returned by a picker into a local file path. getFilePathByUri tries three sources in
 * turn: the uri's own path for file or scheme-less uris, then the DATA column queried through the
 * content resolver, and last a copy of the content into a cache subfolder named after the
 * provider's display name. Every cursor and stream is closed in a finally block. A failed query or
 * a failed copy ends in null instead of an exception.
 */
package com.renrevia.app.folk.common.utils;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.provider.OpenableColumns;
import android.text.TextUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * File helpers for content picked from other apps.
 */
public class FileUtil {

    /**
     * The file path behind a picked uri: a file uri gives its path, a media uri its DATA column;
     * any other content is copied into the app's cache and that copy's path is returned. Null
     * when the content cannot be read.
     */
    public static String getFilePathByUri(Context context, Uri uri) {
        if (uri == null) {
            return null;
        }
        String scheme = uri.getScheme();
        // A uri with no scheme is treated like a file uri, and its path is used as it stands.
        if (scheme == null || ContentResolver.SCHEME_FILE.equals(scheme)) {
            return uri.getPath();
        }
        // Any other scheme, such as http, gives null.
        if (!ContentResolver.SCHEME_CONTENT.equals(scheme)) {
            return null;
        }
        String path = queryData(context, uri);
        // A path recorded by the provider is used only when a regular file really exists there;
        // otherwise the content is read through the resolver.
        if (!TextUtils.isEmpty(path) && new File(path).isFile()) {
            return path;
        }
        return copyToCache(context, uri);
    }

    private static String queryData(Context context, Uri uri) {
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(uri, new String[]{MediaStore.MediaColumns.DATA}, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                int index = cursor.getColumnIndex(MediaStore.MediaColumns.DATA);
                // getColumnIndex gives -1 when the provider lacks the column, and that case yields
                // null.
                return index >= 0 ? cursor.getString(index) : null;
            }
        } catch (RuntimeException ignored) {
            // the provider has no DATA column
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return null;
    }

    private static String copyToCache(Context context, Uri uri) {
        String name = displayName(context, uri);
        File dir = new File(context.getCacheDir(), "picked");
        if (!dir.exists()) {
            dir.mkdirs();
        }
        // The millisecond prefix keeps two picks with the same name apart, so photo.jpg is stored
        // as, for example, 12345_photo.jpg.
        File target = new File(dir, System.currentTimeMillis() + "_" + (TextUtils.isEmpty(name) ? "file" : name));
        InputStream in = null;
        FileOutputStream out = null;
        try {
            in = context.getContentResolver().openInputStream(uri);
            // openInputStream can return null; in that case nothing has been opened for writing
            // yet, so no target file is created.
            if (in == null) {
                return null;
            }
            out = new FileOutputStream(target);
            IOUtils.copy(in, out);
            return target.getAbsolutePath();
        } catch (IOException e) {
            return null;
        } finally {
            // close accepts null, so both streams are released whether the copy finished, failed,
            // or never began.
            IOUtils.close(in);
            IOUtils.close(out);
        }
    }

    private static String displayName(Context context, Uri uri) {
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(uri, new String[]{OpenableColumns.DISPLAY_NAME}, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                // Column 0 is DISPLAY_NAME because it is the only column projected.
                return cursor.getString(0);
            }
        } catch (RuntimeException ignored) {
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        // Reached when the query fails or finds no row; the uri's last path segment then stands in
        // as the name.
        return uri.getLastPathSegment();
    }
}
