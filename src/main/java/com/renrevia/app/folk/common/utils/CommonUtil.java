package com.renrevia.app.folk.common.utils;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;
import com.renrevia.app.folk.common.BesafeApplication;
import com.renrevia.app.folk.common.prefs.LoginUserPrefs_;
import com.tencent.qcloud.uikit.common.utils.HanziToPinyin;
import com.umeng.analytics.MobclickAgent;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Pattern;

/**
 * Helpers shared by many screens: text, phone numbers, web addresses, files, pictures and
 * videos.
 */
public class CommonUtil {

    private static final String TAG = "CommonUtil";
    /** Umeng event counting calls placed from the app, by source. */
    private static final String EVENT_DIAL = "dial_phone";

    /** Mainland mobile numbers: 11 digits starting with 13 to 19. */
    private static final Pattern MOBILE_CN = Pattern.compile("^1[3-9]\\d{9}$");
    /** Other regions: 5 to 15 digits. */
    private static final Pattern PHONE_OTHER = Pattern.compile("^\\d{5,15}$");

    // ---------------------------------------------------------------- text

    public static boolean isEmpty(String text) {
        return text == null || text.trim().length() == 0;
    }

    /**
     * Long-pressing the text view copies its text to the clipboard.
     */
    public static void bindCopyEvent(final TextView textView) {
        if (textView == null) {
            return;
        }
        textView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                copyText(v.getContext(), textView.getText());
                return true;
            }
        });
    }

    private static void copyText(Context context, CharSequence text) {
        ClipboardManager cm = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        if (cm != null && !TextUtils.isEmpty(text)) {
            cm.setPrimaryClip(ClipData.newPlainText("text", text));
            MyToastUtils.showToast("已复制");
        }
    }

    /**
     * The text as HTML in the given colour ("#4C9FFF"), for Html.fromHtml.
     */
    public static String getColorText(String text, String color) {
        return "<font color='" + color + "'>" + (text == null ? "" : TextUtils.htmlEncode(text)) + "</font>";
    }

    /**
     * The upper-case first letter of the name's pinyin ("张三" gives "Z"), or "#" for names that
     * start with a digit or anything that has no letter A to Z.
     */
    public static String getInitialLetter(String name) {
        if (TextUtils.isEmpty(name) || Character.isDigit(name.charAt(0))) {
            return "#";
        }
        ArrayList<HanziToPinyin.Token> tokens = HanziToPinyin.getInstance().get(name.substring(0, 1));
        if (tokens == null || tokens.isEmpty() || TextUtils.isEmpty(tokens.get(0).target)) {
            return "#";
        }
        String letter = tokens.get(0).target.substring(0, 1).toUpperCase();
        char c = letter.charAt(0);
        return c >= 'A' && c <= 'Z' ? letter : "#";
    }

    /**
     * text.substring(start, end) with the bounds clamped to the text ("" for null).
     */
    public static String getSubstring(String text, int start, int end) {
        if (text == null) {
            return "";
        }
        int s = Math.max(0, Math.min(start, text.length()));
        int e = Math.max(s, Math.min(end, text.length()));
        return text.substring(s, e);
    }

    /**
     * The text cut to max characters; withEllipsis appends "..." when it was cut.
     */
    public static String getText(String text, int max, boolean withEllipsis) {
        if (text == null) {
            return "";
        }
        if (text.length() <= max) {
            return text;
        }
        return text.substring(0, max) + (withEllipsis ? "..." : "");
    }

    /**
     * Shows an unread count in a round tip ("99+" above 99), hidden when count is 0.
     */
    public static void showTipMsg(TextView textView, int count) {
        if (textView == null) {
            return;
        }
        if (count > 0) {
            textView.setText(count > 99 ? "99+" : String.valueOf(count));
            textView.setVisibility(View.VISIBLE);
        } else {
            textView.setVisibility(View.GONE);
        }
    }

    /**
     * areaCode "0" means a mainland number (11 digits from 13 to 19); other areas take 5 to 15
     * digits.
     */
    public static boolean isValidPhoneNumber(String areaCode, String number) {
        if (TextUtils.isEmpty(number)) {
            return false;
        }
        String digits = number.trim();
        if (TextUtils.isEmpty(areaCode) || "0".equals(areaCode) || "86".equals(areaCode) || "+86".equals(areaCode)) {
            return MOBILE_CN.matcher(digits).matches();
        }
        return PHONE_OTHER.matcher(digits).matches();
    }

    public static String md5(String text) {
        return MD5.md5(text);
    }

    // ---------------------------------------------------------------- device and app state

    public static void dial(Context context, String phone) {
        PhoneUtils.dial(context, phone);
    }

    /**
     * Dials like dial(context, phone) and counts the call in the app statistics under the
     * source it came from (type, for example "3" for the service directory).
     */
    public static void dial(Context context, String phone, String type) {
        if (!TextUtils.isEmpty(phone)) {
            MobclickAgent.onEvent(context, EVENT_DIAL, type);
        }
        PhoneUtils.dial(context, phone);
    }

    public static boolean isNetworkAvailable(Context context) {
        return context != null && NetUtils.hasNetwork(context);
    }

    /**
     * True when the app is the foreground app and the activity is the one on top of it.
     */
    public static boolean isForeground(Activity activity) {
        if (activity == null || activity.isFinishing()) {
            return false;
        }
        ActivityManager am = (ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE);
        if (am == null) {
            return false;
        }
        List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
        boolean appInFront = false;
        if (processes != null) {
            for (ActivityManager.RunningAppProcessInfo process : processes) {
                if (process.processName != null && process.processName.equals(activity.getPackageName())) {
                    appInFront = process.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
                    break;
                }
            }
        }
        return appInFront && ActivityCollector.getLast() == activity;
    }

    // ---------------------------------------------------------------- web pages

    /**
     * The address a web page is loaded from: "http://" is added when the scheme is missing, and
     * the user's sessionId is appended (when logged in) unless the address already carries one;
     * it goes only to pages of the app's own backend (the scheme and host of ContactUtil.BASE_URL).
     */
    public static String checkWebViewUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return url;
        }
        String result = url.trim();
        if (!result.startsWith("http://") && !result.startsWith("https://") && !result.startsWith("file://")) {
            result = "http://" + result;
        }
        String sessionId = sessionId();
        Uri page = Uri.parse(result), own = Uri.parse(ContactUtil.BASE_URL);
        if (!TextUtils.isEmpty(sessionId) && !result.contains("sessionId=")
                && own.getScheme().equalsIgnoreCase(page.getScheme()) && own.getHost().equalsIgnoreCase(page.getHost())) {
            result = result + (result.contains("?") ? "&" : "?") + "sessionId=" + sessionId;
        }
        return result;
    }

    /**
     * The base that a page's relative link is appended to: for a page routed after "#" the part
     * up to and including "#", otherwise the address up to (not including) the last "/" of its
     * path.
     */
    public static String substringWebbaseUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return "";
        }
        int hash = url.indexOf('#');
        if (hash >= 0) {
            return url.substring(0, hash + 1);
        }
        String path = url;
        int query = path.indexOf('?');
        if (query >= 0) {
            path = path.substring(0, query);
        }
        int slash = path.lastIndexOf('/');
        int schemeEnd = path.indexOf("://");
        if (slash > schemeEnd + 2) {
            return path.substring(0, slash);
        }
        return path;
    }

    private static String sessionId() {
        LoginUserPrefs_ prefs = BesafeApplication.getInstance() == null ? null : BesafeApplication.getInstance().getMyPrefs();
        return prefs == null ? "" : prefs.sessionId().get();
    }

    // ---------------------------------------------------------------- files and JSON

    public static boolean isDoc(String name) {
        return endsWith(name, ".doc", ".docx", ".wps");
    }

    public static boolean isPpt(String name) {
        return endsWith(name, ".ppt", ".pptx");
    }

    public static boolean isXsl(String name) {
        return endsWith(name, ".xls", ".xlsx");
    }

    public static boolean isPdf(String name) {
        return endsWith(name, ".pdf");
    }

    public static boolean isImage(String name) {
        return endsWith(name, ".jpg", ".jpeg", ".png", ".gif", ".bmp", ".webp");
    }

    private static boolean endsWith(String name, String... suffixes) {
        if (name == null) {
            return false;
        }
        String lower = name.toLowerCase();
        for (String suffix : suffixes) {
            if (lower.endsWith(suffix)) {
                return true;
            }
        }
        return false;
    }

    /**
     * The text of a file in the app's assets, "" when it is missing.
     */
    public static String getJson(Context context, String fileName) {
        InputStream in = null;
        try {
            in = context.getAssets().open(fileName);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            IOUtils.copy(in, out);
            return new String(out.toByteArray(), Charset.forName("UTF-8"));
        } catch (IOException e) {
            Log.e(TAG, "no asset " + fileName + ": " + e.getMessage());
            return "";
        } finally {
            IOUtils.close(in);
        }
    }

    /**
     * A JSON array as a list of beans; an empty list for empty or malformed JSON.
     */
    @SuppressWarnings("unchecked")
    public static <T> List<T> jsonToList(String json, Class<T> clazz) {
        if (TextUtils.isEmpty(json)) {
            return new ArrayList<>();
        }
        try {
            List<T> list = (List<T>) new Gson().fromJson(json, TypeToken.getParameterized(List.class, clazz).getType());
            return list == null ? new ArrayList<T>() : list;
        } catch (JsonParseException e) {
            Log.e(TAG, "cannot parse list of " + clazz.getSimpleName() + ": " + e.getMessage());
            return new ArrayList<>();
        }
    }

    public static boolean copy(File src, File dst) {
        if (src == null || !src.isFile() || dst == null) {
            return false;
        }
        File parent = dst.getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        InputStream in = null;
        OutputStream out = null;
        try {
            in = new FileInputStream(src);
            out = new FileOutputStream(dst);
            IOUtils.copy(in, out);
            return true;
        } catch (IOException e) {
            Log.e(TAG, "copy " + src + " -> " + dst + ": " + e.getMessage());
            return false;
        } finally {
            IOUtils.close(in);
            IOUtils.close(out);
        }
    }

    /**
     * Copies the files shipped in the app's assets into dir, each named prefix + its own name
     * (already copied files are kept); returns their paths, or null when none could be copied.
     */
    public static List<String> copyResToSdcard(Context context, String prefix, String dir) {
        AssetManager assets = context.getAssets();
        List<String> paths = new ArrayList<>();
        String[] names;
        try {
            names = assets.list("");
        } catch (IOException e) {
            return null;
        }
        if (names == null) {
            return null;
        }
        File folder = new File(dir);
        if (!folder.exists()) {
            folder.mkdirs();
        }
        for (String name : names) {
            File target = new File(folder, prefix + name);
            if (target.isFile() && target.length() > 0) {
                paths.add(target.getAbsolutePath());
                continue;
            }
            InputStream in = null;
            OutputStream out = null;
            try {
                in = assets.open(name);
                out = new FileOutputStream(target);
                IOUtils.copy(in, out);
                paths.add(target.getAbsolutePath());
            } catch (IOException e) {
                // a folder inside assets, or unreadable: skipped
                target.delete();
            } finally {
                IOUtils.close(in);
                IOUtils.close(out);
            }
        }
        return paths.isEmpty() ? null : paths;
    }

    // ---------------------------------------------------------------- pictures and videos

    /**
     * A frame of a video (local path or URL) scaled to width x height, or null when the video
     * cannot be read.
     */
    public static Bitmap createVideoThumbnail(String url, int width, int height) {
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        Bitmap bitmap = null;
        try {
            if (url.startsWith("http://") || url.startsWith("https://")) {
                retriever.setDataSource(url, new HashMap<String, String>());
            } else {
                retriever.setDataSource(url);
            }
            bitmap = retriever.getFrameAtTime();
        } catch (RuntimeException e) {
            Log.e(TAG, "no thumbnail for " + url + ": " + e.getMessage());
        } finally {
            try {
                retriever.release();
            } catch (Exception ignored) {
            }
        }
        if (bitmap == null) {
            return null;
        }
        if (width > 0 && height > 0) {
            return ThumbnailUtils.extractThumbnail(bitmap, width, height, ThumbnailUtils.OPTIONS_RECYCLE_INPUT);
        }
        return bitmap;
    }

    /**
     * Draws a view at its current size (white background) into a bitmap.
     */
    public static Bitmap makeViewToBitmap(View view) {
        return BitmapUtil.saveViewBitmap(view);
    }

    /**
     * Writes the bitmap as a JPEG into dir; returns its path, or "" when it fails.
     */
    public static String saveImageToSDCard(Context context, String dir, Bitmap bitmap) {
        if (bitmap == null || TextUtils.isEmpty(dir)) {
            return "";
        }
        File folder = new File(dir);
        if (!folder.exists() && !folder.mkdirs()) {
            return "";
        }
        File file = new File(folder, "IMG_" + System.currentTimeMillis() + ".jpg");
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file);
            if (!bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out)) {
                return "";
            }
            out.flush();
            return file.getAbsolutePath();
        } catch (IOException e) {
            Log.e(TAG, "save " + file + ": " + e.getMessage());
            return "";
        } finally {
            IOUtils.close(out);
        }
    }

    /**
     * Writes the bitmap into dir and adds it to the system album; returns its path ("" on
     * failure).
     */
    public static String saveImageToGallery(Context context, String dir, Bitmap bitmap) {
        String path = saveImageToSDCard(context, dir, bitmap);
        if (!TextUtils.isEmpty(path)) {
            saveImageToAlbumCJW(context, path);
        }
        return path;
    }

    /**
     * Announces an image file to the media scanner so the system album shows it.
     */
    public static void saveImageToAlbumCJW(Context context, String filePath) {
        if (TextUtils.isEmpty(filePath)) {
            return;
        }
        File file = new File(filePath);
        if (!file.isFile()) {
            return;
        }
        context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)));
    }

    /**
     * Adds a recorded video (duration in ms) to the media store, dated now.
     */
    public static void insertVideoToMediaStore(Context context, String path, long duration) {
        AlbumNotifyHelper.insertVideoToMediaStore(context, path, System.currentTimeMillis(), duration);
    }
}
