/*
 * Request parameter with a session id and the brief text sent as the update, which stays null
 * until setBrief is called.
 */
package com.renrevia.app.folk.common.net.param.village;

import com.renrevia.app.folk.common.net.param.SessionParam;

public class VillageBriefUpdateParam extends SessionParam {

    private String brief ;

    public VillageBriefUpdateParam(String sessionId) {
        super(sessionId);
    }

    public String getBrief() {
        return brief;
    }

    public void setBrief(String brief) {
        this.brief = brief;
    }
}
