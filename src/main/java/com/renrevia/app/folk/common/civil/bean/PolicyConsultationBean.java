/*
 * One consultation entry with content, attachment, contact fields and two separate reply counters;
 * createdAt is held as a long.
 */
package com.renrevia.app.folk.common.civil.bean;

import com.renrevia.app.folk.common.mentality.bean.Attachments;

import java.io.Serializable;

public class PolicyConsultationBean implements Serializable {
    public int id;

    public String content;

    public Attachments attachment;

    public String contentTypeDesc;

    public int replyUnchecked;

    public String icon;

    public String cellPhone;

    public String name;

    public int replyTotal;

    public long createdAt;

}
