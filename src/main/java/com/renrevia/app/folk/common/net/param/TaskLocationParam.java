package com.renrevia.app.folk.common.net.param;

/**
 * A task whose locations are read or whose patrol starts (0 for a free patrol).
 */
public class TaskLocationParam extends SessionParam {

    /**
     * Passing 0 is valid and means a free patrol, so 0 is not an unset marker here.
     */
    private long taskId;

    public TaskLocationParam(String sessionId, long taskId) {
        super(sessionId);
        this.taskId = taskId;
    }
}
