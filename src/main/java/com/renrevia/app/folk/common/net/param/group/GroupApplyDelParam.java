/*
 * Names one application by id; the id stays 0 until setId is called after construction.
 */
package com.renrevia.app.folk.common.net.param.group;

import com.renrevia.app.folk.common.net.param.SessionParam;

/**
 * Removes a received group application.
 */
public class GroupApplyDelParam extends SessionParam {

    private long id;

    public GroupApplyDelParam(String sessionId) {
        super(sessionId);
    }

    public void setId(long id) {
        this.id = id;
    }
}
