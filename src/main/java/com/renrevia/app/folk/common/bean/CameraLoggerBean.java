/*
 * Holds a long logger id and an int affected value, each with a plain getter and setter.
 */
package com.renrevia.app.folk.common.bean;

public class CameraLoggerBean {

    private long loggerId;
    private int affected;

    public long getLoggerId() {
        return loggerId;
    }

    public void setLoggerId(long loggerId) {
        this.loggerId = loggerId;
    }

    public int getAffected() {
        return affected;
    }

    public void setAffected(int affected) {
        this.affected = affected;
    }
}
