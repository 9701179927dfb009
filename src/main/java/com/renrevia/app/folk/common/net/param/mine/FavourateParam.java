/*
 * Offset-based request parameter with a category string, built the same way as CategoryParam: the
 * session id and offset both pass to OffsetParam.
 */
package com.renrevia.app.folk.common.net.param.mine;

import com.renrevia.app.folk.common.net.param.OffsetParam;

public class FavourateParam extends OffsetParam {

    private String category;

    public FavourateParam(String sessionId, int offset) {
        super(sessionId, offset);
    }
    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }
}
