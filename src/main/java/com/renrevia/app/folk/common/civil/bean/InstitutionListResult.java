package com.renrevia.app.folk.common.civil.bean;

import com.renrevia.app.folk.common.net.result.BaseResult;

/**
 * 部门列表
 */
public class InstitutionListResult extends BaseResult<InstitutionListData> {

}
