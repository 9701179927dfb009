/*
 * Carries one boolean finish flag, false until setFinish is called.
 */
package com.renrevia.app.folk.common.bean.clue;

public class FeedbackReplyBean {
    private boolean isFinish;

    public boolean isFinish() {
        return isFinish;
    }

    public void setFinish(boolean finish) {
        isFinish = finish;
    }
}
