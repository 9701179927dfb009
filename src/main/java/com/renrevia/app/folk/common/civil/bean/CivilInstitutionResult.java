package com.renrevia.app.folk.common.civil.bean;

import com.renrevia.app.folk.common.net.result.BaseResult;

/**
 * 部门详细
 */
public class CivilInstitutionResult extends BaseResult<CivilInstitutionData> {

}
