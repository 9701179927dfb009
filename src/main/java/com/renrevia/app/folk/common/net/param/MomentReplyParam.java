/*
 * Carries one reply: the moment it belongs to, an optional target comment and recipient, and the
 * text with an optional attachment. Every field starts at 0 or null and is filled only through its
 * setter.
 */
package com.renrevia.app.folk.common.net.param;

import com.renrevia.app.folk.common.bean.moment.AttachmentData;

/**
 * A reply to a moment, or to one of its comments when commentId and receiveUserId are set.
 */
public class MomentReplyParam extends SessionParam {

    private long momentId;
    private long commentId;
    private long receiveUserId;
    private String content;
    private AttachmentData attachment;

    public MomentReplyParam(String sessionId) {
        super(sessionId);
    }

    public void setMomentId(long momentId) {
        this.momentId = momentId;
    }

    /**
     * Left at 0 when the reply is to the moment itself.
     */
    public void setCommentId(long commentId) {
        this.commentId = commentId;
    }

    public void setReceiveUserId(long receiveUserId) {
        this.receiveUserId = receiveUserId;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setAttachment(AttachmentData attachment) {
        this.attachment = attachment;
    }
}
