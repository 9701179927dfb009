/*
 * Concrete BaseResult subclass whose type argument is fixed to GroupInfoDetailData.
 */
package com.renrevia.app.folk.common.net.result;

import com.renrevia.app.folk.common.bean.group.groupinfo.GroupInfoDetailData;

public class GroupInfoDetailsResult extends BaseResult<GroupInfoDetailData> {
}
