package com.renrevia.app.folk.common.net.param;

/**
 * Answers a rescue: the user goes to help.
 */
public class RespRescueParam extends SessionParam {

    private long rescueId;

    /**
     * rescueId is fixed at construction and has no setter.
     */
    public RespRescueParam(String sessionId, long rescueId) {
        super(sessionId);
        this.rescueId = rescueId;
    }
}
