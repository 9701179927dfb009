package com.renrevia.app.folk.common.net.result.group.groupinfo;

import com.renrevia.app.folk.common.bean.group.groupinfo.GroupInfoData;
import com.renrevia.app.folk.common.net.result.BaseResult;

/**
 * Binds BaseResult to GroupInfoData, the outcome of saving a group notice.
 */
public class GroupInfoCreateResult extends BaseResult<GroupInfoData> {
}
