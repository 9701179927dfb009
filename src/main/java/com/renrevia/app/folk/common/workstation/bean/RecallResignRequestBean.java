/*
 * Session request carrying traceId and recordId as strings; both are null until set.
 */
package com.renrevia.app.folk.common.workstation.bean;

import com.renrevia.app.folk.common.net.param.SessionParam;

public class RecallResignRequestBean extends SessionParam {
    public String traceId; //流程id
    public String recordId; //响应id

    public RecallResignRequestBean(String sessionId) {
        super(sessionId);
    }
}
