package com.renrevia.app.folk.common.bean.task;

import java.util.List;

/**
 * A page of the reports written on a task.
 */
public class TaskReportBean {
    /**
     * offset comes back with each page; reports stays null if the answer has none.
     */
    private int offset;
    private List<TaskSummary> reports;

    public int getOffset() {
        return offset;
    }

    public List<TaskSummary> getReports() {
        return reports;
    }
}
