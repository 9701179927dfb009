/*
 * Paged request filtered by regionId, with a hasMore flag that starts true and changes only
 * through setHasMore.
 */
package com.renrevia.app.folk.common.workstation.bean;

import com.renrevia.app.folk.common.net.param.OffsetParam;

public class WorkGroupRequestBean extends OffsetParam {
    public int regionId; //根据区域id查询

    public WorkGroupRequestBean(String sessionId, int offset) {
        super(sessionId, offset);
    }

    private boolean hasMore = true;

    /**
     * Also sets regionId; the two-argument form leaves it at 0.
     */
    public WorkGroupRequestBean(String sessionId, int offset, int regionId) {
        super(sessionId, offset);
        this.regionId = regionId;
    }

    public void setHasMore(boolean hasMore) {
        this.hasMore = hasMore;
    }

    public boolean isHasMore() {
        return hasMore;
    }
}
