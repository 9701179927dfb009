/*
 * Request parameter that passes a session id to the parent constructor and carries a String info
 * id, which stays null until setInfoId is called.
 */
package com.renrevia.app.folk.common.net.param.news;

import com.renrevia.app.folk.common.net.param.SessionParam;

public class InfoCollectParam extends SessionParam {
    private String infoId;

    public InfoCollectParam(String sessionId) {
        super(sessionId);
    }

    public String getInfoId() {
        return infoId;
    }

    public void setInfoId(String infoId) {
        this.infoId = infoId;
    }

}
