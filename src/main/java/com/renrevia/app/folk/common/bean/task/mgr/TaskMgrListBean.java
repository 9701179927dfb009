/*
 * Holds one row of the manager's task list: the id, title, brief, start time, deadline, state
 * codes, mode, priority and voice clips. As in the detail class, some codes travel with their
 * display text (status with statusDesc, priority with priorityDesc), while adminStatus and mode
 * come with no text.
 */
package com.renrevia.app.folk.common.bean.task.mgr;

import com.renrevia.app.folk.common.bean.Attachment;

import java.util.List;

/**
 * One task in the manager's task list.
 */
public class TaskMgrListBean {
    private long id;
    private String title;
    private String brief;
    private String startTime;
    private String deadline;
    private int status;
    private String statusDesc;
    /**
     * adminStatus is a separate code from status, and nothing here ties the two together.
     */
    private int adminStatus;
    private int mode;
    private int priority;
    private String priorityDesc;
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

    public String getDeadline() {
        return deadline;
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

    public int getPriority() {
        return priority;
    }

    public String getPriorityDesc() {
        return priorityDesc;
    }

    public List<Attachment> getVoices() {
        return voices;
    }

    /**
     * voices is the only field with a setter, so the clip list is the one part of a row that can
     * be swapped after it is built; getVoices then returns the new list.
     */
    public void setVoices(List<Attachment> voices) {
        this.voices = voices;
    }
}
