/*
 * Describes a volunteer activity with a category, texts, a place, three time strings, a head
 * count, contact details and one attachment, each set by its own setter.
 */
package com.renrevia.app.folk.common.net.param.group.event;

import com.renrevia.app.folk.common.bean.moment.AttachmentData;
import com.renrevia.app.folk.common.net.param.SessionParam;

/**
 * A new volunteer activity, or a change to one when id is set.
 */
public class EventCreateParam2 extends SessionParam {

    /**
     * Left at 0 when setId is not called.
     */
    private long id;
    private long groupId;
    /**
     * The category is a long code here, unlike the string type of EventCreateParam.
     */
    private long category;
    private String title;
    private String content;
    private String address;
    /**
     * Start, end and deadline are strings with no format or order check in this class.
     */
    private String startTime;
    private String endTime;
    private String deadline;
    /**
     * Kept as a long; 0 until setNumber runs.
     */
    private long number;
    private String pushName;
    private String phone;
    /**
     * A single AttachmentData, null until setAttachment runs.
     */
    private AttachmentData attachment;

    public EventCreateParam2(String sessionId) {
        super(sessionId);
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setGroupId(long groupId) {
        this.groupId = groupId;
    }

    public void setCategory(long category) {
        this.category = category;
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

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public void setDeadline(String deadline) {
        this.deadline = deadline;
    }

    public void setNumber(long number) {
        this.number = number;
    }

    public void setPushName(String pushName) {
        this.pushName = pushName;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setAttachment(AttachmentData attachment) {
        this.attachment = attachment;
    }
}
