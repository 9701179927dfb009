/*
 * Caches news JSON as files under the app's external cache directory. init builds a news base
 * directory with tag and data subdirectories, and the save/get pairs write and read JSON text
 * through IOUtils at paths built by string concatenation. All state is static, so init must run
 * before any save or get; until then the directory strings are null and building a path throws.
 */
package com.renrevia.app.folk.common.common;

import android.content.Context;

import com.renrevia.app.folk.common.utils.IOUtils;

import java.io.File;

public class NewsManager {
    private static final String NEWS = "news";
    private static final String TAG_NAME = "tag";
    private static final String DATA = "data";
    private static final String SEPARATOR = ".json";
    private static final String SUFFIX = ".json";

    private static String mTagName;
    private static String mBaseDir;
    private static String mTagDir;
    private static String mDataDir;

    private static NewsManager sInstance;

    public static void init(Context context) {
        File dir = context.getExternalCacheDir();
        File base = new File(dir, NEWS);
        mBaseDir = base.getAbsolutePath();
        mTagDir = new File(mBaseDir, TAG_NAME).getAbsolutePath();
        mDataDir = new File(mBaseDir, DATA).getAbsolutePath();
        mTagName = new StringBuilder(TAG_NAME).append(SUFFIX).toString();

        // The base directory comes first, although mkdirs also creates missing parents; a
        // directory that already exists is left alone.
        initDir(mBaseDir);
        initDir(mTagDir);
        initDir(mDataDir);
    }

    private static void initDir(String dir) {
        File f = new File(dir);
        if (!f.exists()) {
            f.mkdirs();
        }
    }

    public static void saveTag(String json) {
        File dest = new File(getTagPath());
        IOUtils.write(dest, json);
    }

    public static String getTag() {
        File dest = new File(getTagPath());
        return IOUtils.read(dest);
    }

    /**
     * Concatenates the tag directory path with .json, tag, .json, tag and .json. A tag directory
     * of /c/news/tag gives /c/news/tag.jsontag.jsontag.json, a file that sits in the news base
     * directory.
     */
    private static String getTagPath() {
        return new StringBuilder(mTagDir).append(SEPARATOR).append(TAG_NAME).append(SUFFIX).append(TAG_NAME).append(SUFFIX).toString();
    }

    public static void saveNews(String titleCode, String tagCode, int pageIndex, String json) {
        String path = getNewsPath(titleCode, tagCode, pageIndex);
        IOUtils.write(new File(path), json);
    }

    public static String getNews(String titleCode, String tagCode, int pageIndex) {
        String path = getNewsPath(titleCode, tagCode, pageIndex);
        return IOUtils.read(new File(path));
    }

    /**
     * Each argument is followed by .json. With data directory /c/news/data, titleCode A, tagCode B
     * and page 2 give /c/news/data.jsonA.jsonB.json2.json, so saveNews and getNews called with
     * equal arguments meet at the same file.
     */
    private static String getNewsPath(String titleCode, String tagCode, int pageIndex) {
        return new StringBuilder(mDataDir).append(SEPARATOR).append(titleCode).append(SUFFIX).append(tagCode).append(SUFFIX).append(pageIndex).append(SUFFIX).toString();
    }
}
