package com.renrevia.app.folk.common.net.param;

/**
 * Paged keyword search, optionally limited to one content type.
 */
public class SearchInfoParam extends OffsetParam {

    /**
     * Public and without a setter; stays 0 unless a caller assigns it directly.
     */
    public long contentType;
    private String keyword;

    public SearchInfoParam(String sessionId, String keyword, int offset) {
        super(sessionId, offset);
        this.keyword = keyword;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }
}
