package com.renrevia.app.folk.common.net.param;

/**
 * Body of the calls that need nothing but the session id.
 */
public class SessionIdParam extends SessionParam {

    /**
     * Adds no fields; the body holds only the session id.
     */
    public SessionIdParam(String sessionId) {
        super(sessionId);
    }
}
