/*
 * One-method callback receiving the activity passed in on resume.
 */
package com.renrevia.app.folk.common.agent.common;

import android.app.Activity;

public interface IActivityResumeCallback {
    void onActivityResume(Activity activity);
}
