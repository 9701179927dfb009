package com.renrevia.app.folk.common.net.param;

/**
 * Paged list of one type (feedback type, gps alert type).
 */
public class TypeParam extends OffsetParam {

    /**
     * Held as a long, so type ids wider than an int pass unchanged.
     */
    private long type;

    public TypeParam(String sessionId, int offset, long type) {
        super(sessionId, offset);
        this.type = type;
    }
}
