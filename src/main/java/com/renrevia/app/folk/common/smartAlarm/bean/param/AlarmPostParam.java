/*
 * Request body for sending an alarm. It carries the session from SessionParam plus the alarm type
 * and the position as string coordinates, each set after construction and 0 or null if never set.
 */
package com.renrevia.app.folk.common.smartAlarm.bean.param;

import com.renrevia.app.folk.common.net.param.SessionParam;

/**
 * Sends an alarm of a type (110, 119, 120) from a place.
 */
public class AlarmPostParam extends SessionParam {
    int type;
    String latitude;
    String longitude;

    public void setType(int type) {
        this.type = type;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public AlarmPostParam(String sessionId) {
        super(sessionId);
    }
}
