package com.renrevia.app.folk.common.bean.task;

/**
 * A patrol record: when it started and ended.
 */
public class Patrol {
    private long id;
    /**
     * Times are kept as the strings received; nothing here parses or orders them.
     */
    private String startTime;
    private String endTime;

    public long getId() {
        return id;
    }

    public String getStartTime() {
        return startTime;
    }

    public String getEndTime() {
        return endTime;
    }
}
