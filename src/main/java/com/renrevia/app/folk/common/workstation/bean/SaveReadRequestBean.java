/*
 * Session request that sends a single int recordId, 0 until set.
 */
package com.renrevia.app.folk.common.workstation.bean;

import com.renrevia.app.folk.common.net.param.SessionParam;

public class SaveReadRequestBean extends SessionParam {
    public int recordId;

    public SaveReadRequestBean(String sessionId) {
        super(sessionId);
    }
}
