package com.renrevia.app.folk.common.net.param;

/**
 * A rescue whose details are read.
 */
public class RescueInfoParam extends SessionParam {

    private long rescueId;

    /**
     * rescueId is fixed at construction and has no setter.
     */
    public RescueInfoParam(String sessionId, long rescueId) {
        super(sessionId);
        this.rescueId = rescueId;
    }
}
