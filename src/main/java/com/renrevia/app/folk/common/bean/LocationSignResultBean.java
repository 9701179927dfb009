package com.renrevia.app.folk.common.bean;

/**
 * Answer of a location sign-in: where and when, and the sign-in and sign-out hours.
 */
public class LocationSignResultBean {
    private int status; // 1 signed in
    private String location;
    /**
     * now is a string as the server formats it.
     */
    private String now;
    /**
     * signin and signout are the hours as ints, separate from status.
     */
    private int signin;
    private int signout;

    public int getStatus() {
        return status;
    }

    public String getLocation() {
        return location;
    }

    public String getNow() {
        return now;
    }

    public int getSignin() {
        return signin;
    }

    public int getSignout() {
        return signout;
    }
}
