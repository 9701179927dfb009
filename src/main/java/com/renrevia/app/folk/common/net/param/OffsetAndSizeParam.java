/*
 * Pairs a start offset with a page size; both start at 0, and neither setter checks for negative
 * values.
 */
package com.renrevia.app.folk.common.net.param;

/**
 * Paged list with a page size.
 */
public class OffsetAndSizeParam extends SessionParam {

    private int offset;
    private int size;

    public OffsetAndSizeParam(String sessionId) {
        super(sessionId);
    }

    public void setOffset(int offset) {
        this.offset = offset;
    }

    public void setSize(int size) {
        this.size = size;
    }
}
