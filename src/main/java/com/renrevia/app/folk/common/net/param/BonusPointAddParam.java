package com.renrevia.app.folk.common.net.param;

/**
 * Adds the points of a bonus rule, named by its code (e.g. "freePatrol").
 */
public class BonusPointAddParam extends SessionParam {

    /**
     * The rule code, not a point amount. The server decides the points.
     */
    private String code;

    public BonusPointAddParam(String sessionId, String code) {
        super(sessionId);
        this.code = code;
    }
}
