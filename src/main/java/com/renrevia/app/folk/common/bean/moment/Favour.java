/*
 * Holds one like on a post, with userId, username and icon behind getters and name as a public
 * field. It is Serializable, which MomentBean's favourRows list needs.
 */
package com.renrevia.app.folk.common.bean.moment;

import java.io.Serializable;

/**
 * One like on a post: who liked it.
 */
public class Favour implements Serializable {
    private long userId;
    private String username;
    private String icon;
    public String name;

    public long getUserId() {
        return userId;
    }

    public String getUsername() {
        return username;
    }

    public String getIcon() {
        return icon;
    }
}
