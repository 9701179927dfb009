package com.renrevia.app.folk.common.net.param;

/**
 * Paged patrol records of a task, filtered by a search text.
 */
public class PatrolParam extends SessionParam {

    private long taskId;
    private int offset;
    private String keyword;

    /**
     * Every field is set here and none has a setter, so each page needs a new object.
     */
    public PatrolParam(String sessionId, long taskId, int offset, String keyword) {
        super(sessionId);
        this.taskId = taskId;
        this.offset = offset;
        this.keyword = keyword;
    }
}
