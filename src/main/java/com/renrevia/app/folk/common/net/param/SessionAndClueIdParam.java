/*
 * Carries a session id together with a clue id as one request parameter object, set by the
 * constructor and changeable later through setters.
 */
package com.renrevia.app.folk.common.net.param;

public class SessionAndClueIdParam {

    private String sessionId;
    /**
     * This is a boxed Long, unlike the primitive ids in the sibling classes, so a clue id can be
     * left null.
     */
    private  Long clueId;

    public SessionAndClueIdParam(String sessionId, Long clueId) {
        this.sessionId = sessionId;
        this.clueId = clueId;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public void setClueId(Long clueId) {
        this.clueId = clueId;
    }

    public String getSessionId() {
        return sessionId;
    }

    public Long getClueId() {
        return clueId;
    }
}
