/*
 * Adds nothing to OffsetParam; it only forwards the session id and offset.
 */
package com.renrevia.app.folk.common.net.param;

/**
 * Paged magazine shelf.
 */
public class MagazineParam extends OffsetParam {

    public MagazineParam(String sessionId, int offset) {
        super(sessionId, offset);
    }
}
