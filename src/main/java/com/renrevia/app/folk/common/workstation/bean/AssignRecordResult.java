/*
 * BaseResult whose payload is an AssignRecordData page.
 */
package com.renrevia.app.folk.common.workstation.bean;

import com.renrevia.app.folk.common.net.result.BaseResult;

public class AssignRecordResult extends BaseResult<AssignRecordData> {
}
