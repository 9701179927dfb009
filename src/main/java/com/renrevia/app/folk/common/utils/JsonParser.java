package com.renrevia.app.folk.common.utils;

import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

/**
 * Turns a server answer (for example the body of an upload) into a bean with Gson, the same
 * mapping Retrofit uses for the app's results.
 */
public class JsonParser {

    /**
     * One shared instance serves every call; Gson keeps no per-call state, so callers on any
     * thread can use it.
     */
    private static final Gson GSON = new Gson();

    /**
     * Returns null for empty or malformed JSON, so callers check the bean before use.
     */
    public static <T> T getJson(String json, Class<T> clazz) {
        // A blank or whitespace-only answer also gives null, without reaching Gson.
        if (json == null || json.trim().length() == 0) {
            return null;
        }
        try {
            return GSON.fromJson(json, clazz);
        } catch (JsonSyntaxException e) {
            Log.e("JsonParser", "cannot parse " + clazz.getSimpleName() + ": " + e.getMessage());
            return null;
        }
    }
}
