package com.renrevia.app.folk.common.net.param.policy;

import com.renrevia.app.folk.common.bean.moment.AttachmentData;
import com.renrevia.app.folk.common.net.param.SessionParam;

/**
 * A reply to a policy question; issueId names the issue for the disaster report variant.
 */
public class PolicyReplyParam extends SessionParam {

    /**
     * Public with no setter, so it is assigned directly; it stays 0 unless the disaster report
     * variant sets it.
     */
    public long issueId;
    private long questionId;
    private String content;
    private AttachmentData attachment;

    public PolicyReplyParam(String sessionId) {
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
