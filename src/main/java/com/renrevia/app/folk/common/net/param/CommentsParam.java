package com.renrevia.app.folk.common.net.param;

/**
 * A rated comment on a question; issueId names the issue for the disaster report variant.
 */
public class CommentsParam extends SessionParam {

    /**
     * Public and set directly, with no setter. It stays 0 in the question-comment variant.
     */
    public long issueId;
    private long questionId;
    private String content;
    private int stars;

    public CommentsParam(String sessionId) {
        super(sessionId);
    }

    public void setQuestionId(long questionId) {
        this.questionId = questionId;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setStars(int stars) {
        this.stars = stars;
    }
}
