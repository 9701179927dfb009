package com.renrevia.app.folk.common.net.param.conflict;

import com.renrevia.app.folk.common.net.param.SessionParam;

/**
 * Paged pending conflicts; the offset is the cursor the server returned.
 */
public class ConflictPendingParam extends SessionParam {

    /**
     * A long server cursor, unlike the int offsets of most params.
     */
    private long offset;

    public ConflictPendingParam(String sessionId, long offset) {
        super(sessionId);
        this.offset = offset;
    }
}
