/*
 * Holds a friend request: the session id goes to the superclass constructor, and the receiving
 * user's id and the message are stored by setters, staying 0 and null until set.
 */
package com.renrevia.app.folk.common.net.param.user;

import com.renrevia.app.folk.common.net.param.SessionParam;

/**
 * A friend request to a user, with a message.
 */
public class FriendApplyParam extends SessionParam {

    private long receiveUserId;
    private String content;

    public FriendApplyParam(String sessionId) {
        super(sessionId);
    }

    public void setReceiveUserId(long receiveUserId) {
        this.receiveUserId = receiveUserId;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
