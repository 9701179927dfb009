package com.renrevia.app.folk.common.bean.message;

/**
 * One system message. entityId is the thing it is about; entityDel is 1 when that was deleted.
 */
public class MessageBean {
    private long id;
    private int type;
    private String title;
    private String createdAt;
    private long entityId;
    /**
     * No helper reads this; compare it with 1 directly.
     */
    private int entityDel;
    /**
     * Only 1 counts as read; setStatus(1) marks the message read locally, and any other value
     * reads as unread.
     */
    private int status; // 1 read

    public long getId() {
        return id;
    }

    public int getType() {
        return type;
    }

    public String getTitle() {
        return title;
    }

    public String getCreatedAt() {
        return createdAt;
    }

    public long getEntityId() {
        return entityId;
    }

    public int getEntityDel() {
        return entityDel;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public boolean isReaded() {
        return status == 1;
    }
}
