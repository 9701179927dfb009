/*
 * Adds to the paged base the entity whose trace is listed; both entity fields are set after
 * construction.
 */
package com.renrevia.app.folk.common.net.param;

/**
 * Paged trace (handling history) of an entity.
 */
public class TraceListParam extends OffsetParam {

    /**
     * Both entity fields stay 0 until their setters run, so callers set them before sending.
     */
    private int entityId;
    private int entityCategory;

    public TraceListParam(String sessionId, int offset) {
        super(sessionId, offset);
    }

    public void setEntityId(int entityId) {
        this.entityId = entityId;
    }

    public void setEntityCategory(int entityCategory) {
        this.entityCategory = entityCategory;
    }
}
