/*
 * Comment request parameter that adds an int activity id to what BaseCommentParam carries; the
 * session id passes straight to the superclass constructor.
 */
package com.renrevia.app.folk.common.net.param.event;

import com.renrevia.app.folk.common.net.param.BaseCommentParam;

public class EventCommentParam extends BaseCommentParam {

    private int activityId;

    public EventCommentParam(String sessionId) {
        super(sessionId);
    }

    public int getActivityId() {
        return activityId;
    }

    public void setActivityId(int activityId) {
        this.activityId = activityId;
    }
}
