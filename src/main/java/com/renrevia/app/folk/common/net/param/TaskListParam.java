package com.renrevia.app.folk.common.net.param;

/**
 * Paged task list of one status.
 */
public class TaskListParam extends OffsetParam {

    private int status;

    /**
     * Session id and offset go to OffsetParam; only the status is kept here.
     */
    public TaskListParam(String sessionId, int offset, int status) {
        super(sessionId, offset);
        this.status = status;
    }
}
