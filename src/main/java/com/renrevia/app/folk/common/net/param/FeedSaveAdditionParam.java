/*
 * Request body that adds content to a feedback thread. It carries the session id, the feedback id,
 * the reply being added to, and the text.
 */
package com.renrevia.app.folk.common.net.param;

public class FeedSaveAdditionParam {

    private String sessionId;
    private int feedbackId;
    private int feedbackReplyId;
    private String content;

    /**
     * The session id comes first here, unlike ClueReplyParam. feedbackId and feedbackReplyId are
     * both ints, so swapping them compiles without error.
     */
    public FeedSaveAdditionParam(String sessionId, int feedbackId, int feedbackReplyId, String content) {
        this.sessionId = sessionId;
        this.feedbackId = feedbackId;
        this.feedbackReplyId = feedbackReplyId;
        this.content = content;
    }

    public void setFeedbackId(int feedbackId) {
        this.feedbackId = feedbackId;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public void setFeedbackReplyId(int feedbackReplyId) {
        this.feedbackReplyId = feedbackReplyId;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public int getFeedbackId() {
        return feedbackId;
    }

    public String getSessionId() {
        return sessionId;
    }

    public int getFeedbackReplyId() {
        return feedbackReplyId;
    }

    public String getContent() {
        return content;
    }
}
