/*
 * Lists the service types and content types, each an AppointmentType pairing an int id with a
 * display name. Both lists start empty when constructed.
 */
package com.renrevia.app.folk.common.mentality.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 只需要 serviceTypes, 和 contentTypes
 */
public class MentalityAppointConfigData implements Serializable {

    public List<AppointmentType> serviceTypes = new ArrayList<>();
    public List<AppointmentType> contentTypes = new ArrayList<>();

    public static class AppointmentType {
        public int id;
        public String name;
    }
}
