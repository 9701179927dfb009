package com.renrevia.app.folk.common.net.param;

/**
 * Reports the outcome of a lucky-draw spin by its record id.
 */
public class LuckNotifyParam extends SessionParam {

    private int recordId;

    /**
     * recordId is fixed at construction and has no setter.
     */
    public LuckNotifyParam(String sessionId, int recordId) {
        super(sessionId);
        this.recordId = recordId;
    }
}
