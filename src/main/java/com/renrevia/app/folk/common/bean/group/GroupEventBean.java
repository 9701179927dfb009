/*
 * Mutable record for one group activity in a list, with a getter and a setter for most fields.
 * Time values are mixed: createdAt is a long number, while updatedAt, startTime and deadline are
 * strings. GroupEventObject holds the same core fields plus members, records and replies and is
 * Serializable; this class is not, so as it stands it cannot be passed as a Serializable extra.
 */
package com.renrevia.app.folk.common.bean.group;

import com.renrevia.app.folk.common.bean.Attachment;

import java.util.List;

/**
 * One group activity (event) in a list.
 */
public class GroupEventBean {
    private long id;
    private long groupId;
    private long groupUserId;
    private long userId;
    private String username;
    private String icon;
    private String title;
    private String content;
    private String type;
    private String url;
    private String address;
    private String startTime;
    private String deadline;
    /**
     * Because this is a long number, it can be compared or sorted directly; the string time fields
     * would need parsing first.
     */
    private long createdAt;
    private String updatedAt;
    /**
     * This is an int, not a boolean; its setter lets it change in place on this object.
     */
    private int collected;
    /**
     * setAttachmentPic stores the given list itself, not a copy, so later changes to that list
     * show here.
     */
    private List<Attachment> attachmentPic;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public long getGroupId() {
        return groupId;
    }

    public void setGroupId(long groupId) {
        this.groupId = groupId;
    }

    public long getGroupUserId() {
        return groupUserId;
    }

    public void setGroupUserId(long groupUserId) {
        this.groupUserId = groupUserId;
    }

    public long getUserId() {
        return userId;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getUrl() {
        return url;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public String getDeadline() {
        return deadline;
    }

    public void setDeadline(String deadline) {
        this.deadline = deadline;
    }

    public long getCreatedAt() {
        return createdAt;
    }

    public void setCreatedAt(long createdAt) {
        this.createdAt = createdAt;
    }

    public void setUpdatedAt(String updatedAt) {
        this.updatedAt = updatedAt;
    }

    public int getCollected() {
        return collected;
    }

    public void setCollected(int collected) {
        this.collected = collected;
    }

    public void setAttachmentPic(List<Attachment> attachmentPic) {
        this.attachmentPic = attachmentPic;
    }
}
