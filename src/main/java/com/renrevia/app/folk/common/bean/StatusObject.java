package com.renrevia.app.folk.common.bean;

/**
 * A bare status answer.
 */
public class StatusObject {
    /**
     * Stays 0 when the answer carried no status, since an int field defaults to 0.
     */
    private int status;

    public int getStatus() {
        return status;
    }
}
