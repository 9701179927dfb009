/*
 * Keeps a login preferences object, passed in through setPerfs, for use by save.
 */
package com.renrevia.app.folk.common.common;

import com.renrevia.app.folk.common.prefs.LoginUserPrefs_;

public class LoginManager {
    private LoginUserPrefs_ mPerfs;

    public void setPerfs(LoginUserPrefs_ perfs) {
        this.mPerfs = perfs;
    }

    public void save() {

    }
}
