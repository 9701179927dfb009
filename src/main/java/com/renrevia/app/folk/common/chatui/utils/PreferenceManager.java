package com.renrevia.app.folk.common.chatui.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * First-run flags kept in their own preferences file: whether the app was ever opened (the
 * guide shows once) and whether the user still has to see the first-login steps. init must be
 * called before getInstance.
 */
public class PreferenceManager {

    private static final String PREFERENCE_NAME = "saveInfo";
    private static final String KEY_FIRST_LAUNCH = "first_launch";
    private static final String KEY_FIRST_LOGIN = "first_login";

    private static PreferenceManager instance;
    /**
     * Always the application context, so the singleton never holds an activity.
     */
    private final Context context;
    private final SharedPreferences preferences;

    private PreferenceManager(Context context) {
        this.context = context;
        preferences = context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
    }

    public static synchronized void init(Context context) {
        // A new application (the host starts one per run) reads its own preferences.
        if (instance == null || instance.context != context.getApplicationContext()) {
            instance = new PreferenceManager(context.getApplicationContext());
        }
    }

    /**
     * Shares init's lock, so it sees the instance init last set.
     */
    public static synchronized PreferenceManager getInstance() {
        if (instance == null) {
            throw new IllegalStateException("PreferenceManager.init(context) was not called");
        }
        return instance;
    }

    public boolean isFirstLaunch() {
        // Defaults to true, so a fresh install or cleared data counts as the first launch.
        return preferences.getBoolean(KEY_FIRST_LAUNCH, true);
    }

    public void setIsFirstLaunch(boolean firstLaunch) {
        // apply writes to disk in the background; a read right after already sees the new value.
        preferences.edit().putBoolean(KEY_FIRST_LAUNCH, firstLaunch).apply();
    }

    public boolean isFirstLogin() {
        return preferences.getBoolean(KEY_FIRST_LOGIN, true);
    }

    public void setFirstLogin(boolean firstLogin) {
        preferences.edit().putBoolean(KEY_FIRST_LOGIN, firstLogin).apply();
    }
}
