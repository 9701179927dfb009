package com.renrevia.app.folk.common.net.param;

/**
 * Paged point records; the offset is the cursor the server returned.
 */
public class MyPointParam extends SessionParam {

    /**
     * A long, not an int like the other offsets; pass back the server's cursor unchanged.
     */
    private long offset;

    public MyPointParam(String sessionId, long offset) {
        super(sessionId);
        this.offset = offset;
    }
}
