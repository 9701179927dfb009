/*
 * Concrete result type that fixes BaseResult's payload to TaskMgrAction.
 */
package com.renrevia.app.folk.common.net.result;

import com.renrevia.app.folk.common.bean.task.mgr.TaskMgrAction;

public class TaskMgrActionResult extends BaseResult<TaskMgrAction> {
}
