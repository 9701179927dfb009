/*
 * Bundles the credentials and device details of one sign-in attempt. The constructor takes six of
 * the seven values as positional Strings, so swapping two arguments still compiles but stores each
 * value in the wrong field.
 */
package com.renrevia.app.folk.common.net.param;

/**
 * Account login. The brand is set after construction.
 */
public class LoginParam {

    private String account;
    private String password;
    private String platform;
    private String pushToken;
    private String deviceId;
    private String version;
    /**
     * Null until setBrand runs, since the constructor fills every other field but not this one.
     */
    private String brand;

    public LoginParam(String account, String password, String platform, String pushToken,
            String deviceId, String version) {
        this.account = account;
        this.password = password;
        this.platform = platform;
        this.pushToken = pushToken;
        this.deviceId = deviceId;
        this.version = version;
    }

    public void setBrand(String brand) {
        this.brand = brand;
    }
}
