/*
 * Rates one conflict; its id, text, star count and solved flag are each set by their own setter.
 */
package com.renrevia.app.folk.common.net.param.conflict;

import com.renrevia.app.folk.common.net.param.SessionParam;

/**
 * The rating of a handled conflict: text, stars and whether it was solved.
 */
public class ConflictCommentParam extends SessionParam {

    private long conflictId;
    private String content;
    /**
     * No range check is made here, so the stars value is sent as given.
     */
    private int stars;
    /**
     * An int flag rather than a boolean; it stays 0 until setSolved runs.
     */
    private int solved;

    public ConflictCommentParam(String sessionId) {
        super(sessionId);
    }

    public void setConflictId(long conflictId) {
        this.conflictId = conflictId;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setStars(int stars) {
        this.stars = stars;
    }

    public void setSolved(int solved) {
        this.solved = solved;
    }
}
