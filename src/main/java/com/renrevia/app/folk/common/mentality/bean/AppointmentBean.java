/*
 * One appointment as the server returns it, with reply counts and long timestamps. The
 * consultant's icon, name and phone are held as flat fields rather than as a nested object.
 */
package com.renrevia.app.folk.common.mentality.bean;

import java.io.Serializable;

public class AppointmentBean implements Serializable {

    public int id;
    public String title;
    public long appointedAt;
    public String contentTypeDesc;
    public String serviceTypeDesc;
    public String content;
    public Attachments attachment;
    public int replyTotal;
    public int replyUnchecked;
    public long createdAt;

    // 咨询师的信息
    public String icon;
    public String name;
    public String cellPhone;

}
