package com.renrevia.app.folk.common.net.param;

/**
 * Asks for a verification code sent to a phone number.
 */
public class GetCodeParam {

    /**
     * Sent without a session id; this class does not extend SessionParam.
     */
    private String cellPhone;

    public GetCodeParam(String cellPhone) {
        this.cellPhone = cellPhone;
    }
}
