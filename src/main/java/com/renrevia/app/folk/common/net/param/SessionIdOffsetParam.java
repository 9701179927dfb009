/*
 * Carries a paging offset with a session id. The constructor takes the offset first, the reverse
 * of the sibling session parameter classes.
 */
package com.renrevia.app.folk.common.net.param;

public class SessionIdOffsetParam {

    private int offset;
    private String sessionId;
    /**
     * This field is public, has no accessor and is not set by the constructor, so it stays 0 until
     * assigned directly.
     */
    public long id;
    public SessionIdOffsetParam(int offset, String sessionId) {
        this.offset = offset;
        this.sessionId = sessionId;
    }

    public void setOffset(int offset) {
        this.offset = offset;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public int getOffset() {
        return offset;
    }

    public String getSessionId() {
        return sessionId;
    }
}
