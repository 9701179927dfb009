/*
 * Holds the full details of one managed task: its text, state, level, schedule, reminder settings,
 * places and media, all read through getters. Codes come paired with display text (status with
 * statusDesc, taskLevel with taskLevelDesc), so the number can be checked while the text is shown
 * as given. The start time and cutoff stay as strings.
 */
package com.renrevia.app.folk.common.bean.task.mgr;

import com.renrevia.app.folk.common.bean.Attachment;
import com.renrevia.app.folk.common.bean.task.TaskLocation;

import java.util.List;

/**
 * One managed task's details.
 */
public class TaskMgrDetailsBean {
    private String title;
    private String content;
    private int status;
    private String statusDesc;
    private int taskLevel;
    private String taskLevelDesc;
    private String startTime;
    private String cutoffAt;
    /**
     * The reminder settings are kept only as description text; no numeric code exists for them
     * here.
     */
    private String remindTypeDesc;
    private String remindDeadLineTypeDesc;
    private int track; // 1 a track is recorded
    /**
     * locations is a list, so a task may carry several places, or none when the list is empty or
     * null.
     */
    private List<TaskLocation> locations;
    /**
     * Images, other attachments and voice clips come as three separate lists of the same
     * Attachment type, so the kind of a file is known from the list it sits in, not from a field
     * of the item.
     */
    private List<Attachment> imageList;
    private List<Attachment> attachmentList;
    private List<Attachment> voices;

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public int getStatus() {
        return status;
    }

    public String getStatusDesc() {
        return statusDesc;
    }

    public int getTaskLevel() {
        return taskLevel;
    }

    public String getTaskLevelDesc() {
        return taskLevelDesc;
    }

    public String getStartTime() {
        return startTime;
    }

    public String getCutoffAt() {
        return cutoffAt;
    }

    public String getRemindTypeDesc() {
        return remindTypeDesc;
    }

    public String getRemindDeadLineTypeDesc() {
        return remindDeadLineTypeDesc;
    }

    public int getTrack() {
        return track;
    }

    public List<TaskLocation> getLocations() {
        return locations;
    }

    public List<Attachment> getImageList() {
        return imageList;
    }

    public List<Attachment> getAttachmentList() {
        return attachmentList;
    }

    public List<Attachment> getVoices() {
        return voices;
    }
}
