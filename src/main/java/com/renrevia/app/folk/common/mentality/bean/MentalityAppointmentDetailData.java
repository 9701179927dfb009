/*
 * Detail payload for one appointment: the appointment itself, lists of replies and comments with
 * separate total counts, and int flags for whether replying and rating are allowed.
 */
package com.renrevia.app.folk.common.mentality.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class MentalityAppointmentDetailData implements Serializable {

    public AppointmentBean appointment;
    // 是否可以回复
    public int replyable;
    // 是否可评价
    public int commentAllowed;
    public List<AppointmentReplyBean> replies = new ArrayList<>();
    public List<MentalityCommentBean> comments = new ArrayList<>();
    // 总的回复数量
    public int replyTotal;
    // 总的评论数量
    public int commentTotal;

}
