/*
 * Carries one moment with its author, text, tag, times, attachment and counters, plus lists of
 * likes and replies. The object is Serializable, so AttachmentData, every Favour and every
 * MomentReplyBean it holds must be serializable too, or writing it fails at run time. Setters
 * exist only for favour, favourStatus, collected and reply, so these are the only values that can
 * change after creation through this class. It has the same scalar fields as MomentItem, which
 * lacks the two lists.
 */
package com.renrevia.app.folk.common.bean.moment;

import java.io.Serializable;
import java.util.List;

/**
 * One moment with its likes and replies (payload of the moment details). Passed back to the
 * list screens as an intent extra when it changed.
 */
public class MomentBean implements Serializable {
    private long id;
    private long userId;
    private long groupUserId;
    private String username;
    private String icon;
    private String content;
    private String tag;
    /**
     * createdAt and updatedAt are Strings here, unlike the long createdAt of LikeItem.
     */
    private String createdAt;
    private String updatedAt;
    private AttachmentData attachment;
    /**
     * favourStatus uses the same code as in MomentItem, where 1 means the user liked it. favour
     * and favourStatus are set separately, and nothing here keeps them in step.
     */
    private int favour;
    private int favourStatus;
    /**
     * collect and collected are separate ints, and only collected can be set.
     */
    private int collect;
    private int collected;
    private int reply;
    /**
     * replyMore has no setter, so it stays as received even when reply is changed.
     */
    private int replyMore;
    /**
     * isTop, blockable and deleteable are int codes, not booleans, and are read-only here.
     */
    private int isTop;
    private int blockable;
    private int deleteable;
    private List<Favour> favourRows;
    private List<MomentReplyBean> replyRows;

    public long getId() {
        return id;
    }

    public long getUserId() {
        return userId;
    }

    public long getGroupUserId() {
        return groupUserId;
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

    public String getTag() {
        return tag;
    }

    public String getCreatedAt() {
        return createdAt;
    }

    public String getUpdatedAt() {
        return updatedAt;
    }

    public AttachmentData getAttachment() {
        return attachment;
    }

    public int getFavour() {
        return favour;
    }

    public void setFavour(int favour) {
        this.favour = favour;
    }

    public int getFavourStatus() {
        return favourStatus;
    }

    public void setFavourStatus(int favourStatus) {
        this.favourStatus = favourStatus;
    }

    public int getCollect() {
        return collect;
    }

    public int getCollected() {
        return collected;
    }

    public void setCollected(int collected) {
        this.collected = collected;
    }

    public int getReply() {
        return reply;
    }

    public void setReply(int reply) {
        this.reply = reply;
    }

    public int getReplyMore() {
        return replyMore;
    }

    public int getIsTop() {
        return isTop;
    }

    public int getBlockable() {
        return blockable;
    }

    public int getDeleteable() {
        return deleteable;
    }

    public List<Favour> getFavourRows() {
        return favourRows;
    }

    public List<MomentReplyBean> getReplyRows() {
        return replyRows;
    }
}
