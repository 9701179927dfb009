package com.renrevia.app.folk.common.utils;

import android.os.Environment;
import android.os.StatFs;

import java.io.File;

/**
 * Storage and number helpers used before writing files and when formatting server values.
 */
public class ADIWebUtils {

    /**
     * Free space of the external storage in MB (of the data folder when no card is mounted).
     */
    public static long getSDFreeSize() {
        File path = Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())
                ? Environment.getExternalStorageDirectory() : Environment.getDataDirectory();
        try {
            StatFs stat = new StatFs(path.getPath());
            // Available blocks times block size gives bytes, then MB: 1,000,000 blocks of 4096
            // bytes give 3906.
            return stat.getAvailableBlocksLong() * stat.getBlockSizeLong() / 1024 / 1024;
        } catch (IllegalArgumentException e) {
            // StatFs throws IllegalArgumentException for a path it cannot stat, so the file's
            // usable space is read instead.
            return path.getUsableSpace() / 1024 / 1024;
        }
    }

    /**
     * Parses a decimal integer, ignoring surrounding spaces; anything unparsable reads as 0.
     */
    public static int toInt(String str) {
        if (str == null) {
            return 0;
        }
        try {
            // " 42 " gives 42. "", "abc" and values beyond the int range give 0.
            return Integer.parseInt(str.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
