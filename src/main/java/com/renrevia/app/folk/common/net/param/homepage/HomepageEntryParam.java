package com.renrevia.app.folk.common.net.param.homepage;

import com.renrevia.app.folk.common.net.param.OffsetParam;

/**
 * Paged home feed of a category and tag. hasMore is the screen's own note of whether another
 * page exists.
 */
public class HomepageEntryParam extends OffsetParam {

    private String category;
    private int tagId;
    /**
     * Starts false; unlike the other fields it has a getter, so the screen can read it back
     * between pages.
     */
    private boolean hasMore;

    public HomepageEntryParam(String sessionId, int offset) {
        super(sessionId, offset);
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public void setTagId(int tagId) {
        this.tagId = tagId;
    }

    public boolean isHasMore() {
        return hasMore;
    }

    public void setHasMore(boolean hasMore) {
        this.hasMore = hasMore;
    }
}
