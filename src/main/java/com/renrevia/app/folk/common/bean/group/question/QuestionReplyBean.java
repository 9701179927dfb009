/*
 * Holds one answer with its poster, text, time, attachment and like counts, all read-only through
 * getters; the class is Serializable.
 */
package com.renrevia.app.folk.common.bean.group.question;

import com.renrevia.app.folk.common.bean.moment.AttachmentData;

import java.io.Serializable;

/**
 * One answer to a question. loginUserId is the user who asked for it, so a row can tell
 * whether the viewer wrote it.
 */
public class QuestionReplyBean implements Serializable {
    private long id;
    /**
     * postUserId and loginUserId are both int, so they compare directly with ==; for example, 42
     * and 42 mark the viewer's own answer. The question detail's ReplyBean keeps postUserId as a
     * long instead.
     */
    private int postUserId;
    private String postUserName;
    private String postUserIcon;
    private int loginUserId;
    private String content;
    private long createdAt;
    private AttachmentData attachment;
    private int anonymous;
    private int adopted; // 1 the best answer
    /**
     * liked and likedTotal have no setters here, unlike in QuestionBeanDetail.ReplyBean, so a like
     * cannot be shown on this object in place.
     */
    private int liked;
    private int likedTotal;

    public long getId() {
        return id;
    }

    public int getPostUserId() {
        return postUserId;
    }

    public String getPostUserName() {
        return postUserName;
    }

    public String getPostUserIcon() {
        return postUserIcon;
    }

    public int getLoginUserId() {
        return loginUserId;
    }

    public String getContent() {
        return content;
    }

    public long getCreatedAt() {
        return createdAt;
    }

    public AttachmentData getAttachment() {
        return attachment;
    }

    public int getAnonymous() {
        return anonymous;
    }

    public int getAdopted() {
        return adopted;
    }

    public int getLiked() {
        return liked;
    }

    public int getLikedTotal() {
        return likedTotal;
    }
}
