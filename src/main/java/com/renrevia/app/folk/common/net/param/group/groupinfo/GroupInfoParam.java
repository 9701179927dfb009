/*
 * Session request parameter identifying one group info record by a long id, which is 0 until
 * setGroupInfoId is called.
 */
package com.renrevia.app.folk.common.net.param.group.groupinfo;

import com.renrevia.app.folk.common.net.param.SessionParam;

public class GroupInfoParam extends SessionParam {
    private long groupInfoId;

    public GroupInfoParam(String sessionId) {
        super(sessionId);
    }

    public long getGroupInfoId() {
        return groupInfoId;
    }

    public void setGroupInfoId(long groupInfoId) {
        this.groupInfoId = groupInfoId;
    }
}
