/*
 * Holds one group notice: its author, title, text, creation time, and picture and audio attachment
 * lists, all read-only through getters.
 */
package com.renrevia.app.folk.common.bean.group.groupinfo;

import com.renrevia.app.folk.common.bean.Attachment;

import java.util.List;

/**
 * One notice posted in a group.
 */
public class GroupInfoBean {
    private long userId;
    private String username;
    private String title;
    private String content;
    /**
     * The time stamp is kept as a string, unlike the long createdAt of EventLogItem and
     * GroupEventBean.
     */
    private String createdAt;
    /**
     * Both lists come back as stored and are null when never filled.
     */
    private List<Attachment> attachmentPic;
    private List<Attachment> attachmentMp3;

    public long getUserId() {
        return userId;
    }

    public String getUsername() {
        return username;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getCreatedAt() {
        return createdAt;
    }

    public List<Attachment> getAttachmentPic() {
        return attachmentPic;
    }

    public List<Attachment> getAttachmentMp3() {
        return attachmentMp3;
    }
}
