/*
 * Posts a log entry for one activity with text, attachments and a visibility flag, each set
 * separately.
 */
package com.renrevia.app.folk.common.net.param.event;

import com.renrevia.app.folk.common.bean.Attachment;
import com.renrevia.app.folk.common.net.param.SessionParam;

import java.util.List;

/**
 * A log entry of a group event; open is 1 when everyone may see it.
 */
public class EventLogCreateParam extends SessionParam {

    private long activityId;
    private String content;
    /**
     * Null unless setAttachments runs; the caller's list is kept, not copied.
     */
    private List<Attachment> attachments;
    /**
     * Starts at 0, so an entry is not marked open unless setOpen(1) is called.
     */
    private int open;

    public EventLogCreateParam(String sessionId) {
        super(sessionId);
    }

    public void setActivityId(long activityId) {
        this.activityId = activityId;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setAttachments(List<Attachment> attachments) {
        this.attachments = attachments;
    }

    public void setOpen(int open) {
        this.open = open;
    }
}
