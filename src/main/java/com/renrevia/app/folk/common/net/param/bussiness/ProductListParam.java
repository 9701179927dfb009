/*
 * Adds a user id to the session id and offset passed to OffsetParam; the user id stays 0 until
 * setUserId is called.
 */
package com.renrevia.app.folk.common.net.param.bussiness;

import com.renrevia.app.folk.common.net.param.OffsetParam;

public class ProductListParam extends OffsetParam {

    long userId;
    public ProductListParam(String sessionId, int offset) {
        super(sessionId, offset);
    }

    public long getUserId() {
        return userId;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }
}
