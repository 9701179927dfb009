/*
 * Replies to one question with text and one attachment, each set after the session-only
 * constructor.
 */
package com.renrevia.app.folk.common.net.param.group.question;

import com.renrevia.app.folk.common.bean.moment.AttachmentData;
import com.renrevia.app.folk.common.net.param.SessionParam;

/**
 * A reply to a question.
 */
public class QuestionReplyParam extends SessionParam {

    private long questionId;
    private String content;
    /**
     * A single AttachmentData, left null for a text-only reply unless setAttachment runs.
     */
    private AttachmentData attachment;

    public QuestionReplyParam(String sessionId) {
        super(sessionId);
    }

    public void setQuestionId(long questionId) {
        this.questionId = questionId;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setAttachment(AttachmentData attachment) {
        this.attachment = attachment;
    }
}
