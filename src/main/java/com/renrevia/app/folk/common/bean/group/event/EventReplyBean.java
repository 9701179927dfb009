/*
 * Serializable reply to an activity comment. It holds the reply and activity ids, sender and
 * receiver ids, the sender name, icons for both, the content, the creation time, an attachment and
 * a local edit flag. Every field is private behind a getter and setter, and nothing is computed or
 * checked.
 */
package com.renrevia.app.folk.common.bean.group.event;

import com.renrevia.app.folk.common.bean.moment.AttachmentData;

import java.io.Serializable;

/**
 * Description:
 * 活动->评论回复{id:ID,activityId:活动ID,receiveUserId:接受回复人ID,postUserId:回复人ID,postUserName:回复人姓名,content:回复内容,
 * attachment:回复附件,createdAt:回复时间
 */
public class EventReplyBean implements Serializable{
    private long id; //评论
    private String postUserIcon;
    private long activityId;
    /**
     * receiveUserId and postUserId are int, while id and activityId are long, so storing a long id
     * here needs a narrowing cast.
     */
    private int receiveUserId;//接受回复人ID
    private int postUserId;//回复人ID
    private String postUserName;//回复人
    private String receiveUserIcon;
    private String content;//回复内容
    /**
     * Stored as a plain long, with no unit or conversion applied here.
     */
    private long createdAt;  //回复时间
    /**
     * Defaults to false and is set only through setEdit.
     */
    private boolean edit;//评论item编辑
    /**
     * If AttachmentData is not Serializable, serializing a bean with a non-null attachment throws
     * NotSerializableException.
     */
    private AttachmentData attachment;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getPostUserIcon() {
        return postUserIcon;
    }

    public void setPostUserIcon(String postUserIcon) {
        this.postUserIcon = postUserIcon;
    }

    public long getActivityId() {
        return activityId;
    }

    public void setActivityId(long activityId) {
        this.activityId = activityId;
    }

    public int getReceiveUserId() {
        return receiveUserId;
    }

    public void setReceiveUserId(int receiveUserId) {
        this.receiveUserId = receiveUserId;
    }

    public int getPostUserId() {
        return postUserId;
    }

    public void setPostUserId(int postUserId) {
        this.postUserId = postUserId;
    }

    public String getPostUserName() {
        return postUserName;
    }

    public void setPostUserName(String postUserName) {
        this.postUserName = postUserName;
    }

    public String getReceiveUserIcon() {
        return receiveUserIcon;
    }

    public void setReceiveUserIcon(String receiveUserIcon) {
        this.receiveUserIcon = receiveUserIcon;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public long getCreatedAt() {
        return createdAt;
    }

    public void setCreatedAt(long createdAt) {
        this.createdAt = createdAt;
    }

    public AttachmentData getAttachment() {
        return attachment;
    }

    public void setAttachment(AttachmentData attachment) {
        this.attachment = attachment;
    }

    /**
     * Changes only the edit flag and touches no other field.
     */
    public void setEdit(boolean edit) {
        this.edit = edit;
    }

    public boolean isEdit() {
        return edit;
    }
}
