/*
 * Concrete result type binding BaseResult's payload to TaskReportBean.
 */
package com.renrevia.app.folk.common.net.result;

import com.renrevia.app.folk.common.bean.task.TaskReportBean;

public class TaskReportResult extends BaseResult<TaskReportBean> {
}
