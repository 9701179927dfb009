/*
 * Holds one report on a managed task: the poster's name, icon and region, the text, its creation
 * time as a string, and its attachments. It has the same person, content and time fields as
 * TaskMgrActionItem, but adds attachments and uses createdAt where the action item uses updatedAt.
 */
package com.renrevia.app.folk.common.bean.task.mgr;

import com.renrevia.app.folk.common.bean.Attachment;

import java.util.List;

/**
 * One report on a managed task.
 */
public class TaskMgrReportItem {
    private String posterName;
    private String posterIcon;
    private String posterRegion;
    private String content;
    private String createdAt;
    private List<Attachment> attachments;

    public String getPosterName() {
        return posterName;
    }

    public String getPosterIcon() {
        return posterIcon;
    }

    public String getPosterRegion() {
        return posterRegion;
    }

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
