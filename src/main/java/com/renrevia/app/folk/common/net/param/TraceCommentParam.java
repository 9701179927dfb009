package com.renrevia.app.folk.common.net.param;

/**
 * A rated comment on the trace of an entity (entityCategory names the kind of entity).
 */
public class TraceCommentParam extends SessionParam {

    private int entityId;
    private int entityCategory;
    private String content;
    private int stars;

    /**
     * Only the session is required here; entityId, entityCategory, content and stars stay 0 or
     * null until their setters run.
     */
    public TraceCommentParam(String sessionId) {
        super(sessionId);
    }

    public void setEntityId(int entityId) {
        this.entityId = entityId;
    }

    public void setEntityCategory(int entityCategory) {
        this.entityCategory = entityCategory;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setStars(int stars) {
        this.stars = stars;
    }
}
