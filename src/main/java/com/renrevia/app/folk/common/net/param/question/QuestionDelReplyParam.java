/*
 * Request parameter with a session id and the long id of the question reply it targets; that id
 * reads 0 until setQuestionReplyId is called.
 */
package com.renrevia.app.folk.common.net.param.question;

import com.renrevia.app.folk.common.net.param.SessionParam;

public class QuestionDelReplyParam extends SessionParam {

    private long questionReplyId;

    public QuestionDelReplyParam(String sessionId) {
        super(sessionId);
    }

    public long getQuestionReplyId() {
        return questionReplyId;
    }

    public void setQuestionReplyId(long questionReplyId) {
        this.questionReplyId = questionReplyId;
    }
}
