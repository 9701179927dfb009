/*
 * A request body of filter and paging values set one by one after construction.
 */
package com.renrevia.app.folk.common.net.param;

/**
 * Paged conflict list of one type, optionally filtered by keyword.
 */
public class ConflictListParam extends SessionParam {

    private int type;
    private String keyword;
    /**
     * offset and size define the page. Both default to 0 until set, as does type; keyword stays
     * null.
     */
    private int offset;
    private int size;

    public ConflictListParam(String sessionId) {
        super(sessionId);
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    public void setOffset(int offset) {
        this.offset = offset;
    }

    public void setSize(int size) {
        this.size = size;
    }
}
