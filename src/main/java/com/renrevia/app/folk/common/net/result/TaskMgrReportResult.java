/*
 * Concrete result type binding BaseResult's payload to TaskMgrReport.
 */
package com.renrevia.app.folk.common.net.result;

import com.renrevia.app.folk.common.bean.task.mgr.TaskMgrReport;

public class TaskMgrReportResult extends BaseResult<TaskMgrReport> {
}
