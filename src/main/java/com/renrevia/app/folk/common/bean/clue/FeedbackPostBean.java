package com.renrevia.app.folk.common.bean.clue;

/**
 * Answer of handling a feedback report: its new state.
 */
public class FeedbackPostBean {
    /**
     * Only the new status text comes back; no status number.
     */
    private String statusDes;

    public String getStatusDes() {
        return statusDes;
    }
}
