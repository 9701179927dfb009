/*
 * One page of appointment replies, plus the offset value the server returns with it.
 */
package com.renrevia.app.folk.common.mentality.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class MentalityAppointmentReplyListData implements Serializable {

    public List<AppointmentReplyBean> list = new ArrayList<>();
    public int offset;

}
