/*
 * Session request parameter holding one int log id; the constructor only forwards the session id,
 * leaving logId at 0 until it is set.
 */
package com.renrevia.app.folk.common.net.param.event;

import com.renrevia.app.folk.common.net.param.SessionParam;

public class EventLogParam extends SessionParam {

    private int logId;

    public EventLogParam(String sessionId) {
        super(sessionId);

    }

    public int getLogId() {
        return logId;
    }

    public void setLogId(int logId) {
        this.logId = logId;
    }
}
