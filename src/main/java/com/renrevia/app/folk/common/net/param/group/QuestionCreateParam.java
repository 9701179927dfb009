/*
 * Builds a new question from text, attachments, flags and a scope list, all set by setters after
 * the session-only constructor except contentType.
 */
package com.renrevia.app.folk.common.net.param.group;

import com.renrevia.app.folk.common.bean.Attachment;
import com.renrevia.app.folk.common.net.param.SessionParam;

import java.util.List;

/**
 * A new question (report) in a group or region: text, images, type and scope.
 */
public class QuestionCreateParam extends SessionParam {

    /**
     * Public with no setter, so callers assign contentType directly.
     */
    public long contentType;
    private long groupId;
    private String content;
    private List<Attachment> attachments;
    /**
     * anonymous, priority and confirm are int codes that default to 0 until set.
     */
    private int anonymous;
    private int priority;
    private int confirm;
    /**
     * A list of scope codes; null when setScope is never called.
     */
    private List<Integer> scope;

    public QuestionCreateParam(String sessionId) {
        super(sessionId);
    }

    public void setGroupId(long groupId) {
        this.groupId = groupId;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setAttachments(List<Attachment> attachments) {
        this.attachments = attachments;
    }

    public void setAnonymous(int anonymous) {
        this.anonymous = anonymous;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }

    public void setConfirm(int confirm) {
        this.confirm = confirm;
    }

    public void setScope(List<Integer> scope) {
        this.scope = scope;
    }
}
