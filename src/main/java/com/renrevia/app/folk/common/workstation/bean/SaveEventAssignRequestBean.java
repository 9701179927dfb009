/*
 * Serializable request that saves content with an attachment and assigns it to the members in
 * userData. It keeps a separate assign content, an assign attachment and a remind flag.
 */
package com.renrevia.app.folk.common.workstation.bean;

import com.renrevia.app.folk.common.bean.moment.AttachmentData;
import com.renrevia.app.folk.common.net.param.SessionParam;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class SaveEventAssignRequestBean extends SessionParam implements Serializable {
    public String content;
    public String assignContent;
    /**
     * Both attachments start as empty objects, not null, so fields can be set on them directly.
     */
    public AttachmentData attachment = new AttachmentData();
    public AttachmentData assignAttachment = new AttachmentData();
    public List<MemberBean> userData = new ArrayList<>();
    public int remind; //是否短信通知(1短信通知0不通知)

    public SaveEventAssignRequestBean(String sessionId) {
        super(sessionId);
    }
}
