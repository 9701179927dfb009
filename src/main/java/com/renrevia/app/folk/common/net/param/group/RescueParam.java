/*
 * Session request parameter whose time string is written with setTime and read with getTime; the
 * constructor forwards only the session id.
 */
package com.renrevia.app.folk.common.net.param.group;

import com.renrevia.app.folk.common.net.param.SessionParam;

public class RescueParam extends SessionParam {

    private String time;
    private String timeMoment;

    public RescueParam(String sessionId) {
        super(sessionId);

    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    private String timeQuestion;
}
