/*
 * Holds one record on an activity, with its text, author, and picture and audio attachments, all
 * read through getters only.
 */
package com.renrevia.app.folk.common.bean.group.event;

import com.renrevia.app.folk.common.bean.Attachment;

import java.io.Serializable;
import java.util.List;

/**
 * One record written on a group activity.
 */
public class EventLogItem implements Serializable {
    /**
     * Both ids are int here, while GroupEventObject keeps its ids as long.
     */
    private int id;
    private int userId;
    private String username;
    private String icon;
    private String content;
    private long createdAt;
    private int open; // 1 public
    /**
     * Serializing this object also serializes both attachment lists, so their elements must be
     * serializable for that to succeed.
     */
    private List<Attachment> attachmentPic;
    private List<Attachment> attachmentMp3;

    public int getId() {
        return id;
    }

    public int getUserId() {
        return userId;
    }

    public String getUsername() {
        return username;
    }

    public String getIcon() {
        return icon;
    }

    public String getContent() {
        return content;
    }

    public long getCreatedAt() {
        return createdAt;
    }

    public int getOpen() {
        return open;
    }

    public List<Attachment> getAttachmentPic() {
        return attachmentPic;
    }

    public List<Attachment> getAttachmentMp3() {
        return attachmentMp3;
    }
}
