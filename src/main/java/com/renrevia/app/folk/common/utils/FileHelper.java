package com.renrevia.app.folk.common.utils;

import android.content.Context;

import java.io.File;

/**
 * Saves and reads a small text file by path (the search history of the magazine screen).
 */
public class FileHelper {

    /**
     * Replaces the file's content with text; false when it cannot be written.
     */
    public static boolean save(String path, String text, Context context) {
        // IOUtils.write creates missing parent folders.
        return IOUtils.write(new File(path), text);
    }

    /**
     * The file's text, or "" when there is no such file.
     */
    public static String read(String path, Context context) {
        // A missing file and an unreadable file both come back as "", so callers cannot tell them
        // apart.
        String text = IOUtils.read(new File(path));
        return text == null ? "" : text;
    }
}
