/*
 * Names a group and its new owner by id; both stay 0 until their setters run after construction.
 */
package com.renrevia.app.folk.common.net.param.group;

import com.renrevia.app.folk.common.net.param.SessionParam;

/**
 * Hands a group to a new owner.
 */
public class GroupTransferParam extends SessionParam {

    private long groupId;
    private long ownerId;

    public GroupTransferParam(String sessionId) {
        super(sessionId);
    }

    public void setGroupId(long groupId) {
        this.groupId = groupId;
    }

    public void setOwnerId(long ownerId) {
        this.ownerId = ownerId;
    }
}
