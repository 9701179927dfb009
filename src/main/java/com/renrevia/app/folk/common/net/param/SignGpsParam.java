/*
 * Carries the session id plus a longitude and latitude, both kept as strings exactly as the caller
 * passes them.
 */
package com.renrevia.app.folk.common.net.param;

/**
 * Location sign-in at the given coordinates.
 */
public class SignGpsParam extends SessionParam {

    private String longitude;
    private String latitude;

    public SignGpsParam(String sessionId, String longitude, String latitude) {
        super(sessionId);
        this.longitude = longitude;
        this.latitude = latitude;
    }
}
