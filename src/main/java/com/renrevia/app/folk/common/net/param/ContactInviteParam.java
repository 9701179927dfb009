package com.renrevia.app.folk.common.net.param;

/**
 * Invites a phone contact to the app.
 */
public class ContactInviteParam extends SessionParam {

    private String cellPhone;

    public ContactInviteParam(String sessionId) {
        super(sessionId);
    }

    public void setCellPhone(String cellPhone) {
        this.cellPhone = cellPhone;
    }
}
