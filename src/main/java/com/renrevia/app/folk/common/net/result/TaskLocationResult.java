/*
 * Concrete BaseResult subclass whose type argument is fixed to TaskLocationsBean.
 */
package com.renrevia.app.folk.common.net.result;

import com.renrevia.app.folk.common.bean.task.TaskLocationsBean;

public class TaskLocationResult extends BaseResult<TaskLocationsBean> {
}
