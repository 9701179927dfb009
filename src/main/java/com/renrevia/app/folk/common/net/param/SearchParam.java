/*
 * keyword is null until setKeyword runs, because the constructor only fills the session id and
 * offset.
 */
package com.renrevia.app.folk.common.net.param;

/**
 * Paged keyword search.
 */
public class SearchParam extends OffsetParam {

    private String keyword;

    public SearchParam(String sessionId, int offset) {
        super(sessionId, offset);
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }
}
