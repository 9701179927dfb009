package com.renrevia.app.folk.common.net.param.question;

import com.renrevia.app.folk.common.net.param.OffsetParam;

/**
 * Paged question search by keyword, or the questions posted by a user.
 */
public class QuestionSearchParam extends OffsetParam {

    private String keyword;
    /**
     * Stays 0 until setUserId is called, while keyword stays null until setKeyword is called.
     */
    private long userId;

    public QuestionSearchParam(String sessionId, int offset) {
        super(sessionId, offset);
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }
}
