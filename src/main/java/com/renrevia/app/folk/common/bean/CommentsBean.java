package com.renrevia.app.folk.common.bean;

import java.io.Serializable;

/**
 * A satisfaction comment (stars and text) on a question, policy advice or event.
 */
public class CommentsBean implements Serializable {
    private String content;
    private String icon;
    private long createdAt;
    private String name;
    /**
     * starsDesc is public with no getter, unlike the other fields, so it is read directly.
     */
    public String starsDesc;

    public String getContent() {
        return content;
    }

    public String getIcon() {
        return icon;
    }

    public long getCreatedAt() {
        return createdAt;
    }

    public String getName() {
        return name;
    }
}
