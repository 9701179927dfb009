package com.renrevia.app.folk.common.baishi.bean;

import java.io.Serializable;

/**
 * A satisfaction comment (stars and text) in a Q&A detail.
 */
public class CommentsBean implements Serializable {
    /**
     * Fields are public and read directly, with no getters.
     */
    public String content;
    public String icon;
    public long createdAt;
    public String name;
    public String starsDesc;
}
