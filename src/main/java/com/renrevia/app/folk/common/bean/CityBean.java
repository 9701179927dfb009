package com.renrevia.app.folk.common.bean;

import java.io.Serializable;

/**
 * A city with cameras (payload of the city list). initialLetter is filled in on the phone for
 * the letter index. Handed back from the city picker as an intent extra.
 */
public class CityBean implements Serializable {
    private int id;
    private String name;
    /**
     * cityCode is an int, separate from id.
     */
    private int cityCode;
    /**
     * Coordinates are kept as strings, as in the JSON.
     */
    private String latitude;
    private String longitude;
    /**
     * Not in the JSON: it is null until the phone sets it, so sorting by it must allow null.
     */
    private String initialLetter;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getCityCode() {
        return cityCode;
    }

    public void setCityCode(int cityCode) {
        this.cityCode = cityCode;
    }

    public String getLatitude() {
        return latitude;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public String getLongitude() {
        return longitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public String getInitialLetter() {
        return initialLetter;
    }

    public void setInitialLetter(String initialLetter) {
        this.initialLetter = initialLetter;
    }
}
