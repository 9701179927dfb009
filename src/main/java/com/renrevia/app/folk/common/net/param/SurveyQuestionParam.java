package com.renrevia.app.folk.common.net.param;

/**
 * A poll whose questions are read.
 */
public class SurveyQuestionParam extends SessionParam {

    /**
     * Never null: a primitive long holds 0 rather than being absent.
     */
    private long questionId;

    public SurveyQuestionParam(String sessionId, long questionId) {
        super(sessionId);
        this.questionId = questionId;
    }
}
