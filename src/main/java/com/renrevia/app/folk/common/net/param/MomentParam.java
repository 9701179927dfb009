package com.renrevia.app.folk.common.net.param;

/**
 * A moment (or one of its comments) that a call reads, likes, deletes or pages through. value is
 * the like/collect state to set (1 on, 0 off).
 */
public class MomentParam extends SessionParam {

    private long momentId;
    private long commentId;
    private int value;
    private int offset;

    /**
     * Both ids, value and offset start at 0; set only what the call needs.
     */
    public MomentParam(String sessionId) {
        super(sessionId);
    }

    public void setMomentId(long momentId) {
        this.momentId = momentId;
    }

    /**
     * Stays 0 when the call is on the moment itself rather than a comment.
     */
    public void setCommentId(long commentId) {
        this.commentId = commentId;
    }

    public int getValue() {
        return value;
    }

    public void setValue(int value) {
        this.value = value;
    }

    public void setOffset(int offset) {
        this.offset = offset;
    }
}
