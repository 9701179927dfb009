/*
 * Request body for posting a reply to an existing appointment. It carries text plus image and
 * audio attachments alongside the session id.
 */
package com.renrevia.app.folk.common.mentality.bean;

import com.renrevia.app.folk.common.net.param.SessionParam;

public class AppointReplyCreateRequestBean extends SessionParam {

    // 预约的ID
    public long id;
    public String content;
    // 图片和音频附件
    public Attachments attachment;

    public AppointReplyCreateRequestBean(String sessionId) {
        super(sessionId);
    }

}
