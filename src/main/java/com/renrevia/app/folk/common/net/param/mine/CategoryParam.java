/*
 * Offset-based request parameter that adds a category string; the session id and offset both go to
 * OffsetParam, and category stays null until it is set.
 */
package com.renrevia.app.folk.common.net.param.mine;

import com.renrevia.app.folk.common.net.param.OffsetParam;

public class CategoryParam extends OffsetParam {

    private String category;

    public CategoryParam(String sessionId, int offset) {
        super(sessionId, offset);

    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }
}
