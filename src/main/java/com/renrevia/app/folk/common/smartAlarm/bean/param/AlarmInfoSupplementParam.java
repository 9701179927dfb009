/*
 * Request body for adding a supplement to a sent alarm. It carries the session from SessionParam,
 * the alarm's policeId (the kind of id AlarmInfoData returns), a type, and whichever of text,
 * address, location, coordinates or attachments apply. Fields are set one by one after
 * construction; any left unset stay 0 or null.
 */
package com.renrevia.app.folk.common.smartAlarm.bean.param;

import com.renrevia.app.folk.common.bean.Attachment;
import com.renrevia.app.folk.common.net.param.SessionParam;

import java.util.List;

/**
 * Adds text, a place or attachments to an alarm that was sent.
 */
public class AlarmInfoSupplementParam extends SessionParam {
    long policeId;
    int type;
    String content;
    String address;
    String location;
    /**
     * Coordinates travel as strings here, as in AlarmPostParam, though a received supplement holds
     * them as doubles.
     */
    String latitude;
    String longitude;
    List<Attachment> attachments;

    public void setPoliceId(long policeId) {
        this.policeId = policeId;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public void setAttachments(List<Attachment> attachments) {
        this.attachments = attachments;
    }

    public AlarmInfoSupplementParam(String sessionId) {
        super(sessionId);
    }
}
