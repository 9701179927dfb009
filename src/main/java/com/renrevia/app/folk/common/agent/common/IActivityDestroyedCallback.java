/*
 * One-method callback receiving an activity and a second, finished activity.
 */
package com.renrevia.app.folk.common.agent.common;

import android.app.Activity;

public interface IActivityDestroyedCallback {
    void onActivityDestroyed(Activity activity, Activity finished);
}
