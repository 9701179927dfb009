/*
 * A request body filled in through setters after construction.
 */
package com.renrevia.app.folk.common.net.param;

/**
 * One camera log entry of a type.
 */
public class CameraLoggerParam extends SessionParam {

    /**
     * Numeric ids default to 0 and type to null until set.
     */
    private long id;
    private long loggerId;
    private String type;

    public CameraLoggerParam(String sessionId) {
        super(sessionId);
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setLoggerId(long loggerId) {
        this.loggerId = loggerId;
    }

    public void setType(String type) {
        this.type = type;
    }
}
