/*
 * Names one survey: the constructor takes its id along with the session id, and setSurveyId can
 * later replace it.
 */
package com.renrevia.app.folk.common.net.param.vote;

import com.renrevia.app.folk.common.net.param.SessionParam;

/**
 * A survey, by id.
 */
public class SurveyParam extends SessionParam {

    private long surveyId;

    public SurveyParam(String sessionId, long surveyId) {
        super(sessionId);
        this.surveyId = surveyId;
    }

    public void setSurveyId(long surveyId) {
        this.surveyId = surveyId;
    }
}
