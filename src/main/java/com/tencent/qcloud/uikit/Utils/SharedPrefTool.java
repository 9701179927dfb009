/*
 * Static wrappers over Android SharedPreferences for storing, reading, clearing and removing long,
 * float, int, string and boolean values. Every method opens the named preference file in mode 0
 * (Context.MODE_PRIVATE). Writes go through commit(), which persists synchronously on the calling
 * thread, and its boolean result is discarded. Overloads without a file name and Context use the
 * "user" file of TUIKit.getAppContext(), the same name as the user constant, so values they store
 * can be read back with the getters by passing SharedPrefTool.user.
 */
package com.tencent.qcloud.uikit.Utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.tencent.qcloud.uikit.TUIKit;

public class SharedPrefTool {
    public static final String flag = "flag";
    /**
     * The name of the preference file that every Context-free overload writes to and clears.
     */
    public static final String user = "user";

    public SharedPrefTool() {
    }

    public static void putLongValue(String sared_prefs, Context context, String key, long value) {
        SharedPreferences sp = context.getSharedPreferences(sared_prefs, 0);
        // commit() blocks until the write reaches disk, so callers on the main thread wait for it.
        sp.edit().putLong(key, value).commit();
    }

    /**
     * TUIKit.getAppContext() must return a non-null context here, or getSharedPreferences throws a
     * NullPointerException.
     */
    public static void putLongValue(String key, long value) {
        SharedPreferences sp = TUIKit.getAppContext().getSharedPreferences("user", 0);
        sp.edit().putLong(key, value).commit();
    }

    public static void putFloatValue(String sared_prefs, Context context, String key, float value) {
        SharedPreferences sp = context.getSharedPreferences(sared_prefs, 0);
        sp.edit().putFloat(key, value).commit();
    }

    public static void putFloatValue(String key, float value) {
        SharedPreferences sp = TUIKit.getAppContext().getSharedPreferences("user", 0);
        sp.edit().putFloat(key, value).commit();
    }

    public static void putIntValue(String sared_prefs, Context context, String key, int value) {
        SharedPreferences sp = context.getSharedPreferences(sared_prefs, 0);
        sp.edit().putInt(key, value).commit();
    }

    public static void putIntValue(String key, int value) {
        SharedPreferences sp = TUIKit.getAppContext().getSharedPreferences("user", 0);
        sp.edit().putInt(key, value).commit();
    }

    public static void putStringValue(String sared_prefs, Context context, String key, String value) {
        SharedPreferences sp = context.getSharedPreferences(sared_prefs, 0);
        sp.edit().putString(key, value).commit();
    }

    public static void putStringValue(String key, String value) {
        SharedPreferences sp = TUIKit.getAppContext().getSharedPreferences("user", 0);
        sp.edit().putString(key, value).commit();
    }

    public static void putBooleanValue(String sared_prefs, Context context, String key, boolean value) {
        SharedPreferences sp = context.getSharedPreferences(sared_prefs, 0);
        sp.edit().putBoolean(key, value).commit();
    }

    public static void putBooleanValue(String key, boolean value) {
        SharedPreferences sp = TUIKit.getAppContext().getSharedPreferences("user", 0);
        sp.edit().putBoolean(key, value).commit();
    }

    /**
     * A missing key reads as 0, which cannot be told apart from a stored 0. Reading a key stored
     * with another type throws ClassCastException.
     */
    public static long getLongValue(String sared_prefs, Context context, String key) {
        SharedPreferences sp = context.getSharedPreferences(sared_prefs, 0);
        return sp.getLong(key, 0L);
    }

    /**
     * As with getLongValue, an absent key gives 0.
     */
    public static int getIntValue(String sared_prefs, Context context, String key) {
        SharedPreferences sp = context.getSharedPreferences(sared_prefs, 0);
        return sp.getInt(key, 0);
    }

    /**
     * Unlike the long and int getters, the float and boolean getters take their fallback from the
     * caller.
     */
    public static float getFloatValue(String sared_prefs, Context context, String key, float defautValue) {
        SharedPreferences sp = context.getSharedPreferences(sared_prefs, 0);
        return sp.getFloat(key, defautValue);
    }

    public static boolean getBooleanValue(String sared_prefs, Context context, String key, boolean defValue) {
        SharedPreferences sp = context.getSharedPreferences(sared_prefs, 0);
        return sp.getBoolean(key, defValue);
    }

    /**
     * An absent key yields the empty string; the four-argument overload lets the caller choose a
     * different default to detect absence.
     */
    public static String getStringValue(String sared_prefs, Context context, String key) {
        SharedPreferences sp = context.getSharedPreferences(sared_prefs, 0);
        return sp.getString(key, "");
    }

    public static String getStringValue(String sared_prefs, Context context, String key, String defaultStr) {
        SharedPreferences sp = context.getSharedPreferences(sared_prefs, 0);
        return sp.getString(key, defaultStr);
    }

    /**
     * Removes every entry in the named file, not only those written through this class.
     */
    public static void clear(String sared_prefs, Context context) {
        SharedPreferences sp = context.getSharedPreferences(sared_prefs, 0);
        sp.edit().clear().commit();
    }

    /**
     * Empties the whole "user" file of the TUIKit app context, erasing everything the Context-free
     * setters stored.
     */
    public static void clear() {
        SharedPreferences sp = TUIKit.getAppContext().getSharedPreferences("user", 0);
        sp.edit().clear().commit();
    }

    /**
     * Deletes a single key; if the key is absent, the file is left unchanged.
     */
    public static void remove(String sared_prefs, Context context, String key) {
        SharedPreferences sp = context.getSharedPreferences(sared_prefs, 0);
        sp.edit().remove(key).commit();
    }
}
