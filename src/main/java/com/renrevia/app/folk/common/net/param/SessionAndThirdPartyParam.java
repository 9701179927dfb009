/*
 * Bundles a session id with a third-party string; both are given to the constructor and can be
 * replaced later through setters.
 */
package com.renrevia.app.folk.common.net.param;

public class SessionAndThirdPartyParam {

    private String sessionId;

    /**
     * The value is stored as passed in; nothing in this class checks it.
     */
    private String thirdParty;

    public SessionAndThirdPartyParam(String sessionId, String thirdParty) {
        this.sessionId = sessionId;
        this.thirdParty = thirdParty;
    }

    public String getSessionId() {
        return sessionId;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public String getThirdParty() {
        return thirdParty;
    }

    public void setThirdParty(String thirdParty) {
        this.thirdParty = thirdParty;
    }
}
