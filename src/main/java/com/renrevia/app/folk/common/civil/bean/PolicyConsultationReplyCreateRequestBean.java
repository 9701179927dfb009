/*
 * Parameters for posting a reply: the session goes to SessionParam, then content, attachment and a
 * long id are set as public fields.
 */
package com.renrevia.app.folk.common.civil.bean;

import com.renrevia.app.folk.common.mentality.bean.Attachments;
import com.renrevia.app.folk.common.net.param.SessionParam;

public class PolicyConsultationReplyCreateRequestBean extends SessionParam {
    public String content;
    public Attachments attachment;
    public long id;

    public PolicyConsultationReplyCreateRequestBean(String sessionId) {
        super(sessionId);
    }
}
