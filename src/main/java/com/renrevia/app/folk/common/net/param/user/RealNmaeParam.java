/*
 * Holds a name and identity number for a real-name check; both are stored exactly as given by
 * their setters and are null until set.
 */
package com.renrevia.app.folk.common.net.param.user;

import com.renrevia.app.folk.common.net.param.SessionParam;

/**
 * Real-name check: name and identity number.
 */
public class RealNmaeParam extends SessionParam {

    private String name;
    private String idNumber;

    public RealNmaeParam(String sessionId) {
        super(sessionId);
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setIdNumber(String idNumber) {
        this.idNumber = idNumber;
    }
}
