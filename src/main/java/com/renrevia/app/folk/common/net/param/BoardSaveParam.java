/*
 * A request body of a notice's content and title, plus the session id.
 */
package com.renrevia.app.folk.common.net.param;

/**
 * A new board notice.
 */
public class BoardSaveParam extends SessionParam {

    private String content;
    private String title;

    /**
     * content comes before title; both are Strings, so swapped arguments compile.
     */
    public BoardSaveParam(String sessionId, String content, String title) {
        super(sessionId);
        this.content = content;
        this.title = title;
    }
}
