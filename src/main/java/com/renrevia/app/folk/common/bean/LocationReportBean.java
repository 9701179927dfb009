/*
 * Serializable result of a location report: an int locPostInterval and an int affected value, each
 * with a getter and setter.
 */
package com.renrevia.app.folk.common.bean;

import java.io.Serializable;

public class LocationReportBean implements Serializable {

    private int locPostInterval;
    private int affected;

    public int getLocPostInterval() {
        return locPostInterval;
    }

    public void setLocPostInterval(int locPostInterval) {
        this.locPostInterval = locPostInterval;
    }

    public int getAffected() {
        return affected;
    }

    public void setAffected(int affected) {
        this.affected = affected;
    }
}
