/*
 * Built complete in one constructor call; it has no setters, so the id cannot change afterwards.
 */
package com.renrevia.app.folk.common.net.param;

/**
 * A resident record, by id.
 */
public class ResidentReportParam extends SessionParam {

    private long id;

    public ResidentReportParam(String sessionId, long id) {
        super(sessionId);
        this.id = id;
    }
}
