/*
 * Concrete result type binding BaseResult's payload to TaskResponBean.
 */
package com.renrevia.app.folk.common.net.result;

import com.renrevia.app.folk.common.bean.task.TaskResponBean;

public class TaskResponResult extends BaseResult<TaskResponBean> {
}
