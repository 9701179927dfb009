/*
 * Holds a reply's text plus two target ids. Each id has its own setter and stays 0 unless that
 * setter is called.
 */
package com.renrevia.app.folk.common.net.param;

/**
 * A reply to a report (question), or to an issue.
 */
public class ReportReplyParam extends SessionParam {

    private long questionId;
    private long issueId;
    /**
     * Stored as given; empty or null text is not rejected here.
     */
    private String content;

    public ReportReplyParam(String sessionId) {
        super(sessionId);
    }

    public void setQuestionId(long questionId) {
        this.questionId = questionId;
    }

    public void setIssueId(long issueId) {
        this.issueId = issueId;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
