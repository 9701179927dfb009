/*
 * Concrete BaseResult subclass whose type argument is fixed to GroupApplyListData.
 */
package com.renrevia.app.folk.common.net.result;

import com.renrevia.app.folk.common.bean.group.GroupApplyListData;

public class GroupApplyListResult extends BaseResult<GroupApplyListData> {
}
