/*
 * One page of appointments, plus the offset value the server returns with it.
 */
package com.renrevia.app.folk.common.mentality.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class MentalityAppointmentListData implements Serializable {

    public List<AppointmentBean> list = new ArrayList<>();
    public int offset;

}
