/*
 * One reply in an appointment thread: the poster, the text, attachments and the creation time.
 */
package com.renrevia.app.folk.common.mentality.bean;

public class AppointmentReplyBean {

    public String postUserIcon;
    public String postUserName;
    public String content;
    public Attachments attachment;
    public long createdAt;

}
