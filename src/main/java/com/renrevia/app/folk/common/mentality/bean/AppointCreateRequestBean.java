/*
 * Request body for booking an appointment. The session id goes to the SessionParam parent, and
 * callers fill the public fields before the request is sent.
 */
package com.renrevia.app.folk.common.mentality.bean;

import com.renrevia.app.folk.common.net.param.SessionParam;

public class AppointCreateRequestBean extends SessionParam {

    public String title;
    public int consultantId;
    public int contentType;
    public int serviceType;
    public String content;
    public String appointedAt;
    public Attachments attachment;

    public AppointCreateRequestBean(String sessionId) {
        super(sessionId);
    }

}
