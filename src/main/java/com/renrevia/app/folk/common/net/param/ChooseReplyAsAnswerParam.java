/*
 * Request body naming one reply, by id, to be marked as the answer in the given session. Both
 * values come from the constructor and can be changed through setters.
 */
package com.renrevia.app.folk.common.net.param;

public class ChooseReplyAsAnswerParam {

    private String sessionId;
    private int replyId;

    public ChooseReplyAsAnswerParam(String sessionId, int replyId) {
        this.sessionId = sessionId;
        this.replyId = replyId;
    }

    public String getSessionId() {
        return sessionId;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public int getReplyId() {
        return replyId;
    }

    public void setReplyId(int replyId) {
        this.replyId = replyId;
    }


}
