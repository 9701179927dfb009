/*
 * BaseResult whose payload is a WorkGroupMemberData page.
 */
package com.renrevia.app.folk.common.workstation.bean;

import com.renrevia.app.folk.common.net.result.BaseResult;

public class WorkGroupMemberResult extends BaseResult<WorkGroupMemberData> {
}
