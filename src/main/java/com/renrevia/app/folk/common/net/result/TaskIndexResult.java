package com.renrevia.app.folk.common.net.result;

import com.renrevia.app.folk.common.bean.task.TaskIndexBean;

/**
 * 巡查首页
 */
public class TaskIndexResult extends BaseResult<TaskIndexBean> {
}
