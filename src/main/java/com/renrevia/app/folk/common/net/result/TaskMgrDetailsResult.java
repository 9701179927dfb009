/*
 * Concrete result type binding BaseResult's payload to TaskMgrDetailsBean.
 */
package com.renrevia.app.folk.common.net.result;

import com.renrevia.app.folk.common.bean.task.mgr.TaskMgrDetailsBean;

public class TaskMgrDetailsResult extends BaseResult<TaskMgrDetailsBean> {
}
