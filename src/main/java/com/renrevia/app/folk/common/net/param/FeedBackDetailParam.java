/*
 * Request body asking for a clue's feedback detail. It pairs the session id with a long clue id.
 */
package com.renrevia.app.folk.common.net.param;

public class FeedBackDetailParam {
    private String sessionId;
    private long clueId;

    public FeedBackDetailParam(String sessionId, long clueId) {
        this.sessionId = sessionId;
        this.clueId = clueId;
    }

    public String getSessionId() {
        return sessionId;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public long getClueId() {
        return clueId;
    }

    public void setClueId(long clueId) {
        this.clueId = clueId;
    }
}
