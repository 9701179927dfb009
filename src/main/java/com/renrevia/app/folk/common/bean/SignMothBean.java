package com.renrevia.app.folk.common.bean;

import java.util.List;

/**
 * The days of one month on which the user signed in.
 */
public class SignMothBean {
    private List<Integer> signMon; // days of the month

    /**
     * Null if the answer had no signMon field.
     */
    public List<Integer> getSignMon() {
        return signMon;
    }
}
