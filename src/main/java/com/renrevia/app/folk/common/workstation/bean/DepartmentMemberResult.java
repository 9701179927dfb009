/*
 * BaseResult whose payload is a DepartmentMemberData page.
 */
package com.renrevia.app.folk.common.workstation.bean;

import com.renrevia.app.folk.common.net.result.BaseResult;

public class DepartmentMemberResult extends BaseResult<DepartmentMemberData> {
}
