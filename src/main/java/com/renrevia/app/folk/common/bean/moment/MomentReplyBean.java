/*
 * Holds one reply record with the same shape as InfoReplyBean: id, String creation time, text,
 * poster and receiver details, attachment, canDelete, and nested replyComments with a separate
 * replyCount. Unlike InfoReplyBean, it keeps momentId and infoId as two separate fields, each with
 * its own accessors. It also adds a userId field and a public commentId.
 */
package com.renrevia.app.folk.common.bean.moment;

import java.io.Serializable;
import java.util.List;

/**
 * Java serialization also walks replyComments and attachment, so nested replies and the attachment
 * must be serializable, or NotSerializableException is thrown.
 */
public class MomentReplyBean implements Serializable {

    private long id;
    private String createdAt;
    private String content;
    private long momentId;
    private long postUserId;
    private long receiveUserId; //评论

    private String postusername;
    private String receiveusername; //评论
    private String position;
    private String receiveicon;//评论
    private String posticon;

    /**
     * Separate from momentId: setInfoId leaves getMomentId unchanged, unlike InfoReplyBean, where
     * the momentId accessors map onto infoId.
     */
    private long infoId;
    private AttachmentData attachment;
    private boolean canDelete;

    /**
     * userId is stored apart from postUserId and receiveUserId; nothing here sets it from either.
     */
    private long userId;

    /**
     * commentId has no getter or setter, so callers read and write it directly.
     */
    public long commentId;
    private List<MomentReplyBean> replyComments;
    /**
     * Nothing links replyCount to replyComments; a bean with 3 nested replies can still report a
     * count of 0.
     */
    private long replyCount;


    /**
     * Fields start at their defaults, 0 for numbers, null for references and false for canDelete,
     * until setters run.
     */
    public MomentReplyBean(){}

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getCreatedAt() {
        return createdAt;
    }

    public void setCreatedAt(String createdAt) {
        this.createdAt = createdAt;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public long getMomentId() {
        return momentId;
    }

    public void setMomentId(long momentId) {
        this.momentId = momentId;
    }

    public long getPostUserId() {
        return postUserId;
    }

    public void setPostUserId(long postUserId) {
        this.postUserId = postUserId;
    }

    public long getReceiveUserId() {
        return receiveUserId;
    }

    public void setReceiveUserId(long receiveUserId) {
        this.receiveUserId = receiveUserId;
    }

    public String getPostusername() {
        return postusername;
    }

    public void setPostusername(String postusername) {
        this.postusername = postusername;
    }

    public String getReceiveusername() {
        return receiveusername;
    }

    public void setReceiveusername(String receiveusername) {
        this.receiveusername = receiveusername;
    }


    public String getPosition() {
        return position;
    }

    public void setPosition(String position) {
        this.position = position;
    }

    public String getReceiveicon() {
        return receiveicon;
    }

    public void setReceiveicon(String receiveicon) {
        this.receiveicon = receiveicon;
    }

    public String getPosticon() {
        return posticon;
    }

    public void setPosticon(String posticon) {
        this.posticon = posticon;
    }

    public AttachmentData getAttachment() {
        return attachment;
    }

    public void setAttachment(AttachmentData attachment) {
        this.attachment = attachment;
    }

    public void setCanDelete(boolean canDelete) {
        this.canDelete = canDelete;
    }

    public boolean isCanDelete() {
        return canDelete;
    }

    public List<MomentReplyBean> getReplyComments() {
        return replyComments;
    }

    public void setReplyComments(List<MomentReplyBean> replyComments) {
        this.replyComments = replyComments;
    }

    public long getReplyCount() {
        return replyCount;
    }

    public void setReplyCount(long replyCount) {
        this.replyCount = replyCount;
    }

    public long getInfoId() {
        return infoId;
    }

    public void setInfoId(long infoId) {
        this.infoId = infoId;
    }

    public long getUserId() {
        return userId;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

}
