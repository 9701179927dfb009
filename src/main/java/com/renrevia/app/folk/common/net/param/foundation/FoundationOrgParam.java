/*
 * Session request parameter with three public string fields, code, startDate and endDate, that
 * callers set directly, and a private int type reached through its getter and setter.
 */
package com.renrevia.app.folk.common.net.param.foundation;

import com.renrevia.app.folk.common.net.param.SessionParam;

public class FoundationOrgParam extends SessionParam {

    public FoundationOrgParam(String sessionId) {
        super(sessionId);


    }

    public String code;
    public String startDate;
    public String endDate;

    private int type;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
