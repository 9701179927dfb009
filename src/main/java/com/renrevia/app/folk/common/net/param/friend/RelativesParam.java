/*
 * Carries a relative's name and phone, both set once by the constructor; no setter changes them.
 */
package com.renrevia.app.folk.common.net.param.friend;

import com.renrevia.app.folk.common.net.param.SessionParam;

/**
 * Adds a relative by name and phone.
 */
public class RelativesParam extends SessionParam {

    private String name;
    private String phone;

    public RelativesParam(String sessionId, String name, String phone) {
        super(sessionId);
        this.name = name;
        this.phone = phone;
    }
}
