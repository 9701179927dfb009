/*
 * Pages the applicants of one activity by offset and size, with an optional keyword, each set
 * after construction.
 */
package com.renrevia.app.folk.common.net.param.group.event;

import com.renrevia.app.folk.common.net.param.SessionParam;

/**
 * Paged applicants (log) of an activity, optionally filtered by keyword.
 */
public class ActivityLogListParam extends SessionParam {

    private long activityId;
    /**
     * Null until setKeyword runs.
     */
    private String keyword;
    private int offset;
    /**
     * Like offset, stays 0 until its setter runs.
     */
    private int size;

    public ActivityLogListParam(String sessionId) {
        super(sessionId);
    }

    public void setActivityId(long activityId) {
        this.activityId = activityId;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    public void setOffset(int offset) {
        this.offset = offset;
    }

    public void setSize(int size) {
        this.size = size;
    }
}
