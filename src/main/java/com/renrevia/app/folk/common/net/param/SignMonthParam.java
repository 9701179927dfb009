/*
 * Adds one date string, in whatever format the caller chose, to the session id.
 */
package com.renrevia.app.folk.common.net.param;

/**
 * Sign-in records of one month.
 */
public class SignMonthParam extends SessionParam {

    private String date;

    public SignMonthParam(String sessionId, String date) {
        super(sessionId);
        this.date = date;
    }
}
