/*
 * Offset-based request parameter carrying a category id and a keyword, plus a hasMore flag that is
 * not passed to the superclass.
 */
package com.renrevia.app.folk.common.net.param.moment;

import com.renrevia.app.folk.common.net.param.OffsetParam;

public class SuperiorParam extends OffsetParam {

    private int categoryId;
    private String keyword;
    /**
     * Starts true, so a fresh instance reports more results until setHasMore(false) is called.
     */
    private boolean hasMore = true;

    public SuperiorParam(String sessionId, int offset) {
        super(sessionId, offset);
    }

    public int getCategoryId() {
        return categoryId;
    }

    public void setCategoryId(int categoryId) {
        this.categoryId = categoryId;
    }

    public boolean isHasMore() {
        return hasMore;
    }

    public void setHasMore(boolean hasMore) {
        this.hasMore = hasMore;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    public String getKeyword() {
        return keyword;
    }
}
