/*
 * Paged pre-search request with department, group, search type, code and keyword filters. It also
 * holds a local hasMore flag for paging.
 */
package com.renrevia.app.folk.common.workstation.bean;

import com.renrevia.app.folk.common.net.param.OffsetParam;

public class SearchRequestBean extends OffsetParam {
    public int departmentId;  //组织架构预搜索传值(departmentId、groupId 都为null)
    public int groupId;  //工作群预搜索传值(departmentId、groupId 都为null)
    public int searchType; //预搜索类型(0人员，1文档)
    public String code; //预搜索code
    public String keyword;

    /**
     * Sets only session id and offset; every filter stays at 0 or null.
     */
    public SearchRequestBean(String sessionId, int offset) {
        super(sessionId, offset);
    }

    /**
     * Starts true and changes only through setHasMore, so a new request always reports more pages
     * until told otherwise.
     */
    private boolean hasMore = true;

    /**
     * Passes session id and offset up, then sets all five filters in one call.
     */
    public SearchRequestBean(String sessionId, int offset, int departmentId, int groupId, int searchType, String code, String keyword) {
        super(sessionId, offset);
        this.departmentId = departmentId;
        this.groupId = groupId;
        this.searchType = searchType;
        this.code = code;
        this.keyword = keyword;
    }

    public void setHasMore(boolean hasMore) {
        this.hasMore = hasMore;
    }

    public boolean isHasMore() {
        return hasMore;
    }
}
