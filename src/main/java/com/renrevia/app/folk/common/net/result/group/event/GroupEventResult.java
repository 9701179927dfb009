package com.renrevia.app.folk.common.net.result.group.event;

import com.renrevia.app.folk.common.bean.group.event.GroupEventList;
import com.renrevia.app.folk.common.net.result.BaseResult;

/**
 * Binds BaseResult to GroupEventList, the page of events of a group.
 */
public class GroupEventResult extends BaseResult<GroupEventList> {
}
