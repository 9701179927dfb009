package com.renrevia.app.folk.common.net.result.group.groupinfo;

import com.renrevia.app.folk.common.bean.group.groupinfo.GroupInfoBean;
import com.renrevia.app.folk.common.net.result.BaseResult;

import java.util.List;

/**
 * Binds BaseResult to the notices of a group.
 */
public class GroupInfoListResult extends BaseResult<List<GroupInfoBean>> {
}
