package com.renrevia.app.folk.common.net.param;

import java.io.Serializable;

/**
 * Request body that carries the login session id; the base of most other request bodies.
 * Serializable so that subclasses passed between screens as extras (NotarialParam,
 * SaveEventAssignRequestBean) keep the session id and can be read back.
 */
public class SessionParam implements Serializable {

    /**
     * Private, so subclasses change it only through setSessionId.
     */
    private String sessionId;

    public SessionParam(String sessionId) {
        this.sessionId = sessionId;
    }

    /**
     * Lets a body built with a null session, such as ResidentParam, get one later.
     */
    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }
}
