package com.renrevia.app.folk.common.civil.bean;

import com.renrevia.app.folk.common.net.result.BaseResult;

/**
 * 菜单
 */
public class CivilEntryResult extends BaseResult<CivilEntryData> {

}
