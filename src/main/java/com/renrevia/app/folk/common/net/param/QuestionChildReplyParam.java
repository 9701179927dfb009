/*
 * Both values are set after construction; replyId stays 0 and content null until their setters
 * run, and neither setter validates its input.
 */
package com.renrevia.app.folk.common.net.param;

/**
 * A comment on one reply of a question.
 */
public class QuestionChildReplyParam extends SessionParam {

    private long replyId;
    private String content;

    public QuestionChildReplyParam(String sessionId) {
        super(sessionId);
    }

    public void setReplyId(long replyId) {
        this.replyId = replyId;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
