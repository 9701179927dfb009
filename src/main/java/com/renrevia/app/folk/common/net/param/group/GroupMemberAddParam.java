/*
 * Adds several users to one group in one request; the group id and the user id list are set
 * separately.
 */
package com.renrevia.app.folk.common.net.param.group;

import com.renrevia.app.folk.common.net.param.SessionParam;

import java.util.List;

/**
 * Users added to a group.
 */
public class GroupMemberAddParam extends SessionParam {

    private long groupId;
    /**
     * Stores the caller's list as passed; null until setUserIds runs.
     */
    private List<Long> userIds;

    public GroupMemberAddParam(String sessionId) {
        super(sessionId);
    }

    public void setGroupId(long groupId) {
        this.groupId = groupId;
    }

    public void setUserIds(List<Long> userIds) {
        this.userIds = userIds;
    }
}
