/*
 * A request body of the target article id and the comment text, set through setters.
 */
package com.renrevia.app.folk.common.net.param;

/**
 * Body of info/comment: a comment on an article.
 */
public class CommentParam extends SessionParam {

    /**
     * infoId stays 0 if setInfoId is not called.
     */
    private long infoId;
    private String content;

    public CommentParam(String sessionId) {
        super(sessionId);
    }

    public void setInfoId(long infoId) {
        this.infoId = infoId;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
