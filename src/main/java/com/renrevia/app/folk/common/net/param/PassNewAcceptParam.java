/*
 * Takes both passwords at construction and offers no setters, so an instance cannot be changed
 * after it is built.
 */
package com.renrevia.app.folk.common.net.param;

/**
 * Changes the password of the signed-in user.
 */
public class PassNewAcceptParam extends SessionParam {

    private String oldPassword;
    private String newPassword;

    public PassNewAcceptParam(String sessionId, String oldPassword, String newPassword) {
        super(sessionId);
        this.oldPassword = oldPassword;
        this.newPassword = newPassword;
    }
}
