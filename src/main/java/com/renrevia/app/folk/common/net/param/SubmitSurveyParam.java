/*
 * Holds the session id and the list of answered questions sent when a survey is submitted. It also
 * has two public fields that callers fill in directly.
 */
package com.renrevia.app.folk.common.net.param;

import com.renrevia.app.folk.common.bean.SubmitQuestionBean;

import java.util.List;

/**
 * 提交调查结果
 */
public class SubmitSurveyParam {

    private String sessionId;
    private List<SubmitQuestionBean> questions;
    /**
     * The constructor sets neither public field, so sign stays null and timemills stays 0 until
     * they are assigned.
     */
    public   String sign ;
    public long timemills;



    public SubmitSurveyParam(String sessionId, List<SubmitQuestionBean> questions) {
        this.sessionId = sessionId;
        // The list reference is stored as given, so later changes to the caller's list show up
        // here.
        this.questions = questions;
    }

    public String getSessionId() {
        return sessionId;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public List<SubmitQuestionBean> getQuestions() {
        return questions;
    }

    public void setQuestions(List<SubmitQuestionBean> questions) {
        this.questions = questions;
    }


}
