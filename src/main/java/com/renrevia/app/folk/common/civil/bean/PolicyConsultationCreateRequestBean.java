/*
 * Parameters for creating a consultation: the session goes to SessionParam, while content,
 * anonymous, contentType and attachment are set afterwards as public fields.
 */
package com.renrevia.app.folk.common.civil.bean;

import com.renrevia.app.folk.common.mentality.bean.Attachments;
import com.renrevia.app.folk.common.net.param.SessionParam;

public class PolicyConsultationCreateRequestBean extends SessionParam {
    public String content;
    public int anonymous;
    public int contentType;
    public Attachments attachment;

    public PolicyConsultationCreateRequestBean(String sessionId) {
        super(sessionId);
    }
}
