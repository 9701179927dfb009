/*
 * Carries a friend's id and the new remark; the session id goes to the superclass constructor and
 * both fields stay 0 and null until their setters run.
 */
package com.renrevia.app.folk.common.net.param.user;

import com.renrevia.app.folk.common.net.param.SessionParam;

/**
 * The remark (display name) given to a friend.
 */
public class FriendRemark extends SessionParam {

    private long friendId;
    private String remark;

    public FriendRemark(String sessionId) {
        super(sessionId);
    }

    public void setFriendId(long friendId) {
        this.friendId = friendId;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }
}
