/*
 * Pairs the session id with one feedback text fixed at construction; no setter changes it.
 */
package com.renrevia.app.folk.common.net.param;

/**
 * Product feedback text.
 */
public class UserFeedBackParam extends SessionParam {

    private String content;

    public UserFeedBackParam(String sessionId, String content) {
        super(sessionId);
        this.content = content;
    }
}
