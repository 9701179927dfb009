package com.renrevia.app.folk.common.net.result.group.vote;

import com.renrevia.app.folk.common.bean.group.vote.SurveyObject;

/**
 * Payload of survey/findOne: the survey under "object".
 */
public class SurveyData {

    /**
     * Stays null when the response has no "object" field.
     */
    private SurveyObject object;

    public SurveyObject getObject() {
        return object;
    }
}
