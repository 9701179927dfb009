package com.renrevia.app.folk.common.net.param;

/**
 * Session plus the user a call is about, with a paging offset for list calls.
 */
public class UserParam extends SessionParam {

    private long userId;
    /**
     * Only list calls need it; other calls leave it at 0.
     */
    private int offset;

    public UserParam(String sessionId) {
        super(sessionId);
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public void setOffset(int offset) {
        this.offset = offset;
    }
}
