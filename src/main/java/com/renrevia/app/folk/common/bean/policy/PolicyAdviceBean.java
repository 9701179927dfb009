/*
 * Describes one policy advice question: who asked, what was asked, when, and how many replies it
 * has. Fields are stored as given with no checks, and being Serializable the whole question can be
 * passed as one object.
 */
package com.renrevia.app.folk.common.bean.policy;

import java.io.Serializable;

/**
 * One policy advice question in a list.
 */
public class PolicyAdviceBean implements Serializable {
    private long id;
    private long userId;
    private String username;
    private String icon;
    private String content;
    private String category;
    /**
     * Held as a long, not a string as in several other beans; this class fixes no unit for it.
     */
    private long createdAt;
    /**
     * An int flag kept as given; nothing here interprets it, so username and icon are still stored
     * whatever its value.
     */
    private int anonymous;
    private int replyTotal;
    /**
     * A separate count from replyTotal; nothing here keeps it at or below the total.
     */
    private int newReplyCount;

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

    public void setCategory(String category) {
        this.category = category;
    }

    public long getCreatedAt() {
        return createdAt;
    }

    public void setCreatedAt(long createdAt) {
        this.createdAt = createdAt;
    }

    public int getAnonymous() {
        return anonymous;
    }

    public void setAnonymous(int anonymous) {
        this.anonymous = anonymous;
    }

    public int getReplyTotal() {
        return replyTotal;
    }

    public void setReplyTotal(int replyTotal) {
        this.replyTotal = replyTotal;
    }

    public int getNewReplyCount() {
        return newReplyCount;
    }

    public void setNewReplyCount(int newReplyCount) {
        this.newReplyCount = newReplyCount;
    }
}
