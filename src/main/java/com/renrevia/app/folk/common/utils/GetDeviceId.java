package com.renrevia.app.folk.common.utils;

import android.content.Context;
import android.os.Environment;
import android.provider.Settings;
import android.text.TextUtils;

import java.io.File;
import java.util.UUID;

/**
 * The device id the app reports at login. It is kept in a file outside the app's own data
 * (shared storage when writable), so it survives a reinstall.
 */
public class GetDeviceId {

    private static final String FILE_NAME = ".folk_device_id";

    /**
     * Makes a new id from the Android id (a random UUID when there is none) and saves it.
     */
    public static String getDeviceId(Context context) {
        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        // An empty Android id, or the one listed value, gets a purely random seed. Otherwise the
        // random part still makes each call's result different.
        String seed = TextUtils.isEmpty(androidId) || "9774d56d682e549c".equals(androidId)
                ? UUID.randomUUID().toString() : androidId + UUID.randomUUID();
        // Each call makes and saves a new id; readDeviceID returns the last one saved.
        String id = MD5.md5(seed);
        saveDeviceID(id, context);
        return id;
    }

    /**
     * The saved id, or "" when none was saved.
     */
    public static String readDeviceID(Context context) {
        String id = IOUtils.read(idFile(context));
        // trim drops a stray newline or spaces in the file.
        return id == null ? "" : id.trim();
    }

    public static void saveDeviceID(String id, Context context) {
        if (!TextUtils.isEmpty(id)) {
            IOUtils.write(idFile(context), id);
        }
    }

    private static File idFile(Context context) {
        File dir = Environment.getExternalStorageDirectory();
        // Falls back to internal files when shared storage is absent or not writable; that copy
        // goes away with the app.
        if (dir == null || !dir.canWrite()) {
            dir = context.getFilesDir();
        }
        return new File(dir, FILE_NAME);
    }
}
