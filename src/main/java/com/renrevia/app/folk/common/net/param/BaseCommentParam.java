package com.renrevia.app.folk.common.net.param;

import com.renrevia.app.folk.common.bean.moment.AttachmentData;

/**
 * Common part of a comment: its text and an optional attachment.
 */
public class BaseCommentParam extends SessionParam {

    /**
     * Both fields stay null until their setters are called. A comment may carry text, an
     * attachment, or both.
     */
    private String content;
    private AttachmentData attachment;

    public BaseCommentParam(String sessionId) {
        super(sessionId);
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setAttachment(AttachmentData attachment) {
        this.attachment = attachment;
    }
}
