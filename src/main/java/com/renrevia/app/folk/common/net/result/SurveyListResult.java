/*
 * Fixes BaseResult's type argument to SurveyListBean under a concrete class name.
 */
package com.renrevia.app.folk.common.net.result;

import com.renrevia.app.folk.common.bean.SurveyListBean;

public class SurveyListResult extends BaseResult<SurveyListBean> {
}
