/*
 * Request body for a rescue record. It carries training and type codes, the session id and a
 * position given as longitude and latitude strings.
 */
package com.renrevia.app.folk.common.net.param;

public class RescuParam {

    /**
     * 训练场景
     */
    private int training;

    /**
     * 采集指挥类型
     */
    private int type;

    /**
     * Passed through as given. This class performs no session check.
     */
    private String sessionId;

    /**
     * Kept as text. No parsing or range check happens here, so the caller decides the format.
     */
    private String longitude;

    private String latitude;

    /**
     * Longitude comes before latitude in the arguments. Both are Strings, so swapping them
     * compiles and sends the two coordinates in each other's places.
     */
    public RescuParam(int training, int type, String sessionId, String longitude, String latitude) {
        this.training = training;
        this.type = type;
        this.sessionId = sessionId;
        this.longitude = longitude;
        this.latitude = latitude;
    }

    public int getTraining() {
        return training;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setTraining(int training) {
        this.training = training;
    }

    public String getSessionId() {
        return sessionId;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public String getLongitude() {
        return longitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public String getLatitude() {
        return latitude;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }


}
