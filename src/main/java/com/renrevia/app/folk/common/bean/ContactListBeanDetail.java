package com.renrevia.app.folk.common.bean;

import java.io.Serializable;

/**
 * One phone contact as the server knows it: ac the number, dc the app account name, ic the
 * icon, ss 1 when the number has an account, fs 1 when that account is already a friend.
 * initialLetter is filled in on the phone for the letter index.
 */
public class ContactListBeanDetail implements Serializable {
    private long id;
    private String name;
    private String ac;
    private String dc;
    private String ic;
    /**
     * ss and fs are flags. Compare with 1, since a missing field reads as 0.
     */
    private int ss;
    private int fs;
    /**
     * Not from the JSON: it is null until set on the phone, so sorting code must allow null.
     */
    private String initialLetter;

    public long getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAc() {
        return ac;
    }

    public String getDc() {
        return dc;
    }

    public String getIc() {
        return ic;
    }

    public int getSs() {
        return ss;
    }

    public int getFs() {
        return fs;
    }

    public String getInitialLetter() {
        return initialLetter;
    }

    public void setInitialLetter(String initialLetter) {
        this.initialLetter = initialLetter;
    }
}
