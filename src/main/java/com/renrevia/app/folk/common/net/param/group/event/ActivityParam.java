package com.renrevia.app.folk.common.net.param.group.event;

import com.renrevia.app.folk.common.net.param.SessionParam;

/**
 * An activity, and the user a call is about (apply, approve, remove).
 */
public class ActivityParam extends SessionParam {

    private long activityId;
    /**
     * Only the calls about one user need this; otherwise it stays 0.
     */
    private long userId;

    public ActivityParam(String sessionId) {
        super(sessionId);
    }

    public void setActivityId(long activityId) {
        this.activityId = activityId;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }
}
