/*
 * Fixes BaseResult's type argument to TaskDetailBean under a concrete class name.
 */
package com.renrevia.app.folk.common.net.result;

import com.renrevia.app.folk.common.bean.task.TaskDetailBean;

public class TaskDetailResult extends BaseResult<TaskDetailBean> {
}
