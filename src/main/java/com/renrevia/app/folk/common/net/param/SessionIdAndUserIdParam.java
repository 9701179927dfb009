package com.renrevia.app.folk.common.net.param;

/**
 * Session plus the id of another user.
 */
public class SessionIdAndUserIdParam extends SessionParam {

    private long userId;

    /**
     * userId is fixed at construction and has no setter.
     */
    public SessionIdAndUserIdParam(String sessionId, long userId) {
        super(sessionId);
        this.userId = userId;
    }
}
