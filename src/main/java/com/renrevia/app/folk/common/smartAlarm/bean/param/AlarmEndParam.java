/*
 * Request parameter object: the session id goes to the SessionParam base constructor, and policeId
 * stays 0 until setPoliceId is called.
 */
package com.renrevia.app.folk.common.smartAlarm.bean.param;

import com.renrevia.app.folk.common.net.param.SessionParam;

public class AlarmEndParam extends SessionParam {

    long policeId;

    public AlarmEndParam(String sessionId) {
        super(sessionId);
    }

    public long getPoliceId() {
        return policeId;
    }

    public void setPoliceId(long policeId) {
        this.policeId = policeId;
    }
}
