package com.renrevia.app.folk.common.net.param;

/**
 * Resets a forgotten password with a verification code.
 */
public class PasswordAcceptParam {

    /**
     * Carries no session id, since the class does not extend SessionParam.
     */
    private String cellPhone;
    private String password;
    private String verifyCode;

    public PasswordAcceptParam(String cellPhone, String password, String verifyCode) {
        this.cellPhone = cellPhone;
        this.password = password;
        this.verifyCode = verifyCode;
    }
}
