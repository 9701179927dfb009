/*
 * Session request reporting feedback text against a clue. Both values are required by the
 * constructor.
 */
package com.renrevia.app.folk.common.net.param;

/**
 * 上报反馈
 */
public class FeedbackReportParam extends SessionParam {

    private long clueId;
    private String content;

    /**
     * Passes the session id up to SessionParam before storing the clue id and content.
     */
    public FeedbackReportParam(String sessionId, long clueId, String content) {
        super(sessionId);
        this.clueId = clueId;
        this.content = content;
    }

    public long getClueId() {
        return clueId;
    }

    public void setClueId(long clueId) {
        this.clueId = clueId;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
