/*
 * Adds a device id to the session id passed to SessionParam; the device id stays null until
 * setDeviceId is called.
 */
package com.renrevia.app.folk.common.net.param;

public class upLoadDeviceIdParam extends SessionParam{

    private String deviceId;

    public upLoadDeviceIdParam(String sessionId) {
        super(sessionId);
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }
}
