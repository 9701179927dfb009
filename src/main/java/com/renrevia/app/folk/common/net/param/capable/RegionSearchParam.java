/*
 * Filters regions by parent id and keyword and pages the result, all three set after construction.
 */
package com.renrevia.app.folk.common.net.param.capable;

import com.renrevia.app.folk.common.net.param.SessionParam;

/**
 * Paged search for regions under a parent region.
 */
public class RegionSearchParam extends SessionParam {

    /**
     * parentId and offset start at 0 and keyword at null until their setters run.
     */
    private int parentId;
    private String keyword;
    private int offset;

    public RegionSearchParam(String sessionId) {
        super(sessionId);
    }

    public void setParentId(int parentId) {
        this.parentId = parentId;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    public void setOffset(int offset) {
        this.offset = offset;
    }
}
