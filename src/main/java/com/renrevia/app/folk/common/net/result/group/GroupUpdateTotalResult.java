/*
 * Concrete result type in the group package binding BaseResult's payload to GroupUpdateTotalData.
 */
package com.renrevia.app.folk.common.net.result.group;

import com.renrevia.app.folk.common.bean.group.GroupUpdateTotalData;
import com.renrevia.app.folk.common.net.result.BaseResult;

public class GroupUpdateTotalResult extends BaseResult<GroupUpdateTotalData>{
}
