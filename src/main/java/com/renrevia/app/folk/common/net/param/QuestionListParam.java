package com.renrevia.app.folk.common.net.param;

/**
 * Paged replies of a question; id names the issue for the disaster report variant.
 */
public class QuestionListParam extends SessionParam {

    /**
     * Public and without a setter, unlike the other fields; callers assign it directly.
     */
    public long id;
    private long questionId;
    private int offset;

    public QuestionListParam(String sessionId) {
        super(sessionId);
    }

    public void setQuestionId(long questionId) {
        this.questionId = questionId;
    }

    public void setOffset(int offset) {
        this.offset = offset;
    }
}
