/*
 * Pairs a survey id with a collect flag; value stays 0 unless set, so a request built without
 * setValue carries the uncollect value.
 */
package com.renrevia.app.folk.common.net.param.vote;

import com.renrevia.app.folk.common.net.param.SessionParam;

/**
 * Collects (1) or uncollects (0) a survey.
 */
public class SurveyCollectParam extends SessionParam {

    private long surveyId;
    private int value;

    public SurveyCollectParam(String sessionId) {
        super(sessionId);
    }

    public void setSurveyId(long surveyId) {
        this.surveyId = surveyId;
    }

    public void setValue(int value) {
        this.value = value;
    }
}
