/*
 * Records one activity with text, a single attachment object and a sync flag, all set after
 * construction.
 */
package com.renrevia.app.folk.common.net.param.group.event;

import com.renrevia.app.folk.common.bean.moment.AttachmentData;
import com.renrevia.app.folk.common.net.param.SessionParam;

/**
 * A record of an activity; sync is 1 when it is also posted as a moment.
 */
public class ActivityRecordParam extends SessionParam {

    private long activityId;
    private String content;
    /**
     * One AttachmentData rather than the list of Attachment used by EventCreateParam.
     */
    private AttachmentData attachment;
    /**
     * Starts at 0, so the record is not posted as a moment unless setSync(1) is called.
     */
    private int sync;

    public ActivityRecordParam(String sessionId) {
        super(sessionId);
    }

    public void setActivityId(long activityId) {
        this.activityId = activityId;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setAttachment(AttachmentData attachment) {
        this.attachment = attachment;
    }

    public void setSync(int sync) {
        this.sync = sync;
    }
}
