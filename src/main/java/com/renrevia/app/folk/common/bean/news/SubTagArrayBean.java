package com.renrevia.app.folk.common.bean.news;

/**
 * A sub-tab under a news tab.
 */
public class SubTagArrayBean {
    /**
     * Only the id is kept, so a sub-tab is known by it alone.
     */
    private long id;

    public long getId() {
        return id;
    }
}
