/*
 * Pairs a session id with a parent id; both are given to the constructor and can be replaced
 * through setters.
 */
package com.renrevia.app.folk.common.net.param;

public class SissionIdAndParentIdParam {

    private String sessionId;
    private long parentId;

    public SissionIdAndParentIdParam(String sessionId, long parentId) {
        this.sessionId = sessionId;
        this.parentId = parentId;
    }

    public String getSessionId() {
        return sessionId;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public long getParentId() {
        return parentId;
    }

    /**
     * This setter takes an int, which is widened into the long field, so a parent id beyond the
     * int range can only be given through the constructor.
     */
    public void setParentId(int parentId) {
        this.parentId = parentId;
    }
}
