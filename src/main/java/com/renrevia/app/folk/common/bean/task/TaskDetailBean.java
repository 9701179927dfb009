/*
 * Describes one task's full details as flat fields plus nested lists. Status comes as an int code
 * with a matching description, beside a separate adminStatus, and level works the same way as a
 * code with a description. Locations are TaskLocation objects that can be parcelled to other
 * screens, and images, attachments and voices are three separate Attachment lists.
 */
package com.renrevia.app.folk.common.bean.task;

import com.renrevia.app.folk.common.bean.Attachment;

import java.util.List;

/**
 * One task's details: what to do, where (locations), whether a track is recorded, and the
 * user's patrol on it.
 */
public class TaskDetailBean {
    private long id;
    private String number;
    private String title;
    private String content;
    private int type;
    private int status;
    private String statusDesc;
    private int adminStatus;
    private String startTime;
    /**
     * cutoffAt and startTime are strings, so ordering or deadline checks need parsing first.
     */
    private String cutoffAt;
    private int taskLevel;
    private String taskLevelDesc;
    private String remindTypeDesc;
    private String remindDeadLineTypeDesc;
    /**
     * geo and track are int flags kept as given; this class does not turn them into booleans, so
     * callers compare the values themselves.
     */
    private int geo;
    private int track;
    private int summaryPosted;
    /**
     * The user's patrol on this task; null when none was filled.
     */
    private Patrol patrol;
    private List<TaskLocation> locations;
    private List<Attachment> imageList;
    /**
     * The three lists share the Attachment type, so only which list a file sits in tells images,
     * attachments and voices apart.
     */
    private List<Attachment> attachmentList;
    private List<Attachment> voices;

    public long getId() {
        return id;
    }

    public String getNumber() {
        return number;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public int getType() {
        return type;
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

    public String getStartTime() {
        return startTime;
    }

    public String getCutoffAt() {
        return cutoffAt;
    }

    public int getTaskLevel() {
        return taskLevel;
    }

    public String getTaskLevelDesc() {
        return taskLevelDesc;
    }

    public String getRemindTypeDesc() {
        return remindTypeDesc;
    }

    public String getRemindDeadLineTypeDesc() {
        return remindDeadLineTypeDesc;
    }

    public int getGeo() {
        return geo;
    }

    public int getTrack() {
        return track;
    }

    public int getSummaryPosted() {
        return summaryPosted;
    }

    public Patrol getPatrol() {
        return patrol;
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
