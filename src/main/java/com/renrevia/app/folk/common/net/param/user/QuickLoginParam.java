/*
 * Gathers a code-based login request: the account and verification code plus device details
 * (platform, push token, brand, version, device id), each a string stored unchanged by its own
 * setter after the session id is handed to the superclass. A setter left uncalled leaves its field
 * null, and no value is checked on the way in.
 */
package com.renrevia.app.folk.common.net.param.user;

import com.renrevia.app.folk.common.net.param.SessionParam;

/**
 * Login with a verification code instead of a password.
 */
public class QuickLoginParam extends SessionParam {

    private String account;
    private String verifyCode;
    private String platform;
    private String pushToken;
    private String brand;
    private String version;
    private String deviceId;

    public QuickLoginParam(String sessionId) {
        super(sessionId);
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public void setVerifyCode(String verifyCode) {
        this.verifyCode = verifyCode;
    }

    public void setPlatform(String platform) {
        this.platform = platform;
    }

    public void setPushToken(String pushToken) {
        this.pushToken = pushToken;
    }

    public void setBrand(String brand) {
        this.brand = brand;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }
}
