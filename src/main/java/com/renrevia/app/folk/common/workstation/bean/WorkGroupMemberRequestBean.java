/*
 * Paged request for members under one id, with a hasMore flag that starts true and changes only
 * through setHasMore.
 */
package com.renrevia.app.folk.common.workstation.bean;

import com.renrevia.app.folk.common.net.param.OffsetParam;

public class WorkGroupMemberRequestBean extends OffsetParam {
    public int id; //班组(groupId)多级传参

    public WorkGroupMemberRequestBean(String sessionId, int offset) {
        super(sessionId, offset);
    }

    private boolean hasMore = true;

    /**
     * Does the same as the two-argument form but also sets id; the shorter form leaves id at 0.
     */
    public WorkGroupMemberRequestBean(String sessionId, int offset, int id) {
        super(sessionId, offset);
        this.id = id;
    }

    public void setHasMore(boolean hasMore) {
        this.hasMore = hasMore;
    }

    public boolean isHasMore() {
        return hasMore;
    }
}
