/*
 * Pairs a session id with a task id for a request. It also holds an offset, which callers set
 * separately after construction.
 */
package com.renrevia.app.folk.common.net.param;

public class SessionAndTaskIdParam {

    private String sessionId;
    private long taskId;
    /**
     * The constructor does not take the offset, so it stays 0 until setOffset is called.
     */
    private int offset;

    public SessionAndTaskIdParam(String sessionId, long taskId) {
        this.sessionId = sessionId;
        this.taskId = taskId;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public void setTaskId(long taskId) {
        this.taskId = taskId;
    }

    public String getSessionId() {
        return sessionId;
    }

    public long getTaskId() {
        return taskId;
    }

    public int getOffset() {
        return offset;
    }

    public void setOffset(int offset) {
        this.offset = offset;
    }
}
