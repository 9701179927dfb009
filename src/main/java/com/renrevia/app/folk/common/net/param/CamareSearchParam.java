/*
 * A keyword search body; the paging offset is handled by OffsetParam.
 */
package com.renrevia.app.folk.common.net.param;

/**
 * Paged camera search by keyword.
 */
public class CamareSearchParam extends OffsetParam {

    private String keyword;

    public CamareSearchParam(int offset, String sessionId, String keyword) {
        // The constructor takes offset first but hands it to OffsetParam after sessionId.
        super(sessionId, offset);
        this.keyword = keyword;
    }
}
