/*
 * Binds BaseResult's type parameter to GroupEventData for group event details and adds no members.
 */
package com.renrevia.app.folk.common.net.param.event;

import com.renrevia.app.folk.common.bean.group.event.GroupEventData;
import com.renrevia.app.folk.common.net.result.BaseResult;

public class GroupEventDetailsResult extends BaseResult<GroupEventData> {

}
