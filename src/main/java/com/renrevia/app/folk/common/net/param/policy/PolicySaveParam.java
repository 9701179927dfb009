/*
 * Request parameters for saving a policy question: the session id goes to the superclass
 * constructor, then setters fill content and attachments, while the two public fields are assigned
 * directly and stay 0 unless set.
 */
package com.renrevia.app.folk.common.net.param.policy;

import com.renrevia.app.folk.common.bean.Attachment;
import com.renrevia.app.folk.common.net.param.SessionParam;

import java.util.List;

/**
 * A new policy question, of a content type, optionally anonymous (1).
 */
public class PolicySaveParam extends SessionParam {

    public int anonymous;
    public long contentType;
    private String content;
    private List<Attachment> attachments;

    public PolicySaveParam(String sessionId) {
        super(sessionId);
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setAttachments(List<Attachment> attachments) {
        this.attachments = attachments;
    }
}
