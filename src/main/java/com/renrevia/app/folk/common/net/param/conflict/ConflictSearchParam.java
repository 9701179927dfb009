/*
 * Searches conflict targets by keyword, page by page, with both values set after construction.
 */
package com.renrevia.app.folk.common.net.param.conflict;

import com.renrevia.app.folk.common.net.param.SessionParam;

/**
 * Paged search for conflict targets by name.
 */
public class ConflictSearchParam extends SessionParam {

    private String keyword;
    /**
     * Starts at 0 until setOffset runs.
     */
    private int offset;

    public ConflictSearchParam(String sessionId) {
        super(sessionId);
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    public void setOffset(int offset) {
        this.offset = offset;
    }
}
