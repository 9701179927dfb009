/*
 * BaseResult whose payload is a MemberInfoData wrapper.
 */
package com.renrevia.app.folk.common.workstation.bean;

import com.renrevia.app.folk.common.net.result.BaseResult;

public class MemberInfoResult extends BaseResult<MemberInfoData> {
}
