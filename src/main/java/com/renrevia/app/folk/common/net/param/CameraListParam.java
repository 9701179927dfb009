/*
 * A request body for a camera list. The coordinates are fixed at construction; the city and page
 * are set afterwards.
 */
package com.renrevia.app.folk.common.net.param;

/**
 * Paged cameras of a city around the given coordinates.
 */
public class CameraListParam extends SessionParam {

    private String longitude;
    private String latitude;
    private int cityId;
    /**
     * cityId and offset stay 0 when their setters are not called.
     */
    private int offset;

    public CameraListParam(String sessionId, String longitude, String latitude) {
        super(sessionId);
        this.longitude = longitude;
        this.latitude = latitude;
    }

    public void setCityId(int cityId) {
        this.cityId = cityId;
    }

    public void setOffset(int offset) {
        this.offset = offset;
    }
}
