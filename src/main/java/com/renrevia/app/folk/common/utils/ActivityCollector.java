package com.renrevia.app.folk.common.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.renrevia.app.folk.common.ui.activity.LoginExActivity;
import com.renrevia.app.folk.common.ui.activity.LoginExActivity_;
import com.renrevia.app.folk.common.ui.activity.MyMainActivity_;

import java.util.ArrayList;
import java.util.List;

/**
 * The stack of open activities, in the order they were created; base activities add themselves
 * in onCreate and remove themselves in onDestroy.
 */
public class ActivityCollector {

    /**
     * Guarded by the class lock; every method reading or changing it is synchronized.
     */
    private static final List<Activity> activities = new ArrayList<>();

    public static synchronized void addActivity(Activity activity) {
        // A second add is ignored, so an activity appears once and keeps its first place.
        if (!activities.contains(activity)) {
            activities.add(activity);
        }
    }

    public static synchronized void removeActivity(Activity activity) {
        activities.remove(activity);
    }

    /**
     * The activity created last that is still open, or null when none is.
     */
    public static synchronized Activity getLast() {
        return activities.isEmpty() ? null : activities.get(activities.size() - 1);
    }

    public static synchronized void finishAll() {
        // Loops over a copy, so changes to the list cannot break the iteration.
        for (Activity activity : new ArrayList<>(activities)) {
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
        // Cleared at once instead of waiting for each onDestroy, so getLast returns null right
        // away.
        activities.clear();
    }

    public static synchronized boolean containLoginActivity() {
        for (Activity activity : activities) {
            if (activity instanceof LoginExActivity) {
                return true;
            }
        }
        return false;
    }

    /**
     * Finishes every open activity except the login screen.
     */
    public static synchronized void finishAllNotContainLogin() {
        for (Activity activity : new ArrayList<>(activities)) {
            if (!(activity instanceof LoginExActivity)) {
                if (!activity.isFinishing()) {
                    activity.finish();
                }
                // Removed now instead of in onDestroy, so getLast and containLoginActivity see the
                // change at once.
                activities.remove(activity);
            }
        }
    }

    /**
     * Closes everything and opens the login screen in a fresh task.
     */
    public static void goLogin(Context context) {
        finishAll();
        Intent intent = new Intent(context, LoginExActivity_.class);
        // CLEAR_TASK with NEW_TASK drops whatever is left in the task, and NEW_TASK also lets a
        // non-activity context start it.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        context.startActivity(intent);
    }

    /**
     * Returns to the main screen: the activities above it are cleared, or it is started anew.
     */
    public static void goMainActivity(Context context) {
        Intent intent = new Intent(context, MyMainActivity_.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        // A context that is not an activity can start an activity only with NEW_TASK.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /**
     * Goes back down the stack so that only the first count activities stay open; the activity on
     * top is always closed, even when fewer than count + 1 are open.
     */
    public static synchronized void goToAppointedActivity(int count) {
        // keep is at most size - 1, so the top is always closed. Count 2 with 5 open closes the
        // top three, count 9 with 3 open closes only the top, and count 0 or less closes all.
        int keep = Math.max(0, Math.min(count, activities.size() - 1));
        // Walks down from the top, so removing by index does not shift the entries still to visit.
        for (int i = activities.size() - 1; i >= keep; i--) {
            Activity activity = activities.remove(i);
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
    }
}
