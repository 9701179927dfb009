/*
 * Request parameter that pairs the session id given to the parent constructor with an int tag id,
 * which reads 0 until set.
 */
package com.renrevia.app.folk.common.net.param.news;

import com.renrevia.app.folk.common.net.param.SessionParam;

public class NewsTagParam extends SessionParam {

    private int tagId;

    public NewsTagParam(String sessionId) {
        super(sessionId);
    }

    public int getTagId() {
        return tagId;
    }

    public void setTagId(int tagId) {
        this.tagId = tagId;
    }
}
