/*
 * Concrete result type binding BaseResult's payload to GroupTypeList in the group package.
 */
package com.renrevia.app.folk.common.net.result.group;

import com.renrevia.app.folk.common.bean.group.GroupTypeList;
import com.renrevia.app.folk.common.net.result.BaseResult;

public class GroupTypeResult extends BaseResult<GroupTypeList> {
}
