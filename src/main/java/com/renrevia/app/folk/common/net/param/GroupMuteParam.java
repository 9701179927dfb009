package com.renrevia.app.folk.common.net.param;

/**
 * Mutes or unmutes the given members of a group.
 */
public class GroupMuteParam extends SessionParam {

    private long groupId;
    /**
     * members is null and groupId 0 until their setters are called.
     */
    private int[] members;

    public GroupMuteParam(String sessionId) {
        super(sessionId);
    }

    public void setGroupId(long groupId) {
        this.groupId = groupId;
    }

    /**
     * Keeps the caller's array itself, so later changes to it show here.
     */
    public void setMembers(int[] members) {
        this.members = members;
    }
}
