/*
 * Static helpers that read, write and delete single values in Android SharedPreferences files
 * opened in private mode. Each writer has two forms: one takes a file name and a Context, and the
 * other always uses the "user" file through BesafeApplication.applicationContext, so that static
 * field must be set before the short forms run. Every write ends in commit(), which saves to disk
 * on the calling thread before it returns, and its boolean result is dropped. Readers exist only
 * in the file-and-Context form and return 0, "" or a caller-given default when the key is absent.
 */
package com.renrevia.app.folk.common.utils;

import android.content.Context;

import com.renrevia.app.folk.common.BesafeApplication;

public class SharedPrefTool {
    public static void putLongValue(final String dir, final Context mContext, String key, long value){
        mContext.getSharedPreferences(dir, Context.MODE_PRIVATE).edit().putLong(key, value).commit();
    }
    public static void putLongValue(String key, long value){
        // The file name is written here as the literal "user", which holds the same text as the
        // user constant at the end of the class.
        BesafeApplication.applicationContext.getSharedPreferences("user", Context.MODE_PRIVATE).edit().putLong(key, value).commit();
    }
    public static void putFloatValue(final String dir, final Context mContext, String key, float value){
        mContext.getSharedPreferences(dir, Context.MODE_PRIVATE).edit().putFloat(key, value).commit();
    }
    public static void putFloatValue(String key, float value){
        BesafeApplication.applicationContext.getSharedPreferences("user", Context.MODE_PRIVATE).edit().putFloat(key, value).commit();
    }
    public static void putIntValue(final String dir, final Context mContext, String key, int value){
        mContext.getSharedPreferences(dir, Context.MODE_PRIVATE).edit().putInt(key, value).commit();
    }

    public static void putIntValue(String key, int value){
        BesafeApplication.applicationContext.getSharedPreferences("user", Context.MODE_PRIVATE).edit().putInt(key, value).commit();
    }

    public static void putStringValue(final String dir, final Context mContext, String key, String value){
        mContext.getSharedPreferences(dir, Context.MODE_PRIVATE).edit().putString(key, value).commit();
    }
    public static void putStringValue(String key, String value){
        BesafeApplication.applicationContext.getSharedPreferences("user", Context.MODE_PRIVATE).edit().putString(key, value).commit();
    }

    public static void putBooleanValue(final String dir, final Context mContext, String key, boolean value){
        mContext.getSharedPreferences(dir, Context.MODE_PRIVATE).edit().putBoolean(key, value).commit();
    }
    public static void putBooleanValue(String key, boolean value){
        BesafeApplication.applicationContext.getSharedPreferences("user", Context.MODE_PRIVATE).edit().putBoolean(key, value).commit();
    }


    public static long getLongValue(final String dir, final Context mContext, String key){
        // An absent key returns 0, so callers cannot tell a missing value from a stored 0.
        return mContext.getSharedPreferences(dir,Context.MODE_PRIVATE).getLong(key, 0);
    }
    public static int getIntValue(final String dir, final Context mContext, String key){
        return mContext.getSharedPreferences(dir,Context.MODE_PRIVATE).getInt(key, 0);
    }
    public static float getFloatValue(final String dir, final Context mContext, String key, float defautValue){
        return mContext.getSharedPreferences(dir,Context.MODE_PRIVATE).getFloat(key, defautValue);
    }
    public static boolean getBooleanValue(final String dir, final Context mContext, String key, boolean defValue){
        return mContext.getSharedPreferences(dir,Context.MODE_PRIVATE).getBoolean(key,defValue);
    }
    public static String getStringValue(final String dir, final Context mContext, String key){
        // An absent key yields "" rather than null, so callers that test for null never see the
        // missing case.
        return mContext.getSharedPreferences(dir,Context.MODE_PRIVATE).getString(key, "");
    }
    public static String getStringValue(final String dir, final Context mContext, String key, String defaultStr){
        return mContext.getSharedPreferences(dir,Context.MODE_PRIVATE).getString(key, defaultStr);
    }



    public static void clear(final String dir, final Context mContext){
        // Every key in the named file is removed, not only keys written through this class.
        mContext.getSharedPreferences(dir, Context.MODE_PRIVATE).edit().clear().commit();
    }
    public static void clear(){
        // Only the "user" file is emptied; files written through the file-and-Context forms are
        // left as they are.
        BesafeApplication.applicationContext.getSharedPreferences("user", Context.MODE_PRIVATE).edit().clear().commit();
    }
    public static void remove(final String dir, final Context mContext, String key) {
        mContext.getSharedPreferences(dir, Context.MODE_PRIVATE).edit().remove(key).commit();
    }



    /**
     * These constants name preference files, to be passed as the dir argument of the methods
     * above.
     */
    public static final String user = "user";
    public static final String flag = "flag";
}
