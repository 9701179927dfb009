/*
 * Session request parameter naming one reply by its long id; the id starts at 0 and changes only
 * through setReplyId.
 */
package com.renrevia.app.folk.common.net.param.event;

import com.renrevia.app.folk.common.net.param.SessionParam;

public class EventReplyParam extends SessionParam {

    private long replyId;

    public EventReplyParam(String sessionId) {
        super(sessionId);
    }

    public long getReplyId() {
        return replyId;
    }

    public void setReplyId(long replyId) {
        this.replyId = replyId;
    }
}
