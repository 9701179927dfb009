package com.renrevia.app.folk.common.trackutils;

import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;

/**
 * JSON answers of the track service as beans.
 */
public class GsonService {

    private static final Gson GSON = new Gson();

    /**
     * The bean, or null for empty or malformed JSON.
     */
    public static <T> T parseJson(String json, Class<T> clazz) {
        // Blank answers give null without a parse attempt or a log line.
        if (json == null || json.trim().isEmpty()) {
            return null;
        }
        try {
            return GSON.fromJson(json, clazz);
        } catch (JsonParseException e) {
            Log.e("GsonService", "cannot parse " + clazz.getSimpleName() + ": " + e.getMessage());
            return null;
        }
    }
}
