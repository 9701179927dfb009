/*
 * Request parameter with a session id and a phone number String, which stays null until setPhone
 * is called.
 */
package com.renrevia.app.folk.common.net.param.user;

import com.renrevia.app.folk.common.net.param.SessionParam;

public class PhoneParam extends SessionParam {
    private String phone;

    public PhoneParam(String sessionId) {
        super(sessionId);
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }
}
