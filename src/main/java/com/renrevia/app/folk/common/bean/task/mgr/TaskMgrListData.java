/*
 * Holds one page of manager task rows together with the offset value that came with that page; the
 * list is returned as stored.
 */
package com.renrevia.app.folk.common.bean.task.mgr;

import java.util.List;

/**
 * A page of the manager's tasks.
 */
public class TaskMgrListData {
    private int offset;
    private List<TaskMgrListBean> list;

    public int getOffset() {
        return offset;
    }

    public List<TaskMgrListBean> getList() {
        return list;
    }
}
