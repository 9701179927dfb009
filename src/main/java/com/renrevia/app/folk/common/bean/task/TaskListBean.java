/*
 * Describes one task row with text, times, status and level as pairs of code and description, and
 * its voice attachments. Only voices can be set after filling, so a caller may replace the voice
 * list of a row.
 */
package com.renrevia.app.folk.common.bean.task;

import com.renrevia.app.folk.common.bean.Attachment;

import java.util.List;

/**
 * One task in the task list.
 */
public class TaskListBean {
    private long id;
    private String title;
    private String brief;
    private String startTime;
    /**
     * Times are strings kept as given, with no parsing.
     */
    private String cutoffAt;
    private int status;
    private String statusDesc;
    private int adminStatus;
    private int mode;
    private int taskLevel;
    private String taskLevelDesc;
    /**
     * Null until filled or set; setVoices replaces the whole list reference.
     */
    private List<Attachment> voices;

    public long getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getBrief() {
        return brief;
    }

    public String getStartTime() {
        return startTime;
    }

    public String getCutoffAt() {
        return cutoffAt;
    }

    public int getStatus() {
        return status;
    }

    public String getStatusDesc() {
        return statusDesc;
    }

    public int getAdminStatus() {
        return adminStatus;
    }

    public int getMode() {
        return mode;
    }

    public int getTaskLevel() {
        return taskLevel;
    }

    public String getTaskLevelDesc() {
        return taskLevelDesc;
    }

    public List<Attachment> getVoices() {
        return voices;
    }

    public void setVoices(List<Attachment> voices) {
        this.voices = voices;
    }
}
