/*
 * Pages activities of one type by offset and size, each set by its setter after construction.
 */
package com.renrevia.app.folk.common.net.param.event;

import com.renrevia.app.folk.common.net.param.SessionParam;

/**
 * Paged volunteer activities of a type.
 */
public class ActivityListParam extends SessionParam {

    /**
     * Type, offset and size all start at 0 until set.
     */
    private int type;
    private int offset;
    private int size;

    public ActivityListParam(String sessionId) {
        super(sessionId);
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setOffset(int offset) {
        this.offset = offset;
    }

    public void setSize(int size) {
        this.size = size;
    }
}
