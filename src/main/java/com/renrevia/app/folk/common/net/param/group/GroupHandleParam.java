/*
 * Answers one application with its id and a status code, both set after the session-only
 * constructor.
 */
package com.renrevia.app.folk.common.net.param.group;

import com.renrevia.app.folk.common.net.param.SessionParam;

/**
 * Accepts (1) or refuses a group application.
 */
public class GroupHandleParam extends SessionParam {

    private long groupApplyId;
    /**
     * Starts at 0, which is not the accept value 1, until setStatus runs.
     */
    private int status;

    public GroupHandleParam(String sessionId) {
        super(sessionId);
    }

    public void setGroupApplyId(long groupApplyId) {
        this.groupApplyId = groupApplyId;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
