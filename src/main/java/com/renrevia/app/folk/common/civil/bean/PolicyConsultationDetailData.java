/*
 * Detail payload: one consultation, its replies (an empty list by default), a reply total and an
 * int replyable switch.
 */
package com.renrevia.app.folk.common.civil.bean;

import com.renrevia.app.folk.common.mentality.bean.AppointmentReplyBean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class PolicyConsultationDetailData implements Serializable{
    public PolicyConsultationBean obj;
    public List<AppointmentReplyBean> replies = new ArrayList<>();
    public int replyTotal;
    public int replyable; // 是否可回复

}
