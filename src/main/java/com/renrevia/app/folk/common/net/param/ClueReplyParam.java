/*
 * Request body for a reply to a clue. It carries the reply's own id, the clue id, the session id
 * and the reply text.
 */
package com.renrevia.app.folk.common.net.param;

public class ClueReplyParam {
    private int clueReplyId;
    private String sessionId;
    private int clueId;
    private String content;

    /**
     * The argument order puts the reply id before the session id, unlike FeedSaveAdditionParam.
     * Swapping two int arguments compiles silently, so keep the clue ids in order.
     */
    public ClueReplyParam(int clueReplyId, String sessionId, int clueId, String content) {
        this.clueReplyId = clueReplyId;
        this.sessionId = sessionId;
        this.clueId = clueId;
        this.content = content;
    }

    public void setClueReplyId(int clueReplyId) {
        this.clueReplyId = clueReplyId;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public void setClueId(int clueId) {
        this.clueId = clueId;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public int getClueReplyId() {
        return clueReplyId;
    }

    public String getSessionId() {
        return sessionId;
    }

    public int getClueId() {
        return clueId;
    }

    public String getContent() {
        return content;
    }
}
