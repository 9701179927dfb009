/*
 * One-method callback receiving the activity passed in on pause.
 */
package com.renrevia.app.folk.common.agent.common;

import android.app.Activity;

public interface IActivityPauseCallback {
    void onActivityPause(Activity activity);
}
