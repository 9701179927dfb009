package com.renrevia.app.folk.common.net.param.group;

import com.renrevia.app.folk.common.net.param.OffsetParam;

/**
 * Paged groups the user may join, of a category.
 */
public class GroupAvailableParam extends OffsetParam {

    /**
     * An int, while group and user ids elsewhere are long; 0 until set.
     */
    private int categoryId;

    public GroupAvailableParam(String sessionId, int offset) {
        super(sessionId, offset);
    }

    public void setCategoryId(int categoryId) {
        this.categoryId = categoryId;
    }
}
