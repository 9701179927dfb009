/*
 * Adds a keyword filter to the paged base; the keyword stays null until setKeyword runs.
 */
package com.renrevia.app.folk.common.net.param.group;

import com.renrevia.app.folk.common.net.param.OffsetParam;

/**
 * Paged recommended groups, optionally filtered by keyword.
 */
public class GroupRecommendParam extends OffsetParam {

    private String keyword;

    public GroupRecommendParam(String sessionId, int offset) {
        super(sessionId, offset);
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }
}
