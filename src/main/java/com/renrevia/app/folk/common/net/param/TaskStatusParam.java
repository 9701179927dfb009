/*
 * Sets a task's status; the constructor takes the required status, and an optional admin status
 * follows by setter.
 */
package com.renrevia.app.folk.common.net.param;

/**
 * Moves a task to a new status.
 */
public class TaskStatusParam extends SessionParam {

    private long taskId;
    private int status;
    /**
     * Stays 0 unless setAdminStatus is called.
     */
    private int adminStatus;

    public TaskStatusParam(String sessionId, long taskId, int status) {
        super(sessionId);
        this.taskId = taskId;
        this.status = status;
    }

    public void setAdminStatus(int adminStatus) {
        this.adminStatus = adminStatus;
    }
}
