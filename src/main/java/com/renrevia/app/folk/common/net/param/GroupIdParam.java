package com.renrevia.app.folk.common.net.param;

/**
 * A group, with keyword and paging offset for the group's lists.
 */
public class GroupIdParam extends SessionParam {

    private long groupId;
    private String keyword;
    private int offset;

    /**
     * The group is fixed here; keyword stays null and offset 0 until their setters are called.
     */
    public GroupIdParam(String sessionId, long groupId) {
        super(sessionId);
        this.groupId = groupId;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    public void setOffset(int offset) {
        this.offset = offset;
    }
}
