/*
 * Concrete result type in the group package binding BaseResult's payload to GroupCreateObject.
 */
package com.renrevia.app.folk.common.net.result.group;

import com.renrevia.app.folk.common.bean.group.GroupCreateObject;
import com.renrevia.app.folk.common.net.result.BaseResult;

public class GroupCreateStatusResult extends BaseResult<GroupCreateObject> {
}
