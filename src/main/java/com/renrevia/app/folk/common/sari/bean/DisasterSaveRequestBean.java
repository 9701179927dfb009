/*
 * Request parameters for a disaster save call. The session id goes to SessionParam through the
 * constructor, and the public target, contact, content and attachment fields are set afterwards.
 */
package com.renrevia.app.folk.common.sari.bean;

import com.renrevia.app.folk.common.mentality.bean.Attachments;
import com.renrevia.app.folk.common.net.param.SessionParam;

public class DisasterSaveRequestBean extends SessionParam{
    public long targetRegionId;
    public String targetName;
    public String targetAddr;
    public String contactName;
    public String contactNumber;
    public String content;
    public Attachments attachment;

    public DisasterSaveRequestBean(String sessionId) {
        super(sessionId);
    }
}
