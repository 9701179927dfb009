package com.renrevia.app.folk.common.bean.task.mgr;

import java.util.List;

/**
 * The handling steps of a managed task.
 */
public class TaskMgrAction {
    /**
     * The handling steps, one TaskMgrActionItem each; null unless filled.
     */
    private List<TaskMgrActionItem> list;

    public List<TaskMgrActionItem> getList() {
        return list;
    }
}
