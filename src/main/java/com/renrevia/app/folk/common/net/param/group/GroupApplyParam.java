/*
 * Sends one message with a list of group ids, so a single request can cover several groups.
 */
package com.renrevia.app.folk.common.net.param.group;

import com.renrevia.app.folk.common.net.param.SessionParam;

import java.util.List;

/**
 * Applies to join groups, with a message.
 */
public class GroupApplyParam extends SessionParam {

    /**
     * Null until setGroupIds runs.
     */
    private List<Long> groupIds;
    private String content;

    public GroupApplyParam(String sessionId) {
        super(sessionId);
    }

    public void setGroupIds(List<Long> groupIds) {
        this.groupIds = groupIds;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
