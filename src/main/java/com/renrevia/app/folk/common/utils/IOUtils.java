package com.renrevia.app.folk.common.utils;

import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.Charset;

/**
 * Whole-file text reads and writes (UTF-8), used for the JSON caches the app keeps on disk.
 */
public class IOUtils {

    private static final Charset UTF8 = Charset.forName("UTF-8");

    /**
     * The file's text, or null when it does not exist or cannot be read.
     */
    public static String read(File file) {
        if (file == null || !file.isFile()) {
            return null;
        }
        InputStream in = null;
        try {
            in = new FileInputStream(file);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            copy(in, out);
            // The whole file is held in memory, so this suits small files.
            return new String(out.toByteArray(), UTF8);
        } catch (IOException e) {
            Log.e("IOUtils", "read " + file + ": " + e.getMessage());
            return null;
        } finally {
            close(in);
        }
    }

    /**
     * Replaces the file's content with text, creating missing folders; false when it fails.
     */
    public static boolean write(File file, String text) {
        if (file == null) {
            return false;
        }
        File parent = file.getParentFile();
        if (parent != null && !parent.exists()) {
            // The result is not checked; if the folders are still missing, the FileOutputStream
            // throws and write returns false.
            parent.mkdirs();
        }
        OutputStream out = null;
        try {
            // Opens in overwrite mode, not append.
            out = new FileOutputStream(file);
            // A null text writes an empty file.
            out.write((text == null ? "" : text).getBytes(UTF8));
            out.flush();
            return true;
        } catch (IOException e) {
            Log.e("IOUtils", "write " + file + ": " + e.getMessage());
            return false;
        } finally {
            close(out);
        }
    }

    /**
     * Copies everything left in the input to the output (neither is closed).
     */
    public static void copy(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
    }

    /**
     * Accepts null and swallows close errors, so finally blocks can call it on streams that were
     * never opened.
     */
    public static void close(java.io.Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException ignored) {
            }
        }
    }
}
