package com.renrevia.app.folk.common.bean.task.mgr;

import java.util.List;

/**
 * A page of the reports on a managed task.
 */
public class TaskMgrReport {
    /**
     * Paging offset returned with this page; list holds the page's reports.
     */
    private int offset;
    private List<TaskMgrReportItem> list;

    public int getOffset() {
        return offset;
    }

    public List<TaskMgrReportItem> getList() {
        return list;
    }
}
