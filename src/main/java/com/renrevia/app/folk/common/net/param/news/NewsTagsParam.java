/*
 * Sends tag ids as a primitive int array; the array is stored as passed and is null until
 * setTagIds runs.
 */
package com.renrevia.app.folk.common.net.param.news;

import com.renrevia.app.folk.common.net.param.SessionParam;

/**
 * News tags by id.
 */
public class NewsTagsParam extends SessionParam {

    private int[] tagIds;

    public NewsTagsParam(String sessionId) {
        super(sessionId);
    }

    public void setTagIds(int[] tagIds) {
        this.tagIds = tagIds;
    }
}
