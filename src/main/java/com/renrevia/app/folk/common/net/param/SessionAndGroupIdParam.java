package com.renrevia.app.folk.common.net.param;

/**
 * Body of group/quit and group/delete: the session and the group.
 */
public class SessionAndGroupIdParam extends SessionParam {

    private long groupId;

    /**
     * Session comes first, then the group; SessionAndIdParam takes its arguments the other way
     * round.
     */
    public SessionAndGroupIdParam(String sessionId, long groupId) {
        super(sessionId);
        this.groupId = groupId;
    }
}
