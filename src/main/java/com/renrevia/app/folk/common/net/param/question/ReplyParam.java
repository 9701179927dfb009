/*
 * Request parameter with a session id, passed to the parent constructor, and a long reply id that
 * reads 0 until it is set.
 */
package com.renrevia.app.folk.common.net.param.question;

import com.renrevia.app.folk.common.net.param.SessionParam;

public class ReplyParam extends SessionParam {
    private long replyId ;

    public ReplyParam(String sessionId) {
        super(sessionId);
    }

    public long getReplyId() {
        return replyId;
    }

    public void setReplyId(long replyId) {
        this.replyId = replyId;
    }
}
