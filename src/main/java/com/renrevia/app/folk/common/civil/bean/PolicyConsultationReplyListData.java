/*
 * A page of replies as AppointmentReplyBean entries plus an offset; the list is an empty ArrayList
 * until filled.
 */
package com.renrevia.app.folk.common.civil.bean;

import com.renrevia.app.folk.common.mentality.bean.AppointmentReplyBean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class PolicyConsultationReplyListData implements Serializable {
    public int offset;
    public List<AppointmentReplyBean> list = new ArrayList<>();
}
