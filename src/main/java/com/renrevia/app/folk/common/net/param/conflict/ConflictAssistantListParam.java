/*
 * Pages the entries of one conflict by offset and page size, all set after the session-only
 * constructor.
 */
package com.renrevia.app.folk.common.net.param.conflict;

import com.renrevia.app.folk.common.net.param.SessionParam;

/**
 * Paged path or record entries of one conflict.
 */
public class ConflictAssistantListParam extends SessionParam {

    private long conflictId;
    private int offset;
    /**
     * Stays 0 until setSize runs, so callers set it along with offset.
     */
    private int size;

    public ConflictAssistantListParam(String sessionId) {
        super(sessionId);
    }

    public void setConflictId(long conflictId) {
        this.conflictId = conflictId;
    }

    public void setOffset(int offset) {
        this.offset = offset;
    }

    public void setSize(int size) {
        this.size = size;
    }
}
