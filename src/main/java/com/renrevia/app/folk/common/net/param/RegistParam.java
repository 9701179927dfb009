package com.renrevia.app.folk.common.net.param;

/**
 * Registers an account with the verification code and the home region.
 */
public class RegistParam {

    private String cellPhone;
    private String password;
    private String verifyCode;
    private String name;
    private long regionId;

    /**
     * All fields are fixed here. No session id is sent, since the class does not extend
     * SessionParam.
     */
    public RegistParam(String cellPhone, String password, String verifyCode, String name,
            long regionId) {
        this.cellPhone = cellPhone;
        this.password = password;
        this.verifyCode = verifyCode;
        this.name = name;
        this.regionId = regionId;
    }
}
