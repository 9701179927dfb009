/*
 * Paged notice query. Session id, module id and offset come from the constructor.
 */
package com.renrevia.app.folk.common.net.param;

public class NoticesParam {

    /**
     * Filter fields are public and assigned directly. They start as null or, for type, 0 unless
     * the caller sets them.
     */
    public String startDate;

    public String endDate;

    public int type;

    public String keyword;

    public String code;

    public NoticesParam(String sessionId, long moduleId, int offset) {
        this.sessionId = sessionId;
        this.moduleId = moduleId;
        this.offset = offset;
    }

    /**
     * Declared after the constructor but initialised before it runs, as Java does for all fields.
     */
    private String sessionId;
    private long moduleId;
    private int offset;


    public String getSessionId() {
        return sessionId;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public long getModuleId() {
        return moduleId;
    }

    public void setModuleId(long moduleId) {
        this.moduleId = moduleId;
    }

    public int getOffset() {
        return offset;
    }

    public void setOffset(int offset) {
        this.offset = offset;
    }
}
