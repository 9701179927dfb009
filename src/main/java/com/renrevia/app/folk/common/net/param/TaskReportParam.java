/*
 * Builds a task report: the constructor fixes the session, task and text, and images arrive later
 * through a setter.
 */
package com.renrevia.app.folk.common.net.param;

import com.renrevia.app.folk.common.bean.Attachment;

import java.util.List;

/**
 * A report on a task: its text and images.
 */
public class TaskReportParam extends SessionParam {

    private long taskId;
    private String content;
    /**
     * Stays null until setImages is called, so a text-only report carries no image list.
     */
    private List<Attachment> images;

    public TaskReportParam(String sessionId, long taskId, String content) {
        super(sessionId);
        this.taskId = taskId;
        this.content = content;
    }

    public void setImages(List<Attachment> images) {
        this.images = images;
    }
}
