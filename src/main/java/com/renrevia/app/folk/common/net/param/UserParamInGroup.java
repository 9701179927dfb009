/*
 * Names one user and one group for a session; each id starts at 0 and is filled by its setter.
 */
package com.renrevia.app.folk.common.net.param;

/**
 * A user inside a group.
 */
public class UserParamInGroup extends SessionParam {

    private long userId;
    private long groupId;

    public UserParamInGroup(String sessionId) {
        super(sessionId);
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public void setGroupId(long groupId) {
        this.groupId = groupId;
    }
}
