package com.renrevia.app.folk.common.net.param;

/**
 * Paged list inside one group (moments, surveys), optionally filtered by keyword.
 */
public class GroupOffsetParam extends SessionParam {

    private long groupId;
    private String keyword;
    private int offset;

    /**
     * Only the session is set here; groupId stays 0, keyword null and offset 0 until set.
     */
    public GroupOffsetParam(String sessionId) {
        super(sessionId);
    }

    public void setGroupId(long groupId) {
        this.groupId = groupId;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    public void setOffset(int offset) {
        this.offset = offset;
    }
}
