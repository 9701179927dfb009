/*
 * Fixes BaseResult's type argument to TaskListData, which resolves from this package because
 * nothing imports it.
 */
package com.renrevia.app.folk.common.net.result;

public class TaskListResult extends BaseResult<TaskListData> {
}
