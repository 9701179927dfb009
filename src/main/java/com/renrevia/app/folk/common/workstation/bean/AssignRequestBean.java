/*
 * Session request that assigns the entity picked by entityCategory and entityId to the members in
 * userData. It carries optional assign content, an attachment, an assignedCount and a remind flag
 * for text-message notice.
 */
package com.renrevia.app.folk.common.workstation.bean;

import com.renrevia.app.folk.common.bean.moment.AttachmentData;
import com.renrevia.app.folk.common.net.param.SessionParam;

import java.util.ArrayList;
import java.util.List;

public class AssignRequestBean extends SessionParam {
    public int entityCategory; //1,-2 COLLABORATION; 3 EVENT_REQUEST; 4 DOCUMENT; 5:CALENDAR
    public int entityId;
    public String assignContent;
    public AttachmentData assignAttachment;
    /**
     * The list starts empty, so members can be added without creating a list first.
     */
    public List<MemberBean> userData = new ArrayList<>();
    public int assignedCount;
    public int remind; //是否短信通知(1短信通知0不通知)

    public AssignRequestBean(String sessionId) {
        super(sessionId);
    }
}
