/*
 * Session request parameter pairing a long moment id with a long group id. Both are set by the
 * constructor, and the setters still allow either one to be replaced afterwards.
 */
package com.renrevia.app.folk.common.net.param.moment;

import com.renrevia.app.folk.common.net.param.SessionParam;

public class MomentBlockParam extends SessionParam {

    private long momentId;
    private long groupId;

    public MomentBlockParam(String sessionId, long momentId, long groupId) {
        super(sessionId);
        this.momentId = momentId;
        this.groupId = groupId;
    }

    public long getMomentId() {
        return momentId;
    }

    public void setMomentId(long momentId) {
        this.momentId = momentId;
    }

    public long getGroupId() {
        return groupId;
    }

    public void setGroupId(long groupId) {
        this.groupId = groupId;
    }
}
