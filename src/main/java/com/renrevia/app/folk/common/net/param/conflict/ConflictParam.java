/*
 * Adds a conflict id to the session id passed to SessionParam; the id stays 0 until setConflictId
 * is called.
 */
package com.renrevia.app.folk.common.net.param.conflict;

import com.renrevia.app.folk.common.net.param.SessionParam;

public class ConflictParam extends SessionParam {

    private long conflictId;

    public ConflictParam(String sessionId) {
        super(sessionId);
    }

    public long getConflictId() {
        return conflictId;
    }

    public void setConflictId(long conflictId) {
        this.conflictId = conflictId;
    }
}
