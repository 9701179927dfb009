/*
 * replyId and offset both start at 0 and are set separately after construction; neither setter
 * checks for a negative or missing value.
 */
package com.renrevia.app.folk.common.net.param;

/**
 * Paged comments on one reply of a question.
 */
public class QuestionCommentsListParam extends SessionParam {

    private long replyId;
    private int offset;

    public QuestionCommentsListParam(String sessionId) {
        super(sessionId);
    }

    public void setReplyId(long replyId) {
        this.replyId = replyId;
    }

    public void setOffset(int offset) {
        this.offset = offset;
    }
}
