/*
 * Holds one step of a managed task's handling history: the handler's name, icon and region, what
 * was written, and when it was last updated. The time stays text, so any formatting is up to the
 * caller.
 */
package com.renrevia.app.folk.common.bean.task.mgr;

/**
 * One handling step of a managed task.
 */
public class TaskMgrActionItem {
    private String handlerName;
    private String handlerIcon;
    private String handlerRegion;
    private String content;
    private String updatedAt;

    public String getHandlerName() {
        return handlerName;
    }

    public String getHandlerIcon() {
        return handlerIcon;
    }

    public String getHandlerRegion() {
        return handlerRegion;
    }

    public String getContent() {
        return content;
    }

    public String getUpdatedAt() {
        return updatedAt;
    }
}
