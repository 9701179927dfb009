/*
 * Holds one task report's text, its creation time as an unparsed string and its attachments; the
 * class has getters only, and the list is returned as stored, null until filled.
 */
package com.renrevia.app.folk.common.bean.task;

import com.renrevia.app.folk.common.bean.Attachment;

import java.util.List;

/**
 * One report written on a task.
 */
public class TaskSummary {
    private String content;
    private String createdAt;
    private List<Attachment> attachments;

    public String getContent() {
        return content;
    }

    public String getCreatedAt() {
        return createdAt;
    }

    public List<Attachment> getAttachments() {
        return attachments;
    }
}
