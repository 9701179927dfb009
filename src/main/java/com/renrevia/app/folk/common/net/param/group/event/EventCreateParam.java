/*
 * Describes a new group event from texts, a place, a type, two time strings and attachments, each
 * set by its own setter.
 */
package com.renrevia.app.folk.common.net.param.group.event;

import com.renrevia.app.folk.common.bean.Attachment;
import com.renrevia.app.folk.common.net.param.SessionParam;

import java.util.List;

/**
 * A new group event.
 */
public class EventCreateParam extends SessionParam {

    private long groupId;
    private String title;
    private String content;
    private String address;
    /**
     * The type travels as a string, not a numeric code.
     */
    private String type;
    /**
     * Start time and deadline are plain strings; their format and order are not checked here.
     */
    private String startTime;
    private String deadline;
    /**
     * Null when setAttachments is never called; the caller's list is kept as given.
     */
    private List<Attachment> attachments;

    public EventCreateParam(String sessionId) {
        super(sessionId);
    }

    public void setGroupId(long groupId) {
        this.groupId = groupId;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public void setDeadline(String deadline) {
        this.deadline = deadline;
    }

    public void setAttachments(List<Attachment> attachments) {
        this.attachments = attachments;
    }
}
