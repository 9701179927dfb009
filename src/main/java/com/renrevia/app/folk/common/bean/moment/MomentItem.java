/*
 * Holds one moment as a list row. It has the same scalar fields as MomentBean but no like or reply
 * lists, and it is not Serializable. Every field has a setter, so a row can be built field by
 * field or updated in place. Setters store the values as given, without checks or copies.
 */
package com.renrevia.app.folk.common.bean.moment;

/**
 * One moment in a list.
 */
public class MomentItem {
    /**
     * id is a long, as in MomentBean, so a row and a detail object for the same moment carry the
     * same id value.
     */
    private long id;
    private long userId;
    private long groupUserId;
    private String username;
    private String icon;
    private String content;
    private String tag;
    /**
     * createdAt and updatedAt are text, not numbers.
     */
    private String createdAt;
    private String updatedAt;
    /**
     * setAttachment keeps the given AttachmentData object itself, so later changes to that object
     * show through this row.
     */
    private AttachmentData attachment;
    /**
     * favour and favourStatus have separate setters, and nothing here keeps them in step, so a
     * caller that changes one must also change the other.
     */
    private int favour;
    private int favourStatus; // 1 the user liked it
    /**
     * collect and collected are separate ints, each with its own setter.
     */
    private int collect;
    private int collected;
    /**
     * reply and replyMore are separate ints, each with its own setter.
     */
    private int reply;
    private int replyMore;
    /**
     * isTop, blockable and deleteable are int codes, not booleans.
     */
    private int isTop;
    private int blockable;
    private int deleteable;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public long getUserId() {
        return userId;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public long getGroupUserId() {
        return groupUserId;
    }

    public void setGroupUserId(long groupUserId) {
        this.groupUserId = groupUserId;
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

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public String getCreatedAt() {
        return createdAt;
    }

    public void setCreatedAt(String createdAt) {
        this.createdAt = createdAt;
    }

    public void setUpdatedAt(String updatedAt) {
        this.updatedAt = updatedAt;
    }

    public AttachmentData getAttachment() {
        return attachment;
    }

    public void setAttachment(AttachmentData attachment) {
        this.attachment = attachment;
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

    public void setCollect(int collect) {
        this.collect = collect;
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

    public void setReplyMore(int replyMore) {
        this.replyMore = replyMore;
    }

    public int getIsTop() {
        return isTop;
    }

    public void setIsTop(int isTop) {
        this.isTop = isTop;
    }

    public void setBlockable(int blockable) {
        this.blockable = blockable;
    }

    public void setDeleteable(int deleteable) {
        this.deleteable = deleteable;
    }
}
