/*
 * Holds one incoming friend request: its own id, the sender's id, name and icon, the message, and
 * a status code.
 */
package com.renrevia.app.folk.common.bean.user;

/**
 * One friend request.
 */
public class FriendApplyBean {
    /**
     * id is the request's own key, not a user id; the sender's user id is kept in postUserId.
     */
    private long id;
    private long postUserId; // who sent it
    private String username;
    private String icon;
    private String content;
    private int status; // 0 not handled yet

    public long getId() {
        return id;
    }

    public long getPostUserId() {
        return postUserId;
    }

    public String getUsername() {
        return username;
    }

    public String getIcon() {
        return icon;
    }

    public String getContent() {
        return content;
    }

    public int getStatus() {
        return status;
    }
}
