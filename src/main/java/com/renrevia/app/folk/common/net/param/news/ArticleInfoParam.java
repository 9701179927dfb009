package com.renrevia.app.folk.common.net.param.news;

import com.renrevia.app.folk.common.net.param.SessionParam;

/**
 * An info article: infoId for the collect calls, id for deletion.
 */
public class ArticleInfoParam extends SessionParam {

    /**
     * Two separate ids: set infoId for collecting and id for deletion; the other stays 0.
     */
    private long infoId;
    private long id;

    public ArticleInfoParam(String sessionId) {
        super(sessionId);
    }

    public void setInfoId(long infoId) {
        this.infoId = infoId;
    }

    public void setId(long id) {
        this.id = id;
    }
}
