/*
 * Sends the session id with a list of relative ids to remove, all fixed by the constructor.
 */
package com.renrevia.app.folk.common.net.param.friend;

import com.renrevia.app.folk.common.net.param.SessionParam;

import java.util.List;

/**
 * Removes relatives by id.
 */
public class RelativesDeleteParam extends SessionParam {

    private List<Long> ids;

    public RelativesDeleteParam(String sessionId, List<Long> ids) {
        super(sessionId);
        this.ids = ids;
    }
}
