package com.renrevia.app.folk.common.bean;

import java.util.List;

/**
 * The cities that have cameras.
 */
public class CityData {
    /**
     * May be null when the answer has no city list. Check before iterating.
     */
    private List<CityBean> city;

    public List<CityBean> getCity() {
        return city;
    }
}
