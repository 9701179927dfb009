/*
 * Session request naming one question by id. The id stays 0 until setQuestionId is called.
 */
package com.renrevia.app.folk.common.net.param;

public class QuestionParam extends SessionParam {

    private long questionId;

    public QuestionParam(String sessionId) {
        super(sessionId);
    }


    public long getQuestionId() {
        return questionId;
    }

    public void setQuestionId(long questionId) {
        this.questionId = questionId;
    }

}
