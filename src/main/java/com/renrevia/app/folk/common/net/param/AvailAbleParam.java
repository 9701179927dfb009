package com.renrevia.app.folk.common.net.param;

/**
 * Asks whether the alarm service of a type (110/119/120) is available at the coordinates.
 */
public class AvailAbleParam extends SessionParam {

    private String longitude;
    private String latitude;
    /**
     * The service type, one of 110, 119 or 120.
     */
    private int type;

    /**
     * Longitude comes before latitude here, as in the other location params.
     */
    public AvailAbleParam(String sessionId, String longitude, String latitude, int type) {
        super(sessionId);
        this.longitude = longitude;
        this.latitude = latitude;
        this.type = type;
    }
}
