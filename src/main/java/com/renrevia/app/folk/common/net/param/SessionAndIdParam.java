package com.renrevia.app.folk.common.net.param;

/**
 * Session plus the id of the entity a call acts on (group, task, rescue, message ...).
 */
public class SessionAndIdParam extends SessionParam {

    private long id;
    private String keyword;

    /**
     * Takes the id first and the session second, the reverse of the sibling classes.
     */
    public SessionAndIdParam(long id, String sessionId) {
        super(sessionId);
        this.id = id;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }
}
