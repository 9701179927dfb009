/*
 * Holds a push token and a brand for a session. One constructor sets all three values; the other
 * leaves pushToken and brand null for the setters to fill in later.
 */
package com.renrevia.app.folk.common.net.param;

public class TokenParam extends SessionParam {

    private String pushToken;
    private String brand;

    public TokenParam(String sessionId) {
        super(sessionId);
    }

    public TokenParam(String sessionId, String pushToken, String brand) {
        super(sessionId);
        this.pushToken = pushToken;
        this.brand = brand;
    }

    public String getPushToken() {
        return pushToken;
    }

    public void setPushToken(String pushToken) {
        this.pushToken = pushToken;
    }

    public String getBrand() {
        return brand;
    }

    public void setBrand(String brand) {
        this.brand = brand;
    }
}
