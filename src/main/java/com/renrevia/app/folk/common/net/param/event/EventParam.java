/*
 * Base event request parameter: a session id forwarded to SessionParam plus a long activity id,
 * which stays 0 until setActivityId is called.
 */
package com.renrevia.app.folk.common.net.param.event;

import com.renrevia.app.folk.common.net.param.SessionParam;

public class EventParam extends SessionParam {

    private long activityId;

    public EventParam(String sessionId) {
        super(sessionId);

    }

    public long getActivityId() {
        return activityId;
    }

    public void setActivityId(long activityId) {
        this.activityId = activityId;
    }
}
