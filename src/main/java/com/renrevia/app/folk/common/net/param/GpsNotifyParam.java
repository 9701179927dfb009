package com.renrevia.app.folk.common.net.param;

/**
 * The user's position, for the alerts near it. The session id is set after construction.
 */
public class GpsNotifyParam extends SessionParam {

    private String longitude;
    private String latitude;
    private String city;
    private String cityCode;

    public GpsNotifyParam() {
        // The session id starts null and must be set before the request is sent.
        super(null);
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public void setCityCode(String cityCode) {
        this.cityCode = cityCode;
    }
}
